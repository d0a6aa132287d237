/*
 * Records manual timing entries for the configured checkpoint and shows them in a slide-out list.
 * The competition and checkpoint ids come from the first row of t_cmpt_cfg and are held in
 * basicIDMap. Counts, lists and the upload task are used only when judgeCmpt and judgeCp both
 * pass. Numbers are typed on an on-screen keypad, and confirming inserts a row into t_cmpt_record
 * and appends a line to a record file. A success callback from SqliteUtil refreshes the counts and
 * list. Receivers registered in init and the UploadRecordService started in initData are released
 * in onDestroy.
 */
package com.neusoft.belvalix.timer.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.BelvalixFileUtils;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.adapter.TimerSearchAdapter;
import com.neusoft.belvalix.timer.imp.NoSettingListener;
import com.neusoft.belvalix.timer.imp.UploadTimerSucessCallBack;
import com.neusoft.belvalix.timer.receiver.ChangeCmptOrActivityReceiver;
import com.neusoft.belvalix.timer.receiver.ChangeCpReceiver;
import com.neusoft.belvalix.timer.service.UploadRecordService;
import com.neusoft.belvalix.timer.utils.SqliteUtil;
import com.neusoft.belvalix.timer.view.NoSettingPromptDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Page size, passed as the LIMIT to both displayListView's query and search's SQL.
	 */
	private static final int MAXNUMBER = 20;
	/**
	 * NEW_CP_FLAG only reloads the configuration, while CHANGE_CP_FLAG also restarts the upload
	 * task in displayCPName.
	 */
	private static final int NEW_CP_FLAG = 11;
	private static final int CHANGE_CP_FLAG = 12;
	/**
	 * Keys cpName, cpId, cmptId and cmptName, copied from t_cmpt_cfg; stays null until
	 * displayCPName finds a row, which is why every query path checks judgeCmpt/judgeCp first.
	 */
	private HashMap<String, String> basicIDMap;
	private SQLiteDatabase sqlite;
	private TextView tv_count, tv_cmpt_name, tv_cp_name, tv_input;
	private int screenWidth;
	private EditText et_key_search;
	private LinearLayout ll_slding_menu;
	private Button btn_open_close;
	private ListView listView;
	private TimerSearchAdapter adapter;
	/**
	 * Row offset for paging; search resets it to 0, and nothing else here changes it.
	 */
	protected int offset = 0;
	/**
	 * Backing list shared with the adapter; it is refilled in place so the adapter keeps the same
	 * reference and notifyDataSetChanged is enough.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private ChangeCmptOrActivityReceiver changeActivityReceiver;
	private ChangeCpReceiver changeCpReceiver;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Keeps the display awake while timing is in progress.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_simple);
		// displayCPName and every count and list query use this handle, so it has to be assigned
		// before those run.
		sqlite = ((BelvalixApplication) getApplication()).getSqlite();
		// 注册接收器，类似消息总线
		registerReceivers();

	}

	@Override
	protected void initView() {
		super.initView();

		titleLayout.setLeftShowType(0, R.string.simple_timer);
		// 滑动菜单 listview
		listView = (ListView) findViewById(R.id.listview);
		ll_slding_menu = (LinearLayout) findViewById(R.id.ll_slding_menu);
		// 获取屏幕的宽
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_slding_menu.getLayoutParams();
		layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		// Example with a 1080 px screen: the menu is 810 wide and its left margin is 810, so only
		// 270 px sit on screen (the closed state toggleSlidingMenu checks for).
		layoutParams.width = 3 * screenWidth / 4;
		layoutParams.leftMargin = 3 * screenWidth / 4;// 默认偏移量
		ll_slding_menu.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams layoutParamsListview = (LinearLayout.LayoutParams) listView.getLayoutParams();
		layoutParamsListview.height = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParamsListview.width = 3 * screenWidth / 4;
		listView.setLayoutParams(layoutParamsListview);
		tv_cmpt_name = (TextView) findViewById(R.id.tv_cmpt_name);
		tv_cp_name = (TextView) findViewById(R.id.tv_cp_name);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_input = (TextView) findViewById(R.id.tv_input);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_zero).setOnClickListener(this);
		findViewById(R.id.btn_one).setOnClickListener(this);
		findViewById(R.id.btn_two).setOnClickListener(this);
		findViewById(R.id.btn_three).setOnClickListener(this);
		findViewById(R.id.btn_four).setOnClickListener(this);
		findViewById(R.id.btn_five).setOnClickListener(this);
		findViewById(R.id.btn_six).setOnClickListener(this);
		findViewById(R.id.btn_seven).setOnClickListener(this);
		findViewById(R.id.btn_eight).setOnClickListener(this);
		findViewById(R.id.btn_nine).setOnClickListener(this);
		findViewById(R.id.btn_f).setOnClickListener(this);
		findViewById(R.id.btn_m).setOnClickListener(this);
		findViewById(R.id.btn_a).setOnClickListener(this);
		findViewById(R.id.btn_b).setOnClickListener(this);
		findViewById(R.id.btn_c).setOnClickListener(this);
		findViewById(R.id.btn_d).setOnClickListener(this);
		findViewById(R.id.btn_e).setOnClickListener(this);
		btn_open_close = (Button) findViewById(R.id.btn_open_close);
		btn_open_close.setOnClickListener(this);
		findViewById(R.id.btn_insert_record).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		et_key_search = (EditText) findViewById(R.id.et_key_search);
		et_key_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					serachClick();
				}
				// Returns true for every editor action, not only search, so all IME actions are
				// consumed here.
				return true;
			}
		});
		findViewById(R.id.btn_clear).setOnClickListener(this);
		// Loads the configuration and sets the checkpoint label; the names are then written again
		// below, including cmptName, which displayCPName does not show.
		displayCPName(NEW_CP_FLAG);
		if (basicIDMap != null) {
			tv_cmpt_name.setText(basicIDMap.get("cmptName"));
			tv_cp_name.setText(basicIDMap.get("cpName"));
		}
	}

	@Override
	public void initData() {
		super.initData();
		showCount();
		displayListView();
		// The upload task is scheduled only when both ids parse to positive integers.
		if (judgeCmpt() && judgeCp()) {
			SqliteUtil.uploadTimerDataService(this, sqlite, basicIDMap.get("cmptId"), basicIDMap.get("cpId"),
					uploadSucessCallBack);
		}
		// 启动上传服务
		if (!ServiceUtils.isServiceRunning(UploadRecordService.class)) {
			startService(new Intent(this, UploadRecordService.class));
		}

	}

	@Override
	public void back() {
		super.back();
		Intent i = new Intent(this, HomeActivity.class);
		// SINGLE_TOP reuses HomeActivity instead of stacking a new one when it is already on top.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
	}

	/**
	 * 注册接收器，类似消息总线
	 */
	private void registerReceivers() {
		// The action strings must match what senders broadcast; both receivers are unregistered in
		// onDestroy.
		IntentFilter changeActivityFilter = new IntentFilter("change_cmpt_or_activity");
		changeActivityReceiver = new ChangeCmptOrActivityReceiver();
		registerReceiver(changeActivityReceiver, changeActivityFilter);
		IntentFilter changeCpFilter = new IntentFilter("change_cp");
		changeCpReceiver = new ChangeCpReceiver();
		registerReceiver(changeCpReceiver, changeCpFilter);
	}

	// 读取打卡点配置，返回是否已设置
	private boolean displayCPName(final int flag) {
		XLog.d("切换打卡点了！！！");
		if (basicIDMap != null) {
			String cmptId = basicIDMap.get("cmptId");
			XLog.d("切换前  cpId = " + basicIDMap.get("cpId") + "### cpName = " + basicIDMap.get("cpName") + "#### cmptId = "
					+ cmptId);
		} else {
			XLog.d("还没有设置打卡点");
		}
		// Only the first row is read; an empty table makes moveToNext false, leaving basicIDMap
		// unchanged and the result false.
		Cursor cursor = sqlite.rawQuery("select * from t_cmpt_cfg", null);
		boolean flag1 = false;
		if (cursor != null) {
			if (cursor.getCount() >= 0 && cursor.moveToNext()) {
				String cpName = cursor.getString(cursor.getColumnIndex("cpName"));
				String cpId = cursor.getString(cursor.getColumnIndex("cpId"));
				String cmptId = cursor.getString(cursor.getColumnIndex("cmptId"));
				String cmptName = cursor.getString(cursor.getColumnIndex("cmptName"));
				basicIDMap = null;
				basicIDMap = new HashMap<String, String>();
				basicIDMap.put("cpName", cpName);
				basicIDMap.put("cpId", cpId);
				basicIDMap.put("cmptId", cmptId);
				basicIDMap.put("cmptName", cmptName);
				// 界面上显示打卡点名字
				if (!TextUtils.isEmpty(cpName)) {
					tv_cp_name.setText(cpName);
				} else {
					tv_cp_name.setText("请设置CP点");
				}
				XLog.d("切换后  cpId = " + cpId + "### cpName = " + cpName + "#### cmptId = " + cmptId);
				// Configured means a non-empty cmptId and a cpId above zero. For example, cpId "0"
				// gives false; a non-numeric cpId makes parseInt throw NumberFormatException.
				if (!TextUtils.isEmpty(cmptId) && !TextUtils.isEmpty(cpId) && Integer.parseInt(cpId) > 0) {
					flag1 = true;
				}
			}
			cursor.close();
		}
		// On a checkpoint change, the running upload task is shut down first, then a new one is
		// started with the ids just read.
		if (flag == CHANGE_CP_FLAG) {
			XLog.d("开启新的上传数据定时器！！！");
			SqliteUtil.shutdownUploadTask();
			SqliteUtil.uploadTimerDataService(getApplicationContext(), sqlite, basicIDMap.get("cmptId"),
					basicIDMap.get("cpId"), uploadSucessCallBack);
		}
		return flag1;
	}

	/**
	 * 上传计时数据成功回调
	 */
	UploadTimerSucessCallBack uploadSucessCallBack = new UploadTimerSucessCallBack() {
		@Override
		public void uploadSucess() {
			refresh();
		}
	};

	/**
	 * 刷新显示数据
	 */
	public void refresh() {
		showCount();
		displayListView();
	}

	/**
	 * 动态获取最新数据数量 readCount = 多少 | uploadCount =多少
	 */
	private void showCount() {
		if (!judgeCmpt() || !judgeCp()) {
			return;
		}
		String cmptId = basicIDMap.get("cmptId");
		String cpId = basicIDMap.get("cpId");
		XLog.d("cmptId = " + cmptId + "//// cpId =" + cpId);
		int readCount = SqliteUtil.getTimerReadCount(sqlite, cmptId, cpId);
		int uploadCount = SqliteUtil.getTimerUploadCount(sqlite, cmptId, cpId);
		XLog.d("readCount = " + readCount + "//// uploadCount =" + uploadCount);
		// Formats the count string with uploadCount as the first argument and readCount as the
		// second.
		tv_count.setText(getString(R.string.count, uploadCount, readCount));
	}

	private boolean judgeCmpt() {
		boolean cmptfalg = false;
		if (basicIDMap != null) {
			String cmptId = basicIDMap.get("cmptId");
			// parseInt throws on a non-numeric id, so any value stored here must be numeric or
			// empty.
			if (!TextUtils.isEmpty(cmptId) && Integer.parseInt(cmptId) > 0) {
				cmptfalg = true;
			}
		}
		return cmptfalg;
	}

	private boolean judgeCp() {
		boolean cpfalg = false;
		if (basicIDMap != null) {
			String cpId = basicIDMap.get("cpId");
			if (!TextUtils.isEmpty(cpId) && Integer.parseInt(cpId) > 0) {
				cpfalg = true;
			}
		}
		return cpfalg;
	}

	/**
	 * 显示数据
	 */
	public void displayListView() {
		if (!judgeCmpt() || !judgeCp()) {
			return;
		}
		String cmptId = basicIDMap.get("cmptId");
		String cpId = basicIDMap.get("cpId");
		// 查询数据
		SqliteUtil.getTimerRecordList(sqlite, cmptId, cpId, MAXNUMBER, offset, list);
		// The adapter is built once with the shared list; later calls only notify it.
		if (adapter == null) {// 每次重新进入页面需要new一个adapter
			adapter = new TimerSearchAdapter(SimpleActivity.this, list);
			listView.setAdapter(adapter);
			XLog.d("adapter = new ");
		} else {
			adapter.notifyDataSetChanged();
			XLog.d("adapter = old ");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads the configuration only while the ids are invalid, for example after returning
		// from LoginActivity; if it is still unset, the prompt is shown again.
		if (!judgeCmpt() || !judgeCp()) {
			if (!displayCPName(NEW_CP_FLAG)) { // 没有设置打卡点
				showSettingDialog();
			}
		}
	}

	private void showSettingDialog() {
		NoSettingListener listener = new NoSettingListener() {
			@Override
			public void confirm() {// 前往设置
				Intent intent = new Intent(SimpleActivity.this, LoginActivity.class);
				startActivity(intent);
			}

			@Override
			public void cancel() {// 直接使用退出
				finish();
			}
		};
		// The dialog comes from getInstance, so the listener is reassigned on every show.
		NoSettingPromptDialog dialog = NoSettingPromptDialog.getInstance();
		dialog.setListener(listener);
		dialog.showLoadingDialog(this, "暂未获取到赛事信息,请去设置");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is cleared and the upload task shut down before the receivers are released,
		// so no refresh targets this screen afterwards.
		uploadSucessCallBack = null;
		SqliteUtil.shutdownUploadTask();
		unregisterReceiver(changeActivityReceiver);
		changeActivityReceiver = null;
		unregisterReceiver(changeCpReceiver);
		changeCpReceiver = null;
		// 停掉后台上传服务
		if (ServiceUtils.isServiceRunning(UploadRecordService.class)) {
			stopService(new Intent(this, UploadRecordService.class));
		}
	}

	// 切换完项目和打卡点之后就更新显示
	public void changeCmptCpInfo() {
		// Called after a competition or checkpoint switch: it reloads the ids, restarts uploads,
		// then redraws counts and list.
		displayCPName(CHANGE_CP_FLAG);
		showCount();
		displayListView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every keypad key, digit or letter, appends its own label to the input.
		case R.id.btn_zero:
		case R.id.btn_one:
		case R.id.btn_two:
		case R.id.btn_three:
		case R.id.btn_four:
		case R.id.btn_five:
		case R.id.btn_six:
		case R.id.btn_seven:
		case R.id.btn_eight:
		case R.id.btn_nine:
		case R.id.btn_f:
		case R.id.btn_m:
		case R.id.btn_a:
		case R.id.btn_b:
		case R.id.btn_c:
		case R.id.btn_d:
		case R.id.btn_e:
			// 添加号码牌
			addRecordStr(v);
			break;
		case R.id.btn_cancel:
			// 取消
			tv_input.setText("");
			break;
		case R.id.btn_search:
			// 查询
			serachClick();
			break;
		case R.id.btn_clear:
			// 清空
			list.clear();
			if (adapter == null) {
				adapter = new TimerSearchAdapter(SimpleActivity.this, list);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_confirm:
			// 确认
			insertRecord();
			break;
		case R.id.btn_open_close:
		// Both buttons toggle the same sliding menu.
		case R.id.btn_insert_record:
			// 滑动菜单
			toggleSlidingMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询
	 */
	private void serachClick() {
		String keyword = et_key_search.getText().toString().trim();
		// With an empty keyword, displayListView runs and then search("") still runs. Its "%%"
		// pattern matches any non-null number, so the list shows the newest records for the
		// checkpoint.
		if (TextUtils.isEmpty(keyword)) {
			displayListView();
		}
		search(keyword);
	}

	/**
	 * 查询数据库
	 *
	 */
	private void search(String keyword) {
		// Each new search starts from the first page.
		offset = 0;
		if (!judgeCmpt() || !judgeCp()) {
			return;
		}
		String cmptId = basicIDMap.get("cmptId");
		String cpId = basicIDMap.get("cpId");
		// The keyword is bound, not concatenated, and wrapped in % for substring matching. For
		// example, "12" matches both "A120" and "312"; LIMIT and OFFSET are bound as strings.
		String[] selectionArgs = new String[] { cpId, "%" + keyword + "%", "%" + keyword + "%",
				String.valueOf(MAXNUMBER), String.valueOf(offset) };
		Cursor cursor = null;
		List<HashMap<String, String>> searchList = new ArrayList<HashMap<String, String>>();
		try {
			// Filters by cpId only, not cmptId, newest recordId first.
			cursor = sqlite.rawQuery("select * from t_cmpt_record  where cpId = ? "
					+ " and (markNo like ? or chipNo like ?)" + " order by recordId desc limit ? offset ?",
					selectionArgs);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int recordId = cursor.getInt(cursor.getColumnIndex("recordId"));
					String markNo = cursor.getString(cursor.getColumnIndex("markNo"));
					String timerTime = cursor.getString(cursor.getColumnIndex("timerTime"));
					int uploadStatus = cursor.getInt(cursor.getColumnIndex("uploadStatus"));
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("listview_recordid", String.valueOf(recordId));
					map.put("listview_recordno", markNo);
					map.put("listview_recordtime", timerTime);
					map.put("listview_recordstatus", String.valueOf(uploadStatus));
					searchList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Replaced in place so the adapter created elsewhere sees the new rows.
		list.clear();
		list.addAll(searchList);
		if (adapter == null) {// 每次重新进入页面需要new一个adapter
			adapter = new TimerSearchAdapter(SimpleActivity.this, list);
			listView.setAdapter(adapter);
			XLog.d("adapter = new ");
		} else {
			adapter.notifyDataSetChanged();
			XLog.d("adapter = old ");
		}
		// Closes the soft keyboard that the search field may have opened.
		KeyboardUtils.hideSoftInput(this);
	}

	/**
	 * 添加到输入框
	 */
	private void addRecordStr(View v) {
		// Uses the button's label as the character to append, so the keypad layout text defines
		// what can be typed.
		String nuStr = ((Button) v).getText().toString();
		tv_input.append(nuStr);
	}

	/**
	 * 插入数据
	 */
	private void insertRecord() {
		// Trimmed input; if it is empty, a toast is shown and nothing is stored or cleared.
		String inputNuStr = tv_input.getText().toString().trim();
		if (TextUtils.isEmpty(inputNuStr)) {
			ToastUtils.showLong("号码牌不能为空！");
			return;
		}
		addRecordToDB(inputNuStr);
		showCount();
		displayListView();
		tv_input.setText("");
	}

	/**
	 * 展开或隐藏菜单
	 */
	private void toggleSlidingMenu() {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_slding_menu.getLayoutParams();
		layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		layoutParams.width = 3 * screenWidth / 4;
		// Open or closed is read from the margin. With 1080 px, 270 means open (menu fully
		// visible) and 810 means closed.
		if (layoutParams.leftMargin == screenWidth / 4) {// 展开的
			layoutParams.leftMargin = 3 * screenWidth / 4;
			btn_open_close.setBackgroundResource(R.drawable.back);// 闭合的
		} else {
			layoutParams.leftMargin = screenWidth / 4;
			btn_open_close.setBackgroundResource(R.drawable.back_right);// 开展的箭头方向向右
		}
		ll_slding_menu.setLayoutParams(layoutParams);
	}

	/**
	 * 添加到本地数据库t_cmpt_record，新花号，复花号也存一份
	 */
	private void addRecordToDB(String nuStr) {
		// With no configuration the row is still saved, with ids "0".
		String cmptId = "0", cpId = "0";
		if (basicIDMap != null) {
			cmptId = basicIDMap.get("cmptId");
			cpId = basicIDMap.get("cpId");
		}
		XLog.d("cmptId =" + cmptId + "====  cpId =" + cpId);
		long currentTimeMillis = System.currentTimeMillis();
		// Millisecond-precision timestamp shared by the database row and the file line.
		String currentTimeStr = TimeUtils.millis2String(currentTimeMillis, "yyyy-MM-dd HH:mm:ss.SSS");
		ContentValues contentValues = new ContentValues();
		// The typed number is stored as both chipNo and markNo, so search by either field finds
		// it.
		contentValues.put("chipNo", nuStr);
		contentValues.put("markNo", nuStr);
		contentValues.put("cmptId", cmptId);
		contentValues.put("cpId", cpId);
		contentValues.put("timerTime", currentTimeStr);
		// Status starts at 0 and remark "manual" tags the row as keypad-entered.
		contentValues.put("uploadStatus", 0);
		contentValues.put("remark", "manual");
		// 保存到本地数据库
		sqlite.insert("t_cmpt_record", null, contentValues);
		// Comma-separated line: number twice, epoch millis, the literal 3, cpId, the insert time,
		// then a second time read from a fresh clock call, which can be slightly later.
		BelvalixFileUtils.writeToSimpleRecord(nuStr + "," + nuStr + "," + currentTimeMillis + "," + 3 + "," + cpId + ","
				+ currentTimeStr + "," + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
	}

}
