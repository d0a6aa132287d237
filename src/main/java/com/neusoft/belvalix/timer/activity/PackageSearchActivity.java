/*
 * Looks up the enrolments of a phone number within the competition cached by the package login,
 * and lists them. The phone comes from the search field, the keyboard's search action, or a
 * scanned QR code whose first value is decrypted. Each path ends in search, which clears the old
 * results and queries PackageProtocol with the stored cmptId. The reply reaches handleMyMessage,
 * and on success handleSearchData rebuilds the list. While the screen is in the foreground it also
 * claims NFC tag intents through foreground dispatch.
 */
package com.neusoft.belvalix.timer.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.adapter.PackageSearchAdapter;
import com.neusoft.belvalix.timer.domain.PackageSearchEnrollModel;
import com.neusoft.belvalix.timer.domain.PackageSearchModel;
import com.neusoft.belvalix.timer.protocol.PackageProtocol;
import com.neusoft.belvalix.timer.utils.DESPlus;
import com.neusoft.belvalix.timer.utils.PrefUtils;

import java.util.List;

public class PackageSearchActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_package_search;

	private TextView tv_search_count;
	private ListView lv_package_search;
	private List<PackageSearchEnrollModel> list;
	private PackageSearchAdapter adapter;
	/**
	 * Competition id cached under package_cmptId by PackageLoginActivity; it is sent with every
	 * search.
	 */
	private String cmptId;

	private static final int BARCODE_REQUEST = 120;

	private IntentFilter[] intentFilters;
	private String[][] techList;

	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.activity_package_search);
		this.handler = new MyHander(this);
		this.cmptId = PrefUtils.getString(getApplicationContext(),
				"package_cmptId", "");
		// With no cached competition the settings screen is opened; this activity is not finished
		// and stays beneath it.
		if(TextUtils.isEmpty(this.cmptId)){
			Intent intent = new Intent(this, PackageSettingActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		titleLayout.setLeftShowType(0, R.string.search);
		this.et_package_search = (EditText) findViewById(R.id.et_package_search);

		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_barcode).setOnClickListener(this);

		this.tv_search_count = (TextView) findViewById(R.id.tv_search_count);

		this.lv_package_search = (ListView) findViewById(R.id.lv_package_search);

		this.et_package_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							serachClick();
						}
						// Returning true consumes every editor action, not only search.
						return true;
					}
				});

		this.registerNFC();

	}
	
	/**
	 * Builds the tech lists and intent filters that onResume passes to foreground dispatch. The
	 * PendingIntent targets this same class with FLAG_ACTIVITY_SINGLE_TOP, so a tag tap reaches
	 * the running instance instead of stacking a new one. On a device without NFC mNfcAdapter
	 * stays null, which the lifecycle methods check. A disabled adapter opens the system NFC
	 * settings.
	 */
	private void registerNFC() {
		// Each inner array names a single technology, and the outer array lists alternatives, so a
		// tag matching any one of them qualifies.
		techList = new String[][] { new String[] { NfcV.class.getName() },
				new String[] { NfcF.class.getName() },
				new String[] { NfcA.class.getName() },
				new String[] { NfcB.class.getName() },
				new String[] { Ndef.class.getName() },
				new String[] { NdefFormatable.class.getName() },
				new String[] { MifareClassic.class.getName() },
				new String[] { MifareUltralight.class.getName() }, };

		intentFilters = new IntentFilter[] {
				new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
				new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
				new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED), };

		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null) {
			return;
		}

		if (!mNfcAdapter.isEnabled()) {
			startActivity(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS));
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mNfcAdapter != null) {

			// Foreground dispatch has to be released before the activity leaves the foreground; it
			// is paired with enableForegroundDispatch in onResume.
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mNfcAdapter != null) {

			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
					intentFilters, techList);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mNfcAdapter) {
			mNfcAdapter = null;
		}
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	public void back() {
		super.back();
		Intent intent = new Intent(this, PackageGetActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void handleMyMessage(Message msg) {
		super.handleMyMessage(msg);

		switch (msg.what) {
		// 79 carries a PackageSearchModel in obj. 80 and 81 only show a toast and leave the list
		// as search left it, already cleared.
		case 79:
			ToastUtils.showLong("检索成功！！");
			handleSearchData(msg);
			break;
		case 80:
			ToastUtils.showLong("检索出错！！");
			break;
		case 81:
			ToastUtils.showLong("检索失败！！");
			break;
		}
	}

	private void handleSearchData(Message msg) {
		PackageSearchModel model = (PackageSearchModel) msg.obj;
		// The enrolment count fills the placeholder of the package_search_number format string.
		String numbers = getString(R.string.package_search_number,
				model.getEnrollCount());
		this.tv_search_count.setText(numbers);
		this.tv_search_count.setVisibility(View.VISIBLE);
		// The model's list is kept in this field so search can clear the same list the adapter
		// shows.
		this.list = model.getEnrollList();

		adapter = new PackageSearchAdapter(this, this.list);
		this.lv_package_search.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			serachClick();
			break;
		case R.id.btn_barcode:
			barcode();
			break;
		}
	}

	private void serachClick() {
		String content = this.et_package_search.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showLong(getString(R.string.package_search_hint));
			return;
		}

		this.search(content);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BARCODE_REQUEST && resultCode == RESULT_OK) {
			String result = data.getExtras().getString("result");
			XLog.d("扫一扫 " + result);
			this.parseBarcode(result);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Accepts text with a '?' that also contains "value1", and uses only the first key=value pair
	 * after '?'. For "x?value1=ABC&y=1" the pair is "value1=ABC", so "ABC" is decrypted and
	 * searched as the phone. A pair without '=' or a decrypt failure falls into the catch.
	 */
	private void parseBarcode(String content) {
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showLong("二维码为空");
			return;
		}
		
		// The raw scanned text is shown before any parsing.
		ToastUtils.showLong(content);
		
		try {
			// 检查二维码是否是我们生成的
			int index_key = content.indexOf("?");
			int index_value1 = content.indexOf("value1");

			if (index_key == -1 || index_value1 == -1) {
				ToastUtils.showLong("抱歉，扫描的二维码不是我们生成的二维码！");
				return;
			}

			String substring = content.substring(index_key + 1);
			String[] keyValues = substring.split("&");
			if (keyValues.length > 0) {
				String keyValue1 = keyValues[0];
				String[] split1 = keyValue1.split("=");
				String value1 = split1[1];
				
				DESPlus desPlus = new DESPlus();
				String phone = desPlus.decrypt(value1);
				
				this.search(phone);
			} else {
				ToastUtils.showLong("抱歉，您扫描的二维码不是我们生成的二维码！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showLong("解析二维码出错！");
		}
	}

	private void barcode() {
		Intent intent = new Intent(this, CaptureZBarActivity.class);
		// The scanned text returns to onActivityResult under BARCODE_REQUEST.
		startActivityForResult(intent, BARCODE_REQUEST);
	}

	private void search(String phone) {

		// The count is hidden and the previous result emptied before the request, so old rows are
		// not shown while the query runs or after it fails.
		this.tv_search_count.setVisibility(View.INVISIBLE);
		if (this.list != null) {
			this.list.clear();
			if (this.adapter != null) {
				this.adapter.notifyDataSetChanged();
			}
		}

		// cmptId may be empty if init found none; the request is sent regardless.
		PackageProtocol.getInstance().getEnrollWorkInfo(cmptId, phone, handler);
	}
}
