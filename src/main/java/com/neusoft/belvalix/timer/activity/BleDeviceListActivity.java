/*
 * Scans for Bluetooth LE devices through ViseBle and lists those that have a name. Tapping a row
 * returns that device to the caller in the "device" extra with RESULT_OK and finishes. Found
 * devices go into a BluetoothLeDeviceStore, and each find copies the store's list into mDevices on
 * the UI thread for the adapter to show. Scanning starts on every resume and can be stopped or
 * restarted by buttons whose enabled states follow whether a scan is running.
 */
package com.neusoft.belvalix.timer.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.belvalix.monitor.BelvalixBaseActivity;
import com.gallalin.library.SuperAdapter;
import com.gallalin.library.view.ViewHolder;
import com.neusoft.belvalix.timer.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Default Device Scan List 默认的设备扫描
 */
public class BleDeviceListActivity extends BelvalixBaseActivity {

    private Button btnStopScan,btnReStartScan;
    private RecyclerView recyclerView;
    private SuperAdapter<BluetoothLeDevice> mAdapter;
    /**
     * Rebuilt from bluetoothLeDeviceStore on each found device rather than appended to.
     */
    private List<BluetoothLeDevice> mDevices = new ArrayList<>();
    /**
     * Collects the devices reported during one scan; it is cleared before every scan start.
     */
    private BluetoothLeDeviceStore bluetoothLeDeviceStore = new BluetoothLeDeviceStore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_read_device);
        findViewById(R.id.ll_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnStopScan = (Button) findViewById(R.id.btn_stopScan);
        btnReStartScan = (Button) findViewById(R.id.btn_reStartScan);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SuperAdapter<BluetoothLeDevice>(R.layout.item_smart_read_device_list) {
            @Override
            public void bindView(ViewHolder holder , BluetoothLeDevice data , int position) {
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvAddress = holder.getView(R.id.tv_address);
                TextView tvRssi = holder.getView(R.id.tv_rssi);
                // Empty values leave the TextView unchanged; names are never empty here because
                // onDeviceFound drops unnamed devices.
                if (!TextUtils.isEmpty(data.getName())) {
                    tvName.setText(data.getName());
                }
                if (!TextUtils.isEmpty(data.getAddress())) {
                    tvAddress.setText(data.getAddress());
                }
                tvRssi.setText(data.getRssi()+"dB");
                // Names starting with "BTR" get the orange background and all others yellow. Both
                // branches set a colour, so a recycled row never keeps the previous device's
                // colour.
                if(!TextUtils.isEmpty(data.getName()) && data.getName().startsWith("BTR")) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(BleDeviceListActivity.this, R.color.lv_item_bg_orange));
                }else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(BleDeviceListActivity.this, R.color.lv_item_bg_yellow));
                }
            }

        };
        recyclerView.setAdapter(mAdapter);
        mAdapter.setData(mDevices);
        mAdapter.setOnItemClickListener(new SuperAdapter.OnItemClickListener<BluetoothLeDevice>() {
            @Override
            public void onClick(int position, BluetoothLeDevice data) {
                Intent intent = new Intent();
                intent.putExtra("device", data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the store is cleared and scanning restarts each time the
        // activity returns to the foreground. From API 31 on, scanning starts only if all three
        // Bluetooth permissions are granted; otherwise a toast is shown.
        if (Build.VERSION.SDK_INT >= 31) {
            RxPermissions rxp = new RxPermissions(this);
            rxp.request("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE")
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                bluetoothLeDeviceStore.clear();
                                ViseBle.getInstance().startScan(periodScanCallback);
                                btnReStartScan.setEnabled(false);
                                btnStopScan.setEnabled(true);
                            } else {
                                ToastUtils.showLong("请授权蓝牙连接，否则无法搜索到安卓一体机设备！");
                            }
                        }
                    });
        }else {
            bluetoothLeDeviceStore.clear();
            ViseBle.getInstance().startScan(periodScanCallback);
            btnReStartScan.setEnabled(false);
            btnStopScan.setEnabled(true);
        }
    }

    /**
     * scan period device
     */
    public void reStartScan(View view) {
        // Stops the running scan before the list and store are emptied, so the new scan starts
        // from an empty list.
        ViseBle.getInstance().stopScan(periodScanCallback);
        mDevices.clear();
        mAdapter.notifyDataSetChanged();
        bluetoothLeDeviceStore.clear();
        ViseBle.getInstance().startScan(periodScanCallback);
        btnReStartScan.setEnabled(false);
        btnStopScan.setEnabled(true);
    }

    public void stopScan(View view) {
        ViseBle.getInstance().stopScan(periodScanCallback);
        btnReStartScan.setEnabled(true);
        btnStopScan.setEnabled(false);
    }

    private ScanCallback periodScanCallback = new ScanCallback(new IScanCallback() {
        @Override
        public void onDeviceFound(final BluetoothLeDevice bluetoothLeDevice) {
            // Unnamed devices are dropped before reaching the store, so they never appear in the
            // list.
            if (TextUtils.isEmpty(bluetoothLeDevice.getName())){
                return;
            }
            bluetoothLeDeviceStore.addDevice(bluetoothLeDevice);
            // Adapter and list changes are posted to the UI thread, as RecyclerView updates must
            // run there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bluetoothLeDeviceStore != null) {
                        // Rebuilding from the store, rather than adding bluetoothLeDevice alone,
                        // makes the list match exactly what the store holds.
                        mDevices.clear();
                        mDevices.addAll(bluetoothLeDeviceStore.getDeviceList());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {

            ViseLog.i("scan finish "+bluetoothLeDeviceStore);
            // A scan that ends, by finishing or by timing out, enables restart and disables stop.
            btnReStartScan.setEnabled(true);
            btnStopScan.setEnabled(false);
        }

        @Override
        public void onScanTimeout() {
            ViseLog.i("scan timeout");
            btnReStartScan.setEnabled(true);
            btnStopScan.setEnabled(false);
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan on destroy so no further callbacks update this activity's list or
        // adapter.
        ViseBle.getInstance().stopScan(periodScanCallback);
        btnReStartScan.setEnabled(true);
        btnStopScan.setEnabled(false);
    }
}
