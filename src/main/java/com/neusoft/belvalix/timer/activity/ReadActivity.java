/*
 * Turns NFC tag scans into timing records for the configured competition and checkpoint. Each scan
 * arrives through foreground dispatch in onNewIntent. The first NDEF record's payload is read,
 * decoded with DES when it carries an "en" prefix, and mapped to a mark number through SqliteUtil.
 * The result is then inserted into t_cmpt_record and appended to a record file. basicIDMap is the
 * shared state: displayCPName loads it from the first row of t_cmpt_cfg, and judgeCmpt/judgeCp
 * check it before scans, counts, the list and the upload timer are allowed. Receivers and the
 * upload service are started during setup and torn down in onDestroy; dispatch is enabled in
 * onResume and disabled in onPause.
 */
package com.neusoft.belvalix.timer.activity;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.BelvalixFileUtils;
import com.neusoft.encrypt.ExcelActivity;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.adapter.TimerSearchAdapter;
import com.neusoft.belvalix.timer.imp.NoSettingListener;
import com.neusoft.belvalix.timer.imp.UploadTimerSucessCallBack;
import com.neusoft.belvalix.timer.receiver.ChangeCmptOrActivityReceiver;
import com.neusoft.belvalix.timer.receiver.ChangeCpReceiver;
import com.neusoft.belvalix.timer.service.UploadRecordService;
import com.neusoft.belvalix.timer.utils.DESUtil;
import com.neusoft.belvalix.timer.utils.SqliteUtil;
import com.neusoft.belvalix.timer.view.NoSettingPromptDialog;
import com.neusoft.belvalix.timer.view.PromptDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ReadActivity extends BaseActivity {
    /**
     * displayCPName restarts the upload timer only when given CHANGE_CP_FLAG; NEW_CP_FLAG just
     * reloads the configuration.
     */
    private static final int CHANGE_CP_FLAG = 12;
    private static final int NEW_CP_FLAG = 11;
    /**
     * Page size handed to SqliteUtil.getTimerRecordList together with offset.
     */
    private static final int MAXNUMBER = 10;

    private TextView tv_cmpt_name;
    private TextView tv_cp_name;
    private TextView tv_card_no;
    private TextView tv_read_count;
    private TextView tv_upload_count;
    private ListView listView;


    /**
     * Passed as the paging offset with MAXNUMBER; this class never changes it, so the list always
     * starts from offset 0.
     */
    protected int offset = 0;
    /**
     * Filled in place by getTimerRecordList and shared with the adapter, so notifyDataSetChanged
     * shows new rows; reassigning it would detach the adapter from the data.
     */
    private List<HashMap<String, String>> list = new ArrayList<>();

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] intentFilters;
    private String[][] techList;
    private Tag tag;
    private SQLiteDatabase sqlite;

    /**
     * Holds the keys cpName, cpId, cmptId and cmptName; it stays null until displayCPName finds a
     * configuration row.
     */
    private HashMap<String, String> basicIDMap;
    private ChangeCmptOrActivityReceiver changeActivityReceiver;
    private ChangeCpReceiver changeCpReceiver;

    /**
     * DES key passed to DESUtil.decode for tag payloads that carry the "en" prefix.
     */
    private String key;
    private TimerSearchAdapter adapter;


    @Override
    protected void init(Bundle savedInstanceState) {

        super.init(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      //该屏幕长亮
        setContentView(R.layout.activity_read);
        // Every query and insert in this activity goes through this database, so initView's call
        // to displayCPName relies on init having set it first.
        sqlite = ((BelvalixApplication) getApplication()).getSqlite();
        registerReceivers();
        key = ExcelActivity.getKey();

        // While DeltaFlag is set, onNewIntent also shows this dialog instead of recording the
        // scan.
        if (BelvalixApplication.DeltaFlag) {
            PromptDialog.getInstance().showLoadingDialog(this, getString(R.string.time_msg));
        }
    }

    /**
     * Both receivers registered here are unregistered in onDestroy, so each registration must keep
     * its paired unregister there.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter("change_cmpt_or_activity");
        changeActivityReceiver = new ChangeCmptOrActivityReceiver();
        registerReceiver(changeActivityReceiver, filter);


        IntentFilter changeCpFilter = new IntentFilter("change_cp");
        changeCpReceiver = new ChangeCpReceiver();
        registerReceiver(changeCpReceiver, changeCpFilter);
    }

    @Override
    public void back() {
        super.back();
        Intent intent = new Intent(this, HomeActivity.class);
        // SINGLE_TOP reuses an existing HomeActivity at the top of the stack instead of stacking
        // another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    @Override
    public void searchNextPage() {
        super.searchNextPage();
        Intent intent = new Intent(this, TimerSearchActivity.class);
        startActivity(intent);

    }

    @Override
    protected void initView() {
        super.initView();
        titleLayout.setLeftShowType(2, R.string.timer);
        tv_cmpt_name = (TextView) findViewById(R.id.tv_cmpt_name);
        tv_cp_name = (TextView) findViewById(R.id.tv_cp_name);
        tv_card_no = (TextView) findViewById(R.id.tv_card_no);
        tv_read_count = (TextView) findViewById(R.id.tv_read_count);
        tv_upload_count = (TextView) findViewById(R.id.tv_upload_count);

        listView = (ListView) findViewById(R.id.listview);


        registerNFC();

        // Must run before the null check below so that basicIDMap is loaded; with no configuration
        // row the map stays null and neither label is set.
        displayCPName(NEW_CP_FLAG);
        if (basicIDMap != null) {
            tv_cmpt_name.setText(basicIDMap.get("cmptName"));
            tv_cp_name.setText(basicIDMap.get("cpName"));
        }

    }

    @Override
    protected void initData() {
        super.initData();
        showCount();
        displayListView();
        // The upload timer starts only when both ids parse as positive numbers; otherwise it is
        // left off until a checkpoint change restarts it.
        if (judgeCmpt() && judgeCp()) {
            //开启上传定时服务
            SqliteUtil.uploadTimerDataService(this, sqlite, basicIDMap.get("cmptId"), basicIDMap.get("cpId"), uploadSucessCallBack);
        }

        // Starts the service only if it is not already running; onDestroy stops it again.
        if (!ServiceUtils.isServiceRunning(UploadRecordService.class)) {
            Intent serviceIntent = new Intent(ReadActivity.this, UploadRecordService.class);
            startService(serviceIntent);
        }
    }


    private void registerNFC() {
        // Tag technologies handled by foreground dispatch
        techList = new String[][]{
                {NfcV.class.getName()},
                {NfcF.class.getName()},
                {NfcA.class.getName()},
                {NfcB.class.getName()},
                {Ndef.class.getName()},
                {NdefFormatable.class.getName()},
                {MifareClassic.class.getName()},
                {MifareUltralight.class.getName()}
        };

        intentFilters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)
        };

        // Targets this same activity with SINGLE_TOP, so a scanned tag is delivered to onNewIntent
        // of the running instance rather than to a new one.
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // With no adapter the field stays null, which makes onResume and onPause skip the dispatch
        // calls.
        if (mNfcAdapter == null) {
            ToastUtils.showLong("您的设备不支持NFC");
            return;
        }

        if (null != mNfcAdapter) {
            // Opens the NFC settings screen when NFC is off; dispatch is enabled only in onResume,
            // so it takes effect once the user comes back with NFC on.
            if (!mNfcAdapter.isEnabled()) {
                ToastUtils.showLong("请在系统设置中先启用NFC功能");
                startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            } else {
                ToastUtils.showLong("启动NFC注册成功...");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Scans are dropped, with a prompt, unless both the competition id and the checkpoint id
        // are positive; this also guarantees basicIDMap is non-null for the tag lookup.
        if (judgeCmpt() && judgeCp()) {
            if (BelvalixApplication.DeltaFlag) {
                PromptDialog.getInstance().showLoadingDialog(this, getString(R.string.time_msg));

            } else {
                // Both array slots stay null when there is no tag, no Ndef technology or an empty
                // payload; TextUtils.isEmpty treats null as empty, so the card label is cleared
                // and nothing is stored.
                String[] tagInfos = getTagInfoByEncode(intent);
                String markNo = tagInfos[1];
                String chipNo = tagInfos[0];
                XLog.d("markNo =" + markNo);
                if (!TextUtils.isEmpty(markNo)) {
                    tv_card_no.setText(markNo);
                    // The time is read once, so the database timestamp and the millis written to
                    // the file describe the same scan.
                    long currentTimeMillis = System.currentTimeMillis();
                    String currentTime = TimeUtils.millis2String(currentTimeMillis, "yyyy-MM-dd HH:mm:ss.SSS");
                    addRecordToDB(chipNo, markNo, currentTimeMillis, currentTime);
                } else {
                    tv_card_no.setText("");
                }
                showCount();
                displayListView();
            }
        } else {
            ToastUtils.showLong("请先设置CP点");
        }
    }

    private void addRecordToDB(String chipNo, String markNo, long currentTimeMillis, String currentTime) {
        // "0" defaults apply only if no configuration is loaded; onNewIntent checks the ids before
        // calling, so real ids are stored there.
        String cmptId = "0";
        String cpId = "0";
        if (basicIDMap != null) {
            cmptId = basicIDMap.get("cmptId");
            cpId = basicIDMap.get("cpId");
        }
        XLog.d("cmptId =" + cmptId + "====  cpId =" + cpId);
        ContentValues values = new ContentValues();

        values.put("chipNo", chipNo);
        values.put("markNo", markNo);
        values.put("cmptId", cmptId);
        values.put("cpId", cpId);
        values.put("timerTime", currentTime);
        // Every new scan is inserted with uploadStatus 0.
        values.put("uploadStatus", 0);


        sqlite.insert("t_cmpt_record", null, values);

        // Writes a comma-joined line in this order: markNo, chipNo, scan millis, the constant 0x01
        // (concatenated as "1"), cpId, the formatted scan time, and a second formatted time taken
        // at the moment of writing.
        BelvalixFileUtils.writeToRecord(markNo + "," + chipNo + "," + currentTimeMillis + "," + 0x01 + "," + cpId + "," +
                currentTime + "," + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));

    }

    /**
     * Same flow as getTagInfoByEncode but without DES handling: slot 0 gets the raw payload, and
     * the mark lookup uses that raw payload.
     */
    private String[] getTagInfo(Intent intent) {
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        String tagInfo = "";
        String markNo = "";
        String[] result = new String[2];
        if (tag != null) {
            String[] tlist = tag.getTechList();
            // Only the presence of Ndef in the tech list matters; parseNDEFMsg reads the message
            // from the intent extras, not from the tag.
            for (String techname : tlist) {
                if (TextUtils.equals(techname, Ndef.class.getName())) {
                    tagInfo = parseNDEFMsg(intent);
                }
            }
            XLog.d("parseNFC tagInfo =" + tagInfo);
            if (!TextUtils.isEmpty(tagInfo)) {
                markNo = SqliteUtil.getCmptMarkNo(sqlite, basicIDMap.get("cmptId"), tagInfo);
                result[0] = tagInfo;
                result[1] = markNo;
                XLog.d("parseNFC tagInfo =" + tagInfo + ",markNo = " + markNo);
            }
        }
        return result;
    }

    private String[] getTagInfoByEncode(Intent intent) {
        // Precondition: basicIDMap must be non-null, because the mark lookup reads cmptId from it.
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        String tagInfo = "";
        String markNo = "";
        String chipNo = "";

        String[] result = new String[2];
        if (tag != null) {
            String[] tlist = tag.getTechList();
            for (String techname : tlist) {
                if (TextUtils.equals(techname, Ndef.class.getName())) {
                    tagInfo = parseNDEFMsg(intent);
                }
            }
            XLog.d("parseNFCEncode tagInfo =" + tagInfo);
            if (!TextUtils.isEmpty(tagInfo)) {
                // "en" prefix marks a DES-encoded chip number
                if (tagInfo.startsWith("en") && tagInfo.length() > 16) {
                    tagInfo = tagInfo.substring(2);
                    chipNo = DESUtil.decode(key, tagInfo);
                } else {
                    chipNo = tagInfo;
                }
                // The mark number is looked up by the decoded chip number, so encoded and plain
                // tags for the same chip resolve to the same mark.
                markNo = SqliteUtil.getCmptMarkNo(sqlite, basicIDMap.get("cmptId"), chipNo);
                result[0] = chipNo;
                result[1] = markNo;
                XLog.d("parseNFCEncod tagInfo =" + tagInfo + ",markNo = " + markNo);
            }
        }
        return result;
    }

    /**
     * Reloads basicIDMap and the checkpoint label from t_cmpt_cfg. It returns true only when
     * cmptId is non-empty and cpId is a positive number. With CHANGE_CP_FLAG it also restarts the
     * upload timer.
     */
    private boolean displayCPName(int flag) {
        XLog.d("切换打卡点了！！！");
        if (basicIDMap != null) {
            String currentCmptId = basicIDMap.get("cmptId");
            XLog.d("切换前  cpId = " + basicIDMap.get("cpId") + "### cpName = " + basicIDMap.get("cpName") + "#### cmptId = " + currentCmptId);

        } else {
            XLog.d("还没有设置打卡点");
        }
        Cursor cursor = sqlite.rawQuery("select * from t_cmpt_cfg", null);
        boolean needUpload = false;
        if (cursor != null) {
            // getCount() is never negative, so only moveToNext decides. Just the first row is
            // used, and with no rows basicIDMap keeps its previous value.
            if (cursor.getCount() >= 0 && cursor.moveToNext()) {
                String cpName = cursor.getString(cursor.getColumnIndex("cpName"));
                String cpId = cursor.getString(cursor.getColumnIndex("cpId"));
                String cmptId = cursor.getString(cursor.getColumnIndex("cmptId"));
                String cmptName = cursor.getString(cursor.getColumnIndex("cmptName"));
                // A fresh map replaces the old one instead of being updated in place.
                basicIDMap = null;
                basicIDMap = new HashMap<>();
                basicIDMap.put("cpName", cpName);
                basicIDMap.put("cpId", cpId);
                basicIDMap.put("cmptId", cmptId);
                basicIDMap.put("cmptName", cmptName);

                if (!TextUtils.isEmpty(cpName)) {
                    tv_cp_name.setText(cpName);
                } else {
                    tv_cp_name.setText("请设置CP点");
                }
                XLog.d("切换后  cpId = " + cpId + "### cpName = " + cpName + "#### cmptId = " + cmptId);


                // Integer.parseInt throws NumberFormatException if cpId is not numeric; the same
                // holds in judgeCmpt and judgeCp.
                if (!TextUtils.isEmpty(cmptId)&&!TextUtils.isEmpty(cpId)&& Integer.parseInt(cpId) > 0) {
                    needUpload = true;
                }
            }
            cursor.close();
        }
        // The old upload task is shut down before a new one is started, so only one upload timer
        // runs, bound to the newly loaded ids.
        if (flag == CHANGE_CP_FLAG) {
            XLog.d("开启新的上传数据定时器！！！");
            //切换cp点后重置上传线程
            SqliteUtil.shutdownUploadTask();
            SqliteUtil.uploadTimerDataService(getApplicationContext(), sqlite, basicIDMap.get("cmptId"), basicIDMap.get("cpId"), uploadSucessCallBack);
        }

        return needUpload;
    }

    /**
     * Called by SqliteUtil's upload task after a successful upload, so the counts and the list
     * reflect the new upload state.
     */
    UploadTimerSucessCallBack uploadSucessCallBack = new UploadTimerSucessCallBack() {
        @Override
        public void uploadSucess() {
            refresh();
        }
    };

    public void refresh() {
        showCount();
        displayListView();
    }


    /**
     * When either id is invalid both count labels keep their previous text.
     */
    private void showCount() {
        if (judgeCmpt() && judgeCp()) {
            String cmptId = basicIDMap.get("cmptId");
            String cpId = basicIDMap.get("cpId");
            XLog.d("cmptId = " + cmptId + "//// cpId =" + cpId);
            int readCount = SqliteUtil.getTimerReadCount(sqlite, cmptId, cpId);
            int uploadCount = SqliteUtil.getTimerUploadCount(sqlite, cmptId, cpId);
            XLog.d("readCount = " + readCount + "//// uploadCount =" + uploadCount);
            tv_upload_count.setText(String.valueOf(uploadCount));
            tv_read_count.setText(String.valueOf(readCount));
        }
    }

    /**
     * True only for a non-empty cmptId greater than zero, so a stored "0" means no competition is
     * set.
     */
    private boolean judgeCmpt() {
        if (basicIDMap != null) {
            String cmptId = basicIDMap.get("cmptId");
            if (!TextUtils.isEmpty(cmptId) && Integer.parseInt(cmptId) > 0) {
                return true;
            }
        }
        return false;
    }

    private boolean judgeCp() {
        if (basicIDMap != null) {
            String cpId = basicIDMap.get("cpId");
            if (!TextUtils.isEmpty(cpId) && Integer.parseInt(cpId) > 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * The first valid call creates the adapter over the shared list; later calls only notify it,
     * because getTimerRecordList has already refilled that same list.
     */
    public void displayListView() {
        if (judgeCmpt() && judgeCp()) {
            String cmptId = basicIDMap.get("cmptId");
            String cpId = basicIDMap.get("cpId");
            SqliteUtil.getTimerRecordList(sqlite, cmptId, cpId, MAXNUMBER, offset, list);

            if (adapter == null) {
                adapter = new TimerSearchAdapter(this, list);
                listView.setAdapter(adapter);
                XLog.d("adapter = new ");
            } else {
                adapter.notifyDataSetChanged();
                XLog.d("adapter = old ");
            }
        }
    }


    /**
     * Returns the payload of the first record of the first NDEF message in the intent.
     */
    private synchronized String parseNDEFMsg(Intent intent) {

        String text = "";

        Parcelable[] data = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        // Only the first message and its first record are read. The whole payload is decoded as
        // UTF-8 with no header bytes skipped, and trim() removes only surrounding whitespace; an
        // empty string is returned when the intent has no NDEF messages.
        if (data != null && data.length > 0) {
            NdefMessage msgs = (NdefMessage) data[0];
            NdefRecord record = null;
            if (null != msgs)
                record = msgs.getRecords()[0];

            if (null != record) {
                try {
                    text = new String(record.getPayload(), "UTF-8").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Foreground dispatch is active only between onResume and onPause, and only while NFC is
        // enabled.
        if ((null != mNfcAdapter) && (mNfcAdapter.isEnabled())) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, intentFilters, techList);
        }
        // Reloads the configuration when the ids are invalid, for example after returning from
        // settings; if it still has no valid checkpoint, a dialog asks the user to configure one.
        if (!judgeCmpt() || !judgeCp()) {
            if (!displayCPName(NEW_CP_FLAG)) {
                showSettingDialog();
            }
        }

    }

    private void showSettingDialog() {
        NoSettingListener listener = new NoSettingListener() {
            @Override
            public void confirm() {
                Intent intent = new Intent(ReadActivity.this, LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void cancel() {
                finish();
            }
        };
        NoSettingPromptDialog instance = NoSettingPromptDialog.getInstance();
        instance.setListener(listener);
        instance.showLoadingDialog(this, "暂未获取到赛事信息,请去设置");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mNfcAdapter) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }


    //当应用退出的时候，销毁定时任务
    @Override
    protected void onDestroy() {
        // Tears down everything this activity started: the upload task, both receivers, and the
        // upload service if it is still running.
        super.onDestroy();
        if (mNfcAdapter != null) {
            mNfcAdapter = null;
        }
        SqliteUtil.shutdownUploadTask();

        unregisterReceiver(changeActivityReceiver);
        changeActivityReceiver = null;

        unregisterReceiver(changeCpReceiver);
        changeCpReceiver = null;

        if (ServiceUtils.isServiceRunning(UploadRecordService.class)) {
            Intent serviceIntent = new Intent(ReadActivity.this, UploadRecordService.class);
            stopService(serviceIntent);
        }
        System.gc();

    }

    /**
     * Writes a fixed text record to the scanned tag. Ndef.get returns null for tags without NDEF
     * support, and IO or format errors are only printed.
     */
    public void writeNdefTag(Intent intent) {
        Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Ndef ndefTech = Ndef.get(nfcTag);
        try {
            ndefTech.connect();
            NdefMessage NdefMessage = new NdefMessage(new NdefRecord[]{createTextRecord("Test-10112")});
            ndefTech.writeNdefMessage(NdefMessage);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the payload as one status byte equal to the language-code length, then the ASCII code
     * of Locale.CHINA's language, then the UTF-8 text. For "Test-10112" and language "zh" that
     * gives 1+2+10 = 13 bytes with data[0] = 2. The record is created with TNF_MIME_MEDIA and the
     * RTD_TEXT type bytes.
     */
    public NdefRecord createTextRecord(String profile) {
        byte[] language = Locale.CHINA.getLanguage().getBytes(Charset.forName("US-ASCII"));
        byte[] text = profile.getBytes(Charset.forName("UTF-8"));
        char status = (char) (0 + language.length);
        byte[] data = new byte[1 + language.length + text.length];
        data[0] = (byte) status;
        System.arraycopy(language, 0, data, 1, language.length);
        System.arraycopy(text, 0, data, 1 + language.length, text.length);
        NdefRecord record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, NdefRecord.RTD_TEXT, new byte[0], data);
        return record;
    }


    //切换赛事或者活动
    public void changeCmptCpInfo() {

        // CHANGE_CP_FLAG makes displayCPName restart the upload timer for the new ids before the
        // counts and the list are refreshed.
        displayCPName(CHANGE_CP_FLAG);
        showCount();
        displayListView();
    }

}
