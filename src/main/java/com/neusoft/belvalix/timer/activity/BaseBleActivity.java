/*
 * Runs a reader-configuration screen that talks to a reader device over Bluetooth LE and loads a
 * competition's checkpoint/device bindings from a server. ViseBle connects to the device by name,
 * and the activity then opens its own GATT connection through mBluetoothGattCallback. Once
 * services are found, a five-second poll sends status commands. Replies arrive as notifications,
 * are moved to the UI thread and are decoded in handleResponseData by their three-character
 * command prefix. Server data arrives through the handler, which fills the adapter, the checkpoint
 * list and mUhfCPParam that the binding popups edit.
 */
package com.neusoft.belvalix.timer.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.belvalix.monitor.BelvalixBaseActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.adapter.ChipNoAdapter;
import com.neusoft.belvalix.timer.adapter.CpDeviceAdapter;
import com.neusoft.belvalix.timer.domain.ChipBean;
import com.neusoft.belvalix.timer.domain.entity.CpBean;
import com.neusoft.belvalix.timer.domain.entity.CpDeviceBean;
import com.neusoft.belvalix.timer.imp.DeviceConfigSuccessCallBack;
import com.neusoft.belvalix.timer.imp.UpUhfCpSuccessCallBack;
import com.neusoft.belvalix.timer.protocol.TimerProtocol;
import com.neusoft.belvalix.timer.protocol.json.GueryCmptUhfConfigResponse;
import com.neusoft.belvalix.timer.protocol.json.UpdUhfCPParam;
import com.neusoft.belvalix.timer.utils.PrefUtils;
import com.neusoft.belvalix.timer.utils.SqliteUtil;
import com.neusoft.belvalix.timer.view.DeviceBindCpPopupView;
import com.neusoft.belvalix.timer.view.DeviceConfigPopupView;
import com.tencent.mmkv.MMKV;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BaseBleActivity extends BelvalixBaseActivity {


	private static final String TAG = "Bluetooth";

	/**
	 * Three-character ASCII command codes. A request is sent as the code, followed for some
	 * commands by parameters. handleResponseData matches each reply on its first three characters
	 * against the same constants, so a reply carries the code of the request it answers.
	 */
	public static final String CMD_SEND_POWER_INTERVAL = "122", CMD_SEND_STOP_READER = "113",
			CMD_SEND_READ_CHIP_NO = "121", CMD_SEND_GET_TOTAL_COUNT = "114", CMD_SEND_GET_CHIP_COUNT = "115",
			CMD_SEND_GET_UPLOAD_COUNT = "116", CMD_SEND_SYNC_STATUS = "111", CMD_SEND_START_READER = "112",
			CMD_SEND_CLEAR_DATA = "117", CMD_SEND_INTERVAL = "118", CMD_SEND_UPDATE_CONFIG = "120",
			CMD_SEND_UPLOAD_INTERVAL = "119", CMD_SEND_RESET_DEVICE = "123", CMD_SEND_UPDATE_APP = "124";

	/**
	 * Passed to startActivityForResult in gotoDeviceList and checked again in onActivityResult to
	 * pick out the device-list result.
	 */
	public static final int REQUEST_CODE_FOR_DEVICE_SEARCH = 999;

	/**
	 * Key under which the last successfully connected device name is cached. onCreate reads it to
	 * reconnect on its own, and onServicesDiscovered reads it to decide whether to start polling.
	 */
	public static final String CACHE_KEY_BLUE_NAME = "SmartReader";


	private TextView tvCmptName;
	private TextView tvDeviceInfo;
	private TextView tvReaderTime;
	private TextView tvConnDeviceID;
	private Button btnStartRead;
	private Button btnStopRead;
	private Button btnClearData;
	private TextView tvTotalCount;
	private TextView tvChipCount;
	private TextView tvUploadCount;
	/**
	 * Subscription of the five-second status poll. While it is non-null and not disposed,
	 * getSmartReaderStatus returns without starting a second poll.
	 */
	private Disposable mDisposable;
	private TextView tvPowerInterval;
	private TextView tvReaderInterval;
	private TextView tvReaderUploadInterval;
	private Button btnReset;
	private Button btnUpdateConfig;
	private Button btnUpdateApp;
	private String cmptId;
	private String userId;
	private String cmptName;

	//临时存储 瞬态参数：
	private volatile int powerInterval;
	/**
	 * These three values are seeded from the 122, 118 and 119 replies. They are passed to the
	 * config popup as its starting values, overwritten when a 120 command is sent, and shown again
	 * when the 120 reply arrives.
	 */
	private volatile int readerInterval;
	private volatile int readerUploadInterval;

	private SQLiteDatabase sqlite;

	private ImageView ivWifiStatus;
	private ImageView ivNetStatus;
	private ImageView ivAnt1Status;
	private ImageView ivAnt2Status;
	private TextView tvCardNo;
	private TextView tvMarkNo;

	private BluetoothLeDevice mBluetoothLeDevice;
	/**
	 * Two connections exist side by side: ViseBle's DeviceMirror, and this raw GATT opened from
	 * the same device. Every command is written through this GATT, and it is sent only while both
	 * it and deviceMirror are non-null.
	 */
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Set on connect success and cleared on failure or disconnect. A null value makes every send
	 * method do nothing.
	 */
	private DeviceMirror deviceMirror;
	/**
	 * The single loading popup. It is dismissed before a new one is shown, and again on failure,
	 * on disconnect or when the first notification arrives.
	 */
	private BasePopupView loadingPopupView;

	/**
	 * MMKV store id for chips read in this competition. It is built from cmptId in onCreate, so
	 * each competition keeps its own list across launches.
	 */
	private String mmkvChipKey;
	private TextView tvChipNoCount;
	private ChipNoAdapter mChipNoAdapter;
	private RecyclerView recyclerView;
	private RecyclerView chipNoRecyclerView;

	private List<CpDeviceBean> mDeviceBeans;

	/**
	 * Counts connect attempts for retries. It starts at 3, so a first failure raises it to 4 and
	 * stops. After a success or disconnect sets it to 0, failures take it to 1, 2 and 3 with a
	 * retry each time, and the fourth failure shows the toast.
	 */
	private volatile int MAX_CONNECT_COUNT = 3;
	private CpDeviceAdapter mAdapter;
	private List<CpDeviceBean> mBean;
	/**
	 * Built from the latest server reply. It holds cmptId, userId and every existing binding that
	 * has a device, and the binding popups edit and submit it.
	 */
	private UpdUhfCPParam mUhfCPParam;
	/**
	 * Distinct checkpoints taken from the server rows, offered as choices in the binding popup.
	 */
	private List<CpBean> mCpBeans;
	private RadioGroup rgGroup;
	private RadioButton rbCp;
	private RadioButton rbChip;
	private LinearLayout llCpList;
	private LinearLayout llChipList;

	/**
	 * Service, notify characteristic and descriptor shared by every command path. A command is
	 * sent by turning on notification for the characteristic and writing ASCII bytes into this
	 * descriptor.
	 */
	private UUID UUID_SERVICE = UUID.fromString("10000000-0000-0000-00000000-00000000");
	private UUID UUID_CHAR_READ_NOTIFY = UUID.fromString("11000000-0000-0000-0000-000000000000");
	private UUID UUID_DESC_NOTITY = UUID.fromString("11100000-0000-0000-0000-000000000000");
	private UUID UUID_CHAR_WRITE = UUID.fromString("12000000-0000-0000-0000-000000000000");
	/**
	 * Created while the activity is built, so it uses the main looper and its callback may touch
	 * views. TimerProtocol posts the query result here.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// Message 89 carries a GueryCmptUhfConfigResponse in obj; message 90 only shows an
			// error toast.
			if (message.what == 89) {
				GueryCmptUhfConfigResponse responseObject = (GueryCmptUhfConfigResponse) message.obj;
				if (responseObject != null) {
					mUhfCPParam = new UpdUhfCPParam();
					mUhfCPParam.setCmptId(cmptId);
					mUhfCPParam.setUserId(userId);

					List<UpdUhfCPParam.UhfListBean> mUhfList = new ArrayList<>();

					// When content is null, the adapter and mCpBeans keep their previous data,
					// while mUhfCPParam is still replaced with an empty binding list.
					if (responseObject.getContent() != null) {
						mBean = responseObject.getContent();
						mAdapter.setBeans(mBean);
						mAdapter.notifyDataSetChanged();

						mCpBeans = new ArrayList<>();
						for (CpDeviceBean bean : responseObject.getContent()) {

							CpBean mCpBean = new CpBean(bean.getCmptId(), bean.getCmptName(), bean.getCpId(), bean.getCpName());
							// Several rows can share a checkpoint. The contains check keeps one
							// entry per checkpoint, going by CpBean equality.
							if (!mCpBeans.contains(mCpBean)) {
								mCpBeans.add(mCpBean);
							}

							// Rows with no device are shown in the list but left out of the
							// binding list sent back to the server.
							if (!TextUtils.isEmpty(bean.getDeviceId())) {
								UpdUhfCPParam.UhfListBean mUhfListBean = new UpdUhfCPParam.UhfListBean();
								mUhfListBean.setId(bean.getId());
								mUhfListBean.setCpId(String.valueOf(bean.getCpId()));
								mUhfListBean.setDeviceId(bean.getDeviceId());
								mUhfListBean.setStartTime(bean.getStartTime());
								mUhfListBean.setEndTime(bean.getEndTime());
								mUhfList.add(mUhfListBean);
							}
						}
					}
					mUhfCPParam.setUhfList(mUhfList);

					// A null device list keeps the devices from the previous reply.
					if (responseObject.getDevList() != null) {
						mDeviceBeans = responseObject.getDevList();
					}
				}
			}else if (message.what == 90) {
				ToastUtils.showLong("查询设备列表出错，请稍后重试!");
			}

			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_read_config);
		findViewById(R.id.ll_back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Falls back to an empty string when no user id has been saved; it ends up in mUhfCPParam.
		userId = PrefUtils.getString(getApplicationContext(), "userId", "");

		cmptId = getIntent().getStringExtra("cmptId");
		cmptName = getIntent().getStringExtra("cmptName");
		mmkvChipKey = cmptId + "chipNo_list";


		sqlite = ((BelvalixApplication) this.getApplicationContext()).getSqlite();
		// Loads the member list on a single background thread. handleResponseData later looks chip
		// numbers up in the "member_list" MMKV store to turn them into member text.
		ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<String>() {
			@Override
			public String doInBackground() throws Throwable {
				SqliteUtil.loadMemberList(sqlite, cmptId);
				return "success";
			}

			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "缓存已更新");
			}
		});
		tvCmptName = findViewById(R.id.tv_cmpt_name);
		tvCmptName.setText(cmptName);

		tvConnDeviceID = findViewById(R.id.tv_connDeviceID);
		tvDeviceInfo = findViewById(R.id.tv_deviceInfo);
		tvReaderTime = findViewById(R.id.tv_readerTime);
		btnStartRead = findViewById(R.id.btn_startRead);
		btnStopRead = findViewById(R.id.btn_stopRead);
		btnClearData = findViewById(R.id.btn_clearData);
		tvTotalCount = findViewById(R.id.tv_total_count);
		tvChipCount = findViewById(R.id.tv_chip_count);
		tvUploadCount = findViewById(R.id.tv_upload_count);
		tvPowerInterval = findViewById(R.id.tv_powerInterval);
		tvReaderInterval = findViewById(R.id.tv_readerInterval);
		tvReaderUploadInterval = findViewById(R.id.tv_readerUploadInterval);
		btnReset = findViewById(R.id.btn_reset);
		btnUpdateConfig = findViewById(R.id.btn_updateConfig);
		btnUpdateApp = findViewById(R.id.btn_updateApp);
		ivWifiStatus = findViewById(R.id.iv_wifiStatus);
		ivNetStatus = findViewById(R.id.iv_netStatus);
		ivAnt1Status = findViewById(R.id.iv_ant1Status);
		ivAnt2Status = findViewById(R.id.iv_ant2Status);
		tvCardNo = findViewById(R.id.tv_card_no);
		tvMarkNo = findViewById(R.id.tv_mark_no);
		tvChipNoCount = findViewById(R.id.tv_chipNoCount);

		llCpList = findViewById(R.id.ll_cp_list);
		llChipList = findViewById(R.id.ll_chip_list);
		rgGroup = findViewById(R.id.rg_group);
		rbCp = findViewById(R.id.rb_cp);
		rbChip = findViewById(R.id.rb_chip);

		// The two radio buttons toggle between the checkpoint list and the chip list. Chip reads
		// are recorded only while the chip tab is checked.
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
              if(checkedId == R.id.rb_cp){
              	llCpList.setVisibility(View.VISIBLE);
              	llChipList.setVisibility(View.GONE);
			  }else if (checkedId == R.id.rb_chip){
				  llCpList.setVisibility(View.GONE);
				  llChipList.setVisibility(View.VISIBLE);
			  }
			}
		});

		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new CpDeviceAdapter();
		// Tapping a row opens the binding popup pre-filled with that row's binding. On success the
		// server data is queried again, so the list and mUhfCPParam reflect the change.
		mAdapter.setOnItemClickListener(new CpDeviceAdapter.OnItemClickListener() {
			@Override
			public void onClick(int position, CpDeviceBean bean) {
				UpdUhfCPParam.UhfListBean mUhfListBean = new UpdUhfCPParam.UhfListBean();
				mUhfListBean.setId(bean.getId());
				mUhfListBean.setCpId(String.valueOf(bean.getCpId()));
				mUhfListBean.setDeviceId(bean.getDeviceId());
				mUhfListBean.setStartTime(bean.getStartTime());
				mUhfListBean.setEndTime(bean.getEndTime());
				new XPopup.Builder(BaseBleActivity.this)
						.asCustom(new DeviceBindCpPopupView(BaseBleActivity.this)
								.setCpBeans(mCpBeans)
								.setDeviceBeans(mDeviceBeans)
								.setUpUhfCpParam(mUhfCPParam,mUhfListBean)
								.setSuccessCallBack(new UpUhfCpSuccessCallBack() {
									@Override
									public void upUhfCpSuccess() {
										queryCmptUhfConfig();
									}
								}))
						.show();
			}
		});
		recyclerView.setAdapter(mAdapter);

		chipNoRecyclerView = findViewById(R.id.chipNoRecyclerView);
		chipNoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mChipNoAdapter = new ChipNoAdapter();
		chipNoRecyclerView.setAdapter(mChipNoAdapter);

		// Restores chips saved on earlier visits. The order follows MMKV's allKeys, not read time.
		long chipCount = MMKV.mmkvWithID(mmkvChipKey).count();
		if (chipCount > 0) {
			List<ChipBean> mChipBeans = new ArrayList<>();
			String[] allKeys = MMKV.mmkvWithID(mmkvChipKey).allKeys();
			for (String key : allKeys) {
				mChipBeans.add(MMKV.mmkvWithID(mmkvChipKey).decodeParcelable(key, ChipBean.class));
			}
			mChipNoAdapter.setBeans(mChipBeans);
			long count = MMKV.mmkvWithID(mmkvChipKey).count();
			tvChipNoCount.setText(String.valueOf(count));
		}

		// Reconnects on its own to the last device that connected successfully, if one has been
		// cached.
		String blueName = CacheDoubleStaticUtils.getString(CACHE_KEY_BLUE_NAME);
		if (!TextUtils.isEmpty(blueName)) {
			connectBluetoothLeDevice(blueName);
		}
	}

	/**
	 * Opens the config popup seeded with the current three values; its callback sends them through
	 * the overload below.
	 */
	public void updateUhfReaderConfig(View view) {

		new XPopup.Builder(BaseBleActivity.this)
				.asCustom(new DeviceConfigPopupView(BaseBleActivity.this)
						.setIntervalAndUploadInterval(powerInterval,readerInterval, readerUploadInterval)
						.setSuccessCallBack(new DeviceConfigSuccessCallBack() {
							@Override
							public void updateConfig(int powerInterval, int readerInterval, int readerUploadInterval) {
								updateUhfReaderConfig(powerInterval, readerInterval, readerUploadInterval);
							}
						})
				)
				.show();
	}

	/**
	 * Sends "120" followed by the three values joined with underscores; for example 30, 5 and 10
	 * give "12030_5_10". The local fields are updated right away, so the 120 reply shows the
	 * values that were sent.
	 */
	public void updateUhfReaderConfig(int _powerInterval, int _readerInterval, int _readerUploadInterval) {
		// With no connection or no matching service nothing is sent, and the local values stay
		// unchanged.
		if (deviceMirror != null && mBluetoothGatt != null) {
			BluetoothGattService service = mBluetoothGatt.getService(UUID_SERVICE);
			if (service != null) {
				BluetoothGattCharacteristic readNotifyCharacter = service.getCharacteristic(UUID_CHAR_READ_NOTIFY);
				mBluetoothGatt.setCharacteristicNotification(readNotifyCharacter, true);
				BluetoothGattDescriptor descriptor = readNotifyCharacter.getDescriptor(UUID_DESC_NOTITY);
				descriptor.setValue((CMD_SEND_UPDATE_CONFIG + _powerInterval + "_" + _readerInterval + "_" + _readerUploadInterval).getBytes());
				mBluetoothGatt.writeDescriptor(descriptor);

				powerInterval = _powerInterval;
				readerInterval = _readerInterval;
				readerUploadInterval = _readerUploadInterval;
			}
		}
	}

	public void updateApp(View view) {

	}

	/**
	 * Switches to the chip tab first, so chip numbers that arrive after scanning starts get
	 * recorded.
	 */
	public void sendStartRead(View view) {
		rgGroup.check(R.id.rb_chip);

		if (deviceMirror != null && mBluetoothGatt != null) {
			BluetoothGattService service = mBluetoothGatt.getService(UUID_SERVICE);
			if (service != null) {
				BluetoothGattCharacteristic readNotifyCharacter = service.getCharacteristic(UUID_CHAR_READ_NOTIFY);
				mBluetoothGatt.setCharacteristicNotification(readNotifyCharacter, true);
				BluetoothGattDescriptor descriptor = readNotifyCharacter.getDescriptor(UUID_DESC_NOTITY);
				descriptor.setValue(CMD_SEND_START_READER.getBytes());
				mBluetoothGatt.writeDescriptor(descriptor);

				// The buttons are put in the scanning state as soon as the write is issued,
				// without waiting for the 112 reply. The next 111 status reply resets them in any
				// case.
				btnStartRead.setEnabled(false);
				btnStopRead.setEnabled(true);
				btnClearData.setEnabled(false);
				btnUpdateConfig.setEnabled(false);
				btnUpdateApp.setEnabled(false);
				btnReset.setEnabled(false);
			}
		}
	}

	/**
	 * Sends 113 and returns the buttons to the idle state: only start, clear, config, update and
	 * reset are enabled.
	 */
	public void sendStopRead(View view) {
		if (deviceMirror != null && mBluetoothGatt != null) {
			BluetoothGattService service = mBluetoothGatt.getService(UUID_SERVICE);
			if (service != null) {
				BluetoothGattCharacteristic readNotifyCharacter = service.getCharacteristic(UUID_CHAR_READ_NOTIFY);
				mBluetoothGatt.setCharacteristicNotification(readNotifyCharacter, true);
				BluetoothGattDescriptor descriptor = readNotifyCharacter.getDescriptor(UUID_DESC_NOTITY);
				descriptor.setValue(CMD_SEND_STOP_READER.getBytes());
				mBluetoothGatt.writeDescriptor(descriptor);


				btnStartRead.setEnabled(true);
				btnStopRead.setEnabled(false);
				btnClearData.setEnabled(true);
				btnUpdateConfig.setEnabled(true);
				btnUpdateApp.setEnabled(true);
				btnReset.setEnabled(true);
			}
		}
	}

	/**
	 * Sends 117 and sets the buttons to idle. The card and mark labels are reset even when there
	 * is no connection.
	 */
	public void clearUhfReaderData(View view) {
		if (deviceMirror != null && mBluetoothGatt != null) {
			BluetoothGattService service = mBluetoothGatt.getService(UUID_SERVICE);
			if (service != null) {
				BluetoothGattCharacteristic readNotifyCharacter = service.getCharacteristic(UUID_CHAR_READ_NOTIFY);
				mBluetoothGatt.setCharacteristicNotification(readNotifyCharacter, true);
				BluetoothGattDescriptor descriptor = readNotifyCharacter.getDescriptor(UUID_DESC_NOTITY);
				descriptor.setValue(CMD_SEND_CLEAR_DATA.getBytes());
				mBluetoothGatt.writeDescriptor(descriptor);


				btnStartRead.setEnabled(true);
				btnStopRead.setEnabled(false);
				btnClearData.setEnabled(true);
				btnUpdateConfig.setEnabled(true);
				btnUpdateApp.setEnabled(true);
				btnReset.setEnabled(true);
			}
		}
		tvMarkNo.setText("--");
		tvCardNo.setText("--");
	}

	private void getSmartReaderStatus() {
		// 一体机状态同步(5秒)
		if (mDisposable != null && !mDisposable.isDisposed()) {
			return;
		}
		// Observable.interval fires first after five seconds and then every five seconds, on
		// RxJava's computation scheduler, so these GATT writes happen off the UI thread. A tick
		// with no connection sends nothing, but polling goes on.
		mDisposable = Observable.interval(5, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) throws Exception {
				if (deviceMirror != null && mBluetoothGatt != null) {
					BluetoothGattService service = mBluetoothGatt.getService(UUID_SERVICE);
					if (service != null) {
						BluetoothGattCharacteristic readNotifyCharacter = service.getCharacteristic(UUID_CHAR_READ_NOTIFY);
						mBluetoothGatt.setCharacteristicNotification(readNotifyCharacter, true);
						BluetoothGattDescriptor descriptor = readNotifyCharacter.getDescriptor(UUID_DESC_NOTITY);
						descriptor.setValue(CMD_SEND_SYNC_STATUS.getBytes());
						mBluetoothGatt.writeDescriptor(descriptor);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queries the server again every time the screen comes to the front, including when it
		// returns from the device list or a popup.
		queryCmptUhfConfig();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The poll is stopped before the GATT is closed, so no later tick writes to a closed
		// connection.
		if (mDisposable != null && !mDisposable.isDisposed()) {
			mDisposable.dispose();
			mDisposable = null;
		}
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}

		// Disconnects every ViseBle device and clears its cache, not only the one this screen
		// connected.
		ViseBle.getInstance().disconnect();
		ViseBle.getInstance().clear();
	}

	/**
	 * Skipped entirely when offline, so the handler is never called and the lists keep their data.
	 */
	private void queryCmptUhfConfig() {
		if (NetworkUtils.isConnected()) {
			TimerProtocol.getInstance().queryCmptUhfConfig(cmptId, handler);
		}
	}

	/**
	 * Unlike a row tap, no existing binding is passed, so the popup starts a new binding.
	 */
	public void bindCp(View view) {
		new XPopup.Builder(BaseBleActivity.this)
				.asCustom(new DeviceBindCpPopupView(BaseBleActivity.this)
						.setCpBeans(mCpBeans)
						.setDeviceBeans(mDeviceBeans)
						.setUpUhfCpParam(mUhfCPParam)
						.setSuccessCallBack(new UpUhfCpSuccessCallBack() {

							@Override
							public void upUhfCpSuccess() {
								queryCmptUhfConfig();
							}
						}))
				.show();
	}

	//蓝牙设备选择跳转
	public void gotoDeviceList(View view) {
		// The chosen device comes back through onActivityResult as the "device" extra.
		Intent intent = new Intent(this, BleDeviceListActivity.class);
		startActivityForResult(intent, REQUEST_CODE_FOR_DEVICE_SEARCH);
	}

	//重启一体机前端UI
	public void resetDevice(View view) {
		// After confirmation all buttons are disabled and 123 is sent if connected. The screen
		// closes after 2000 ms whether or not anything was sent.
		new XPopup.Builder(BaseBleActivity.this)
				.asConfirm("警告", "重启一体机会退出当前页面，确定要发送重启命令吗？", new OnConfirmListener() {
					@Override
					public void onConfirm() {
						btnStartRead.setEnabled(false);
						btnStopRead.setEnabled(false);
						btnClearData.setEnabled(false);
						btnUpdateConfig.setEnabled(false);
						btnUpdateApp.setEnabled(false);
						btnReset.setEnabled(false);
						if (deviceMirror != null && mBluetoothGatt != null) {
							BluetoothGattService service = mBluetoothGatt.getService(UUID_SERVICE);
							if (service != null) {
								BluetoothGattCharacteristic readNotifyCharacter = service.getCharacteristic(UUID_CHAR_READ_NOTIFY);
								mBluetoothGatt.setCharacteristicNotification(readNotifyCharacter, true);
								BluetoothGattDescriptor descriptor = readNotifyCharacter.getDescriptor(UUID_DESC_NOTITY);
								descriptor.setValue(CMD_SEND_RESET_DEVICE.getBytes());
								mBluetoothGatt.writeDescriptor(descriptor);
							}
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 2000L);
					}
				})
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The device is reconnected by name, not by address, through connectBluetoothLeDevice. A
		// device that is already connected is ignored.
		if (requestCode == REQUEST_CODE_FOR_DEVICE_SEARCH && resultCode == RESULT_OK) {
			BluetoothLeDevice device = data.getParcelableExtra("device");
			if (device != null && !ViseBle.getInstance().isConnect(device)) {
				if (mBluetoothLeDevice != null && ViseBle.getInstance().isConnect(mBluetoothLeDevice)) {
					ViseBle.getInstance().disconnect(mBluetoothLeDevice);
				}
				connectBluetoothLeDevice(device.getName());
			}
		}
	}

	/**
	 * An empty or null name shows "-".
	 */
	private void updateBluetoothLeDeviceInfo(String deviceName) {
		if (!TextUtils.isEmpty(deviceName)) {
			tvConnDeviceID.setText(deviceName);
		} else {
			tvConnDeviceID.setText("-");
		}
	}

	/**
	 * Shows a loading popup and asks ViseBle to connect by name. The name is cached only on
	 * success, and the device's own GATT is opened from the resulting mirror.
	 */
	private void connectBluetoothLeDevice(String blueName) {
		// Dismissing the old popup first keeps a retry from stacking loading dialogs.
		if (loadingPopupView != null && loadingPopupView.isShow()) {
			loadingPopupView.dismiss();
		}
		String message = "星帆安卓一体机【%s】正在尝试通过蓝牙连接中，请稍后...";
		message = String.format(message, blueName);
		loadingPopupView = new XPopup.Builder(BaseBleActivity.this).asLoading(message)
				.bindLayout(R.layout.custom_xpopup_loading).show();

		ViseBle.getInstance().connectByName(blueName, new IConnectCallback() {
			@Override
			public void onConnectSuccess(DeviceMirror deviceMirror) {
				Log.d(TAG, "onConnectSuccess:" + deviceMirror);
				// Caching here makes this the device onCreate reconnects to next time, and the
				// name onServicesDiscovered checks.
				CacheDoubleStaticUtils.put(CACHE_KEY_BLUE_NAME, blueName);
				mBluetoothLeDevice = deviceMirror.getBluetoothLeDevice();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MAX_CONNECT_COUNT = 0;
						updateBluetoothLeDeviceInfo(blueName);
					}
				});

				BaseBleActivity.this.deviceMirror = deviceMirror;

				BluetoothDevice rawDevice = deviceMirror.getBluetoothLeDevice().getDevice();
				if (rawDevice != null) {
					// Any previous GATT is closed before a new one is opened, so only one raw
					// connection stays open.
					if (mBluetoothGatt != null) {
						mBluetoothGatt.close();
					}
					// autoConnect is false, so this is a direct connection attempt. Its events go
					// to mBluetoothGattCallback, which starts service discovery.
					mBluetoothGatt = rawDevice.connectGatt(BaseBleActivity.this, false, mBluetoothGattCallback);
				}
			}

			@Override
			public void onConnectFailure(BleException e) {
				Log.d(TAG, "onConnectFailure:" + e.getDescription());
				deviceMirror = null;
				mBluetoothLeDevice = null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingPopupView != null && loadingPopupView.isShow()) {
							loadingPopupView.dismiss();
						}
						// Only names starting with "BTR" are retried. Any other name fails after a
						// single attempt and shows no toast.
						if (blueName.startsWith("BTR")) {
							Log.d(TAG, "MAX_CONNECT_COUNT:" + MAX_CONNECT_COUNT);
							MAX_CONNECT_COUNT++;
							if (MAX_CONNECT_COUNT < 4) {
								connectBluetoothLeDevice(blueName);
							} else {
								ToastUtils.showLong("一体机连接失败，请确保一体机处于开机并可搜索范围内！");
							}
						}
					}
				});
			}

			@Override
			public void onDisconnect(boolean isActive) {
				Log.d(TAG, "onDisconnect:" + isActive);
				deviceMirror = null;
				mBluetoothLeDevice = null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Resetting the counter gives the next connection that fails three more
						// retries.
						MAX_CONNECT_COUNT = 0;
						if (loadingPopupView != null && loadingPopupView.isShow()) {
							loadingPopupView.dismiss();
						}
					}
				});
			}
		});
	}

	/**
	 * Receives every event of the raw GATT. It discovers services on connect, starts polling once
	 * services are found, and hands notifications to the UI thread.
	 */
	public BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			BluetoothDevice rawDevice = gatt.getDevice();
			Log.i(TAG, String.format("onConnectionStateChange:%s,%s,%s,%s", rawDevice.getName(), rawDevice.getAddress(), status, newState));

			// Services are discovered only when both the status and the new state show a good
			// connection; otherwise the event is only logged.
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			}

			// One of three log templates is picked: connected, disconnected, or an error template
			// with the status code added.
			Log.i(TAG, String.format(status == BluetoothGatt.GATT_SUCCESS ?
					newState == BluetoothProfile.STATE_CONNECTED ? "与[%s]连接成功" : "与[%s]连接断开" :
					"与[%s]连接出错,错误码:" + status, rawDevice));
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.i(TAG, String.format("onServicesDiscovered:%s,%s,%s",
					gatt.getDevice().getName(),
					gatt.getDevice().getAddress(),
					status));

			// Each service is logged with its characteristic and descriptor UUIDs, one service per
			// log entry.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				List<BluetoothGattService> rawServices = gatt.getServices();
				for (BluetoothGattService service : rawServices) {
					StringBuilder message = new StringBuilder("UUIDs={\nS=" + service.getUuid().toString());
					List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
					for (BluetoothGattCharacteristic character : characteristics) {
						message.append(",\nC=");
						message.append(character.getUuid());
						List<BluetoothGattDescriptor> descriptors = character.getDescriptors();
						for (BluetoothGattDescriptor descriptor : descriptors) {
							message.append(",\nD=");
							message.append(descriptor.getUuid());
						}
					}
					message.append("}");

					Log.i(TAG, "onServicesDiscovered:" + message.toString());
					Log.i(TAG, "发现服务" + message);
				}

				String blueName = CacheDoubleStaticUtils.getString(CACHE_KEY_BLUE_NAME);
				// Polling starts only for a cached name starting with "BTR". For other devices the
				// loading popup closes and a warning toast asks the user to check the device.
				if (!TextUtils.isEmpty(blueName) && blueName.startsWith("BTR")) {
					getSmartReaderStatus();
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (loadingPopupView != null && loadingPopupView.isShow()) {
								loadingPopupView.dismiss();
							}

							ToastUtils.showLong("请检查连接的设备是否是星帆安卓一体机！");
						}
					});
				}
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			UUID characterUUID = characteristic.getUuid();
			// Bytes are decoded with the platform default charset; the same holds in the other
			// callbacks that use new String.
			String value = new String(characteristic.getValue());
			Log.i(TAG, String.format("onCharacteristicRead:%s,%s,%s,%s,%s",
					gatt.getDevice().getName(), gatt.getDevice().getAddress(),
					characterUUID, value, status));
			Log.i(TAG, "读取Characteristic[" + characterUUID + "]:\n" + value);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			UUID characterUUID = characteristic.getUuid();
			String value = new String(characteristic.getValue());
			Log.i(TAG, String.format("onCharacteristicWrite:%s,%s,%s,%s,%s",
					gatt.getDevice().getName(), gatt.getDevice().getAddress(),
					characterUUID, value, status));
			Log.i(TAG, "写入Characteristic[" + characterUUID + "]:\n" + value);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			UUID characterUUID = characteristic.getUuid();
			// Made final so the UI-thread Runnable can use it. Notifications arrive on a Binder
			// thread, and views may only be changed on the UI thread.
			final String value = new String(characteristic.getValue());
			Log.i(TAG, String.format("onCharacteristicChanged:%s,%s,%s,%s",
					gatt.getDevice().getName(), gatt.getDevice().getAddress(),
					characterUUID, value));
			Log.i(TAG, "通知Characteristic[" + characterUUID + "]:\n" + value);

			// The first reply from the device also closes the loading popup left open since
			// connecting.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingPopupView != null && loadingPopupView.isShow()) {
						loadingPopupView.dismiss();
					}
					handleResponseData(value);
				}
			});
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			UUID characterUUID = descriptor.getUuid();
			// Descriptor reads are logged as a byte array, not decoded as text.
			String value = Arrays.toString(descriptor.getValue());
			Log.i(TAG, String.format("onDescriptorRead:%s,%s,%s,%s,%s",
					gatt.getDevice().getName(), gatt.getDevice().getAddress(),
					characterUUID, value, status));
			Log.i(TAG, "读取Descriptor[" + characterUUID + "]:\n" + value);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			UUID characterUUID = descriptor.getUuid();
			String value = new String(descriptor.getValue());
			Log.i(TAG, String.format("onDescriptorWrite:%s,%s,%s,%s,%s",
					gatt.getDevice().getName(), gatt.getDevice().getAddress(),
					characterUUID, value, status));
			Log.i(TAG, "写入Descriptor[" + characterUUID + "]:\n" + value);
		}
	};

	/**
	 * Dispatches a notification by its first three characters and parses the rest by position. A
	 * value shorter than three characters makes substring throw.
	 */
	private void handleResponseData(String value) {
		String cmd = value.substring(0, 3);

		if (CMD_SEND_READ_CHIP_NO.equals(cmd)) {
			String chipNo = value.substring(3);
			if (rbChip.isChecked()) {
				// The chip number is turned into member text through the preloaded "member_list"
				// store; an unknown chip keeps its own number.
				String memberTxt = MMKV.mmkvWithID("member_list").getString(chipNo, chipNo);
				long timeMillis = TimeUtils.getNowMills();
				ChipBean chipBean = new ChipBean(memberTxt, timeMillis);
				// Entries are keyed by member text, so reading the same chip again replaces its
				// stored entry. The displayed count counts distinct keys.
				MMKV.mmkvWithID(mmkvChipKey).encode(memberTxt, chipBean);
				long count = MMKV.mmkvWithID(mmkvChipKey).count();
				tvChipNoCount.setText(String.valueOf(count));
				// Appends to the adapter without reloading from MMKV.
				mChipNoAdapter.addBean(chipBean);
			}

			Log.d(TAG, "mmkv 发现新芯片: " + chipNo + "  count: " + MMKV.mmkvWithID(mmkvChipKey).count() + "  " + Thread.currentThread().getName());
		} else if (CMD_SEND_SYNC_STATUS.equals(cmd)) {
			// Status layout after "111": char 3 is 1 for scanning, char 4 is Wi-Fi, char 5 is
			// server link, chars 6–18 are a 13-digit millisecond time, and char 19 is antenna 2.
			// The value needs at least 6 characters, and the time and antenna parts are read only
			// when present.
			String status = value.substring(3, 4);

			//读卡器状态显示(空闲/扫描等状态)
			btnStartRead.setEnabled(true);
			// Buttons are first set to idle; a scanning status then overrides them with the
			// scanning state.
			btnStopRead.setEnabled(false);
			btnClearData.setEnabled(true);
			btnUpdateConfig.setEnabled(true);
			btnUpdateApp.setEnabled(true);
			btnReset.setEnabled(true);
			String statusString = "";
			if ("1".equals(status)) {
				statusString = "扫描中 ";
				btnStartRead.setEnabled(false);
				btnStopRead.setEnabled(true);
				btnClearData.setEnabled(false);
				btnUpdateConfig.setEnabled(false);
				btnUpdateApp.setEnabled(false);
				btnReset.setEnabled(false);
			} else {
				statusString = "空闲中 ";
			}

			// In each flag position, "1" means connected and any other character means not
			// connected.
			String wifiStatus = value.substring(4, 5);
			//判断wifi状态
			if ("1".equals(wifiStatus)) {
				ivWifiStatus.setImageResource(R.drawable.icon_wifi_ok);
			} else {
				ivWifiStatus.setImageResource(R.drawable.icon_no_wifi);
			}

			String netStatus = value.substring(5, 6);
			//判断服务器连接状态
			if ("1".equals(netStatus)) {
				ivNetStatus.setImageResource(R.drawable.icon_net_ok);
			} else {
				ivNetStatus.setImageResource(R.drawable.icon_no_net);
			}

			tvDeviceInfo.setText(statusString);

			//设备时间
			if (value.length() >= 19) {
				// Exactly 13 digits are parsed as milliseconds. Non-digits here make parseLong
				// throw.
				String timeStr = value.substring(6, 19);
				long timeMills = Long.parseLong(timeStr);
				String formatTimeStr = TimeUtils.millis2String(timeMills);
				tvReaderTime.setText(formatTimeStr);
			}

			//天线1的连接情况
			ivAnt1Status.setImageResource(R.drawable.icon_ant);

			//天线2的连接情况
			if (value.length() >= 20) {
				// The antenna 1 icon is always shown as connected; only antenna 2 reflects the
				// status reply.
				String ant2Status = value.substring(19, 20);
				if ("1".equals(ant2Status)) {
					ivAnt2Status.setImageResource(R.drawable.icon_ant);
					Log.d(TAG, "天线2的连接情况：连接正常");
				} else {
					ivAnt2Status.setImageResource(R.drawable.icon_no_ant);
					Log.d(TAG, "天线2的连接情况：未连接");
				}
			}
		} else if (CMD_SEND_GET_TOTAL_COUNT.equals(cmd)) {
			// Counts are shown as the raw text after the code, with no parsing.
			String count = value.substring(3);
			Log.d(TAG, "总条数：" + count);
			tvTotalCount.setText("扫描总数：" + count);
		} else if (CMD_SEND_GET_CHIP_COUNT.equals(cmd)) {
			String count = value.substring(3);
			Log.d(TAG, "芯片数：" + count);
			tvChipCount.setText("芯片数：" + count);
		} else if (CMD_SEND_GET_UPLOAD_COUNT.equals(cmd)) {
			String count = value.substring(3);
			Log.d(TAG, "上传数：" + count);
			tvUploadCount.setText("已上传数：" + count);
		} else if (CMD_SEND_CLEAR_DATA.equals(cmd)) {
			// Only "1" gets a success toast; other results are silently ignored. The same holds
			// for the start and stop replies.
			String clearDataResult = value.substring(3);
			if ("1".equals(clearDataResult)) {
				ToastUtils.showLong("设备数据清除成功");
			}
		} else if (CMD_SEND_START_READER.equals(cmd)) {
			String result = value.substring(3);
			if ("1".equals(result)) {
				ToastUtils.showLong("开始扫描执行成功");
			}
		} else if (CMD_SEND_STOP_READER.equals(cmd)) {
			String result = value.substring(3);
			if ("1".equals(result)) {
				ToastUtils.showLong("停止扫描执行成功");
			}
		} else if (CMD_SEND_INTERVAL.equals(cmd)) {
			String interval = value.substring(3);
			// Parsed values replace the popup's starting values. A non-numeric reply makes
			// parseInt throw.
			readerInterval = Integer.parseInt(interval);
			Log.d(TAG, "读卡器扫描间隔：" + interval + "秒");
			tvReaderInterval.setText("扫描间隔：" + interval + "秒");
		} else if (CMD_SEND_UPLOAD_INTERVAL.equals(cmd)) {
			String interval = value.substring(3);
			readerUploadInterval = Integer.parseInt(interval);
			Log.d(TAG, "读卡器上传间隔：" + interval + "秒");
			tvReaderUploadInterval.setText("上传间隔：" + interval + "秒");
		} else if (CMD_SEND_POWER_INTERVAL.equals(cmd)) {
			String interval = value.substring(3);
			powerInterval = Integer.parseInt(interval);
			Log.d(TAG, "读卡器扫描功率：" + interval + "dBm");
			tvPowerInterval.setText("扫描功率：" + interval + "dBm");
		} else if (CMD_SEND_UPDATE_CONFIG.equals(cmd)) {
			// The reply carries no values, so the labels show what updateUhfReaderConfig stored
			// when it sent the command.
			ToastUtils.showLong("读卡器参数配置成功");
			tvPowerInterval.setText("扫描功率：" + powerInterval + "dBm");
			tvReaderInterval.setText("扫描间隔：" + readerInterval + "秒");
			tvReaderUploadInterval.setText("上传间隔：" + readerUploadInterval + "秒");
		}
	}
}
