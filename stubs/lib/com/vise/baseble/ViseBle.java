// Stand-in for ViseBle: the Bluetooth LE helper the app configures and starts at launch.
package com.vise.baseble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.vise.baseble.common.BleConfig;

public class ViseBle {

    private static final ViseBle INSTANCE = new ViseBle();

    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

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
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
            bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        }
    }
}
