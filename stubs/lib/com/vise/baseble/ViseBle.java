// Stand-in for ViseBle: the Bluetooth LE helper the app configures and starts at launch, and that scans and connects.
package com.vise.baseble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.common.BleConfig;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViseBle {

    private static final ViseBle INSTANCE = new ViseBle();

    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /** The connections, by device address. */
    private final Map<String, DeviceMirror> deviceMirrors = new ConcurrentHashMap<String, DeviceMirror>();

    public static BleConfig config() {
        return BleConfig.getInstance();
    }

    public static ViseBle getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the application context and the device's Bluetooth adapter (null where it has none).
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
            bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        }
    }

    /** Scans until stopped or until the configured scan timeout. */
    public void startScan(ScanCallback scanCallback) {
        if (!scanCallback.startScan(bluetoothAdapter, config().getScanTimeout())) {
            scanCallback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        }
    }

    public void stopScan(ScanCallback scanCallback) {
        scanCallback.stopScan();
    }

    /**
     * Scans for a device with this name and connects to the first one seen; a scan that times out
     * without it is a failed connect.
     */
    public void connectByName(final String name, final IConnectCallback connectCallback) {
        final ScanCallback[] scan = new ScanCallback[1];
        scan[0] = new ScanCallback(new IScanCallback() {
            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                scan[0].stopScan();
                connect(bluetoothLeDevice, connectCallback);
            }

            @Override
            public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
            }

            @Override
            public void onScanTimeout() {
                connectCallback.onConnectFailure(new BleException("未找到设备：" + name));
            }
        }) {
            @Override
            protected boolean accept(BluetoothLeDevice bluetoothLeDevice) {
                return name != null && name.equals(bluetoothLeDevice.getName());
            }
        };
        startScan(scan[0]);
    }

    /** Connects within the configured connect timeout; the connection is kept until it drops or is cleared. */
    public void connect(BluetoothLeDevice bluetoothLeDevice, final IConnectCallback connectCallback) {
        final String address = bluetoothLeDevice.getAddress();
        DeviceMirror previous = deviceMirrors.remove(address);
        if (previous != null) {
            previous.close();
        }
        final DeviceMirror deviceMirror = new DeviceMirror(bluetoothLeDevice);
        deviceMirrors.put(address, deviceMirror);
        deviceMirror.connect(context, config().getConnectTimeout(), new IConnectCallback() {
            @Override
            public void onConnectSuccess(DeviceMirror mirror) {
                connectCallback.onConnectSuccess(mirror);
            }

            @Override
            public void onConnectFailure(BleException exception) {
                deviceMirrors.remove(address, deviceMirror);
                connectCallback.onConnectFailure(exception);
            }

            @Override
            public void onDisconnect(boolean isActive) {
                deviceMirrors.remove(address, deviceMirror);
                connectCallback.onDisconnect(isActive);
            }
        });
    }

    public boolean isConnect(BluetoothLeDevice bluetoothLeDevice) {
        DeviceMirror deviceMirror = bluetoothLeDevice == null ? null : deviceMirrors.get(bluetoothLeDevice.getAddress());
        return deviceMirror != null && deviceMirror.isConnected();
    }

    public void disconnect(BluetoothLeDevice bluetoothLeDevice) {
        DeviceMirror deviceMirror = bluetoothLeDevice == null ? null : deviceMirrors.get(bluetoothLeDevice.getAddress());
        if (deviceMirror != null) {
            deviceMirror.disconnect();
        }
    }

    public void disconnect() {
        for (DeviceMirror deviceMirror : deviceMirrors.values()) {
            deviceMirror.disconnect();
        }
    }

    /** Closes every connection without reporting it. */
    public void clear() {
        for (DeviceMirror deviceMirror : deviceMirrors.values()) {
            deviceMirror.close();
        }
        deviceMirrors.clear();
    }
}
