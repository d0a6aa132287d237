// Stand-in for the ViseBle library: one device's GATT connection, opened with Android's connectGatt.
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

/**
 * Connected means the link is up and its services are discovered. A link that drops before that is a
 * failed connect; one that drops after it is a disconnect.
 */
public class DeviceMirror extends BluetoothGattCallback {

    private final BluetoothLeDevice bluetoothLeDevice;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt bluetoothGatt;
    private IConnectCallback connectCallback;
    private volatile boolean connected;
    private volatile boolean activeDisconnect;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            fail("连接超时");
        }
    };

    public DeviceMirror(BluetoothLeDevice bluetoothLeDevice) {
        this.bluetoothLeDevice = bluetoothLeDevice;
    }

    public BluetoothLeDevice getBluetoothLeDevice() {
        return bluetoothLeDevice;
    }

    public synchronized void connect(Context context, long timeoutMillis, IConnectCallback callback) {
        connectCallback = callback;
        activeDisconnect = false;
        handler.postDelayed(timeout, timeoutMillis);
        bluetoothGatt = bluetoothLeDevice.getDevice().connectGatt(context, false, this);
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void disconnect() {
        activeDisconnect = true;
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    public synchronized void close() {
        handler.removeCallbacks(timeout);
        connected = false;
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (connected) {
                close();
                connectCallback.onDisconnect(activeDisconnect);
            } else {
                fail("连接失败，状态码：" + status);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            handler.removeCallbacks(timeout);
            connected = true;
            connectCallback.onConnectSuccess(this);
        } else {
            fail("发现服务失败，状态码：" + status);
        }
    }

    private void fail(String description) {
        close();
        connectCallback.onConnectFailure(new BleException(description));
    }

    @Override
    public String toString() {
        return "DeviceMirror{" + bluetoothLeDevice + (connected ? ", connected}" : "}");
    }
}
