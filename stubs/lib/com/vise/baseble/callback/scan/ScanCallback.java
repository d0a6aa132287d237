// Stand-in for the ViseBle library: one LE scan on Android's BluetoothLeScanner, ended by a stop or its timeout.
package com.vise.baseble.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

public class ScanCallback extends android.bluetooth.le.ScanCallback {

    protected final IScanCallback scanCallback;
    protected final BluetoothLeDeviceStore bluetoothLeDeviceStore = new BluetoothLeDeviceStore();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner scanner;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopScanning();
            scanCallback.onScanTimeout();
        }
    };

    public ScanCallback(IScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    /** Starts scanning (a running scan is restarted); false when Bluetooth is off. */
    public synchronized boolean startScan(BluetoothAdapter adapter, long timeoutMillis) {
        stopScanning();
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        bluetoothLeDeviceStore.clear();
        handler.postDelayed(timeout, timeoutMillis);
        scanner.startScan(this);
        return true;
    }

    /** Stops a running scan and reports what it found. */
    public void stopScan() {
        if (stopScanning()) {
            scanCallback.onScanFinish(bluetoothLeDeviceStore);
        }
    }

    public synchronized boolean isScanning() {
        return scanner != null;
    }

    private synchronized boolean stopScanning() {
        handler.removeCallbacks(timeout);
        if (scanner == null) {
            return false;
        }
        scanner.stopScan(this);
        scanner = null;
        return true;
    }

    /** Whether a device found counts for this scan; a subclass narrows it. */
    protected boolean accept(BluetoothLeDevice bluetoothLeDevice) {
        return true;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (!isScanning()) {
            return;
        }
        BluetoothLeDevice device = new BluetoothLeDevice(result.getDevice(), result.getRssi(),
                result.getScanRecord() == null ? null : result.getScanRecord().getBytes(), result.getTimestampNanos());
        if (accept(device)) {
            bluetoothLeDeviceStore.addDevice(device);
            scanCallback.onDeviceFound(device);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        stopScanning();
        scanCallback.onScanTimeout();
    }
}
