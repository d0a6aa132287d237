// Stand-in for the ViseBle library: what a scan reports.
package com.vise.baseble.callback.scan;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

public interface IScanCallback {
    void onDeviceFound(BluetoothLeDevice bluetoothLeDevice);

    /** The scan was stopped; the store holds every device it found. */
    void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore);

    void onScanTimeout();
}
