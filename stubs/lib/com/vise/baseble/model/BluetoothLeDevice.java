// Stand-in for the ViseBle library: a device seen by a scan (the Android device, its signal, its advertisement).
package com.vise.baseble.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothLeDevice implements Parcelable {

    private final BluetoothDevice device;
    private final String name;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestamp;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.name = device.getName();
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = timestamp;
    }

    protected BluetoothLeDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        name = in.readString();
        rssi = in.readInt();
        scanRecord = in.createByteArray();
        timestamp = in.readLong();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** The name the device had when it was seen. */
    public String getName() {
        return name;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "BluetoothLeDevice{" + getName() + ", " + getAddress() + ", " + rssi + "dB}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeString(name);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
        dest.writeLong(timestamp);
    }

    public static final Creator<BluetoothLeDevice> CREATOR = new Creator<BluetoothLeDevice>() {
        @Override
        public BluetoothLeDevice createFromParcel(Parcel in) {
            return new BluetoothLeDevice(in);
        }

        @Override
        public BluetoothLeDevice[] newArray(int size) {
            return new BluetoothLeDevice[size];
        }
    };
}
