/*
 * Searches records at the configured cpId for a keyword found in markNo or chipNo, newest recordId
 * first, in pages of 20, and holds NFC foreground dispatch while resumed. init reads cpId and
 * cmptId from the first row of t_cmpt_cfg. Each text change calls search, which bumps searchSeq,
 * clears the list and starts serachCardInfo on a new thread. The thread sends its rows to handler
 * tagged with that sequence, and handleMyMessage drops SUCCESS or FAILURE results whose tag is no
 * longer current. Scrolling to the last row loads the next page at offset list.size() and appends
 * it through setAdapterData.
 */
package com.neusoft.belvalix.timer.activity;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.adapter.TimerSearchAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class TimerSearchActivity extends BaseActivity {

	private EditText et_timer_search;
	protected String keyword;
	public static final int SUCCESS = 0;
	private static final int FAILURE = 1;
	protected static final int NO_CP = 2;
	private ListView lv_search;
	private TextView tv_show;
	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	private IntentFilter[] intentFilters;
	private String[][] techList;
	private TimerSearchAdapter adapter;
	/**
	 * Start row of the next page: 0 for a new keyword, list.size() when scrolling loads more.
	 */
	protected int offset = 0;
	protected int maxnumber = 20;
	/**
	 * Raised once per new keyword; each query copies it into arg1. For example, typing "ab" then
	 * "abc" gives sequences 1 and 2, so a late "ab" result with arg1 1 is dropped.
	 */
	private int searchSeq = 0;
	private SQLiteDatabase sqlite;
	/**
	 * When empty, a query sends NO_CP instead of touching t_cmpt_record.
	 */
	private String cpId;
	private String cmptId;
	private static ProgressDialog progress;
	/**
	 * Static, so it is shared by every instance of this activity and outlives each one.
	 */
	private static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timer_search);
		handler = new MyHander(this);
		sqlite = ((BelvalixApplication) this.getApplicationContext()).getSqlite();
		// Only the first row is read; if the table is empty, cpId stays null and each query ends
		// in NO_CP.
		Cursor cursor = sqlite.rawQuery("select * from t_cmpt_cfg", null);
		if (cursor != null) {
			if (cursor.getCount() >= 0 && cursor.moveToNext()) {
				cpId = cursor.getString(cursor.getColumnIndex("cpId"));
				cmptId = cursor.getString(cursor.getColumnIndex("cmptId"));
			}
			cursor.close();
		}
	}

	@Override
	public void back() {
		super.back();
		finish();
	}

	@Override
	protected void initView() {
		super.initView();
		titleLayout.setLeftShowType(3, R.string.search);

		et_timer_search = titleLayout.getSearchEdittext();
		lv_search = (ListView) findViewById(R.id.lv_search);
		tv_show = (TextView) findViewById(R.id.tv_show);
		lv_search.setOnScrollListener(listener);
		
		/**
		 * 文本监听事件
		 */
		et_timer_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts a search, and so a background query thread, per keystroke.
				search();
			}
		});
		registerNFC();
	}

	private void registerNFC() {
		// Each inner array holds one technology, so a tag supporting any one of them is dispatched
		// here.
		techList = new String[][] { { NfcV.class.getName() },
				{ NfcF.class.getName() }, { NfcA.class.getName() },
				{ NfcB.class.getName() }, { Ndef.class.getName() },
				{ NdefFormatable.class.getName() },
				{ MifareClassic.class.getName() },
				{ MifareUltralight.class.getName() } };

		intentFilters = new IntentFilter[] {
				new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
				new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
				new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED), };

		// The PendingIntent targets this activity with FLAG_ACTIVITY_SINGLE_TOP, so a scanned tag
		// is delivered to the instance on top instead of starting a new one.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

		// Without NFC hardware the adapter stays null, and onResume and onPause skip dispatch.
		if (mNfcAdapter == null) {
			return;
		}

		// Opens the system NFC settings without waiting; dispatch is still enabled in onResume.
		if (!mNfcAdapter.isEnabled()) {
			// 如果nfc功能没有开启，需要打开系统的设置界面
			Intent setIntent = new Intent(Settings.ACTION_NFC_SETTINGS);
			startActivity(setIntent);
		}
		
	}

    
	@Override
	protected void onPause() {
		super.onPause();
		if (mNfcAdapter != null) {
			// Foreground dispatch is tied to the resumed state, so it is turned off here and
			// turned back on in onResume.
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
	public void search() {
		keyword = et_timer_search.getText().toString().trim();
		// Returns before any reset, so clearing the field leaves the last results on screen.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		offset = 0;
		searchSeq++;
		if (list!=null) {
			list.clear();
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
		}
		serachCardInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNfcAdapter != null) {
			mNfcAdapter = null;
		}
	}

	@Override
	public void handleMyMessage(Message msg) {
		// The progress dialog is dismissed for every message, including stale ones.
		super.handleMyMessage(msg);
		if (progress != null) {
			progress.dismiss();
		}
		switch (msg.what) {
		case SUCCESS:
			// Results from an older keyword are ignored; NO_CP has no such check and always shows
			// its toast.
			if (msg.arg1 != searchSeq) {
				break;
			}
			ArrayList<HashMap<String, String>> searchlist = (ArrayList<HashMap<String, String>>) msg.obj;
			setAdapterData(searchlist);
			break;
		case FAILURE:
			if (msg.arg1 != searchSeq) {
				break;
			}
			setNoData();
			break;

		case NO_CP:
			ToastUtils.showLong("请先设置cp点再检索数据！");
			break;
		default:
			break;
		}
	}

	private void serachCardInfo() {
		tv_show.setVisibility(View.GONE);
		// Copies keyword, offset and searchSeq into finals before starting the thread, so the
		// query runs with the values of this call even if the UI changes them meanwhile.
		final String kw = keyword;
		final int off = offset;
		final int seq = searchSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(cpId)) {
					Message msg = new Message();
					msg.what = NO_CP;
					handler.sendMessage(msg);
					return;
				}
				// 拼接sql语句
				String sql = "select * from t_cmpt_record  where cpId = ? "
						+ "" + " and (markNo like ? or chipNo like ?) "
						+ "order by recordId desc limit ? offset ?";
				// 参数
				String[] seletcionArgs = { cpId, "%" + kw + "%",
						"%" + kw + "%", String.valueOf(maxnumber),
						String.valueOf(off) };
				// The keyword is bound as "%kw%", so it matches anywhere in either column; limit
				// and offset are bound as strings. For example, kw "12" at offset 20 returns the
				// 21st to 40th newest matches.
				Cursor cursor = sqlite.rawQuery(sql, seletcionArgs);
				ArrayList<HashMap<String, String>> searchlist = parseCursorData(cursor);
				// An empty page becomes FAILURE; the rows still travel in obj either way.
				Message msg = Message.obtain();
				if (searchlist.size() > 0) {
					msg.what = SUCCESS;
				} else {
					msg.what = FAILURE;
				}
				msg.obj = searchlist;
				msg.arg1 = seq;
				handler.sendMessage(msg);

			}
		}).start();
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_timer_search.getWindowToken(), 0);
	}

	/**
	 * Copies markNo, timerTime and uploadStatus into the listview_record* keys, closes the cursor,
	 * and returns an empty list for a null or empty cursor.
	 */
	private ArrayList<HashMap<String, String>> parseCursorData(Cursor cursor) {
		ArrayList<HashMap<String, String>> searchlist = new ArrayList<HashMap<String, String>>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String markNo = cursor.getString(cursor
							.getColumnIndex("markNo"));
					String timerTime = cursor.getString(cursor
							.getColumnIndex("timerTime"));
					int uploadStatus = cursor.getInt(cursor
							.getColumnIndex("uploadStatus"));
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("listview_recordno", markNo);
					map.put("listview_recordtime", timerTime);
					map.put("listview_recordstatus",String.valueOf(uploadStatus));
					searchlist.add(map);
				}
			}
			cursor.close();
		}
		return searchlist;
	}
    
	/**
	 * Appends rather than replaces; search clears the list first, so only scrolled pages add to
	 * earlier rows.
	 */
	private void setAdapterData(ArrayList<HashMap<String, String>> searchlist) {
		list.addAll(searchlist);
		if (adapter == null) {
			adapter = new TimerSearchAdapter(this, list);
			lv_search.setAdapter(adapter);
		} else {
			lv_search.requestLayout();
			adapter.notifyDataSetChanged();
		}
	}
    
	/**
	 * tv_show, which each query hides first, becomes visible only when nothing is loaded; an empty
	 * later page keeps the existing rows.
	 */
	private void setNoData() {
		if (list==null||list.size()==0) {
			tv_show.setVisibility(View.VISIBLE);
		}
		if (adapter != null) {
			lv_search.requestLayout();
			adapter.notifyDataSetChanged();
		}
	}
    
	
 
	AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
        
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				// Same paging rule as in StatisticsActivity: when idle on the last loaded row, the
				// next 20 rows are queried from offset list.size().
				if (view.getLastVisiblePosition() == (list.size() - 1)) {
					offset = list.size();
					serachCardInfo();
				}
			}
		}
	};
 

	/**
	 * Builds the same message as the query thread but leaves arg1 at 0, so handleMyMessage accepts
	 * it only while searchSeq is still 0.
	 */
	private void setHandler(Cursor cursor) {
		ArrayList<HashMap<String, String>> searchlist = parseCursorData(cursor);
		Message msg = Message.obtain();
		if (searchlist.size() > 0) {
			msg.what = SUCCESS;
		} else {
			msg.what = FAILURE;
		}
		msg.obj = searchlist;
		handler.sendMessage(msg);
    
	}
  
}
