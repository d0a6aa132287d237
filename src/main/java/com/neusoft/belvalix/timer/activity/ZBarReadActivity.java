/*
 * Records a timing entry for each barcode scanned on a separate capture screen, tied to the
 * competition and checkpoint held in the first row of t_cmpt_cfg. displayCPName loads that row
 * into basicIDMap, and initData acts only once the map is filled: it shows the read and uploaded
 * counts, fills the record list and starts a periodic upload task through SqliteUtil, whose
 * success callback calls refresh. A scan goes barcode_login, then CaptureZBarActivity, then
 * onActivityResult, then checkInBarcode. checkInBarcode inserts a row into t_cmpt_record, appends
 * a line to a record file and redraws the counts and the list. onDestroy shuts down the upload
 * task and stops UploadRecordService.
 */
package com.neusoft.belvalix.timer.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.BelvalixFileUtils;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.adapter.TimerSearchAdapter;
import com.neusoft.belvalix.timer.imp.UploadTimerSucessCallBack;
import com.neusoft.belvalix.timer.service.UploadRecordService;
import com.neusoft.belvalix.timer.utils.SqliteUtil;
import com.neusoft.belvalix.timer.view.PromptDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZBarReadActivity extends BaseActivity
{
    /**
     * Shared database taken from the application in init; every count, list and insert in this
     * class goes through it.
     */
    private SQLiteDatabase sqlite;
    
    private TextView tv_cmpt_name;
    
    private TextView tv_cp_name;
    
    private TextView tv_card_no;
    
    private TextView tv_read_count;
    
    private TextView tv_upload_count;
    
    private ListView listView;
    
    //扫描跳转Activity RequestCode
    private static final int SCANNIN_GREQUEST_CODE = 100;
    
    /**
     * Start row for the record list query; this class never changes it, so the list requests rows
     * from 0, up to MAXNUMBER (10).
     */
    protected int offset = 0;
    
    private static final int MAXNUMBER = 10;
    
    private static final String TAG = "ZBarRead";
    
    /**
     * Holds the keys cmptName, cpName, cmptId and cpId from the first t_cmpt_cfg row. It stays
     * null until displayCPName finds a row, and each later call replaces it with a new map.
     */
    private HashMap<String, String> basicIDMap;
    
    /**
     * The same list instance is filled by SqliteUtil.getTimerRecordList and held by the adapter.
     * It must be changed in place, not reassigned, or notifyDataSetChanged would show stale rows.
     */
    private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();;
    
    private TimerSearchAdapter adapter;
    
    /**
     * Passed to displayCPName when only loading the checkpoint; CHANGE_CP_FLAG also restarts the
     * upload task.
     */
    private static final int NEW_CP_FLAG = 11;
    
    private static final int CHANGE_CP_FLAG = 12;
    
    /**
     * Handed to every uploadTimerDataService call, so each successful upload re-reads the counts
     * and the list through refresh.
     */
    UploadTimerSucessCallBack uploadSucessCallBack = new UploadTimerSucessCallBack()
    {
        
        @Override
        public void uploadSucess()
        {
            refresh();
        }
    };
    
    @Override
    protected void init(Bundle savedInstanceState)
    {
        super.init(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置屏幕常亮
        
        setContentView(R.layout.activity_zbar_read);
        // The database must be set here, before initView's displayCPName runs its query.
        this.sqlite = ((BelvalixApplication) getApplication()).getSqlite();
        // While DeltaFlag is set, a loading dialog is shown; checkInBarcode checks the same flag
        // and records nothing in that state.
        if (BelvalixApplication.DeltaFlag)
        {
            PromptDialog.getInstance().showLoadingDialog(this, this.getString(R.string.time_msg));
        }
    }
    
    @Override
    public void back()
    {
        super.back();
        this.finish();
    }
    
    /**
     * After the base handling, opens TimerSearchActivity on top of this screen.
     */
    public void searchNextPage()
    {
        super.searchNextPage();
        Intent intent = new Intent(this, TimerSearchActivity.class);
        startActivity(intent);
    }
    
    /**
     * Takes a View so it can serve as a click handler. It launches the scanner with request code
     * 100 and src set to this class, so onActivityResult can recognise the returned result.
     */
    public void barcode_login(View view)
    {
        Intent intent = new Intent();
        intent.setClass(this, CaptureZBarActivity.class);
        intent.putExtra("src", "ZBarReadActivity");
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }
    
    @Override
    protected void initView()
    {
        super.initView();
        titleLayout.setLeftShowType(2, R.string.timer_zbar);
        tv_cmpt_name = (TextView) this.findViewById(R.id.tv_cmpt_name);
        tv_cp_name = (TextView) this.findViewById(R.id.tv_cp_name);
        tv_card_no = (TextView) this.findViewById(R.id.tv_card_no);
        tv_read_count = (TextView) this.findViewById(R.id.tv_read_count);
        tv_upload_count = (TextView) this.findViewById(R.id.tv_upload_count);
        listView = (ListView) findViewById(R.id.listview);
        // Text views must be found before this call, because displayCPName writes the checkpoint
        // name into tv_cp_name.
        this.displayCPName(NEW_CP_FLAG);
        if (basicIDMap != null)
        {
            tv_cmpt_name.setText(basicIDMap.get("cmptName"));
            tv_cp_name.setText(basicIDMap.get("cpName"));
        }
    }
    
    /*
     * 初始化数据
     */
    @Override
    protected void initData()
    {
        super.initData();
        // Without a configured checkpoint, no counts or list are shown and no upload task is
        // started.
        if (basicIDMap != null)
        {
            showCount();
            displayListView();
            
            SqliteUtil.uploadTimerDataService(this,
                sqlite,
                basicIDMap.get("cmptId"),
                basicIDMap.get("cpId"),
                uploadSucessCallBack);
        }
        // Starts UploadRecordService only when it is not already running; onDestroy stops it
        // again.
        if (!ServiceUtils.isServiceRunning(UploadRecordService.class))
        {
            startService(new Intent(this, UploadRecordService.class));
        }
    }
    
    /**
     * 保存计时记录到数据库并写入记录文件。
     */
    private void addRecordToDB(String chipNO, String cardNO, long LT, String timerTime)
    {
        // Ids default to "0" when no checkpoint is configured, so the record is still stored.
        String cmptId = "0";
        String cpId = "0";
        if (basicIDMap != null)
        {
            cmptId = basicIDMap.get("cmptId");
            cpId = basicIDMap.get("cpId");
        }
        XLog.d("cmptId =" + cmptId + "====  cpId =" + cpId);
        ContentValues values = new ContentValues();
        
        values.put("chipNo", chipNO);
        values.put("markNo", cardNO);
        values.put("cmptId", cmptId);
        values.put("cpId", cpId);
        values.put("timerTime", timerTime);
        // Every new row starts with uploadStatus 0.
        values.put("uploadStatus", 0);
        
        sqlite.insert("t_cmpt_record", null, values);
        
        // Appends one comma-separated line: card number, chip number, scan time in milliseconds,
        // the constant 1, cpId, the formatted scan time and the formatted time of writing. For
        // card "A12", chip "C7" and cpId "3", the line starts "A12,C7,<millis>,1,3,".
        BelvalixFileUtils.writeToRecord(cardNO + "," + chipNO + "," + LT + ",1," + cpId + "," + timerTime + "," + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
        
    }
    
    /**
     * Reads the first t_cmpt_cfg row into a new basicIDMap and shows its cpName, or a prompt when
     * that name is empty. It returns true only when cmptId and cpId are non-empty and cpId, which
     * must be numeric text, parses above 0: "3" gives true, "0" gives false.
     */
    private boolean displayCPName(int one)
    {
        boolean result = false;
        XLog.d("切换打卡点了！！！");
        if (basicIDMap != null)
        {
            String cmptId = basicIDMap.get("cmptId");
            XLog.d("切换前  cpId = " + basicIDMap.get("cpId") + "### cpName = "
                + basicIDMap.get("cpName") + "#### cmptId = " + cmptId);
            
        }
        else
        {
            XLog.d("还没有设置打卡点");
        }
        
        Cursor cursor = this.sqlite.rawQuery("select * from t_cmpt_cfg", null);
        
        if (cursor != null)
        {
            int count = cursor.getCount();
            if (count >= 0)
            {
                // Only the first row is read; any further config rows are ignored. With no rows,
                // basicIDMap keeps its previous value.
                if (cursor.moveToNext())
                {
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
                    
                    if (!TextUtils.isEmpty(cpName))
                    {
                        tv_cp_name.setText(cpName);
                    }
                    else
                    {
                        tv_cp_name.setText("请设置CP点");
                    }
                    
                    XLog.d("切换后  cpId = " + cpId + "### cpName = " + cpName + "#### cmptId = " + cmptId);
                    if (!TextUtils.isEmpty(cmptId) && !TextUtils.isEmpty(cpId) && Integer.parseInt(cpId) > 0)
                    {
                        result = true;
                    }
                }
            }
            cursor.close();
        }
        
        // With CHANGE_CP_FLAG, the running upload task is shut down before a new one is started
        // with the ids just loaded, so uploads follow the new checkpoint.
        if (one == CHANGE_CP_FLAG)
        {
            XLog.d("开启新的上传数据定时器！！！");
            SqliteUtil.shutdownUploadTask();
            SqliteUtil.uploadTimerDataService(this.getApplicationContext(),
                this.sqlite,
                basicIDMap.get("cmptId"),
                basicIDMap.get("cpId"),
                uploadSucessCallBack);
        }
        return result;
    }
    
    /**
     * Public so that the upload callback can redraw the counts and the list after each successful
     * upload.
     */
    public void refresh()
    {
        showCount();
        displayListView();
    }
    
    /*
     * 显示读取的卡数和已经上传服务器的卡数
     */
    private void showCount()
    {
        // Both counts are scoped to the current cmptId and cpId from basicIDMap.
        String cmptId = basicIDMap.get("cmptId");
        String cpId = basicIDMap.get("cpId");
        
        XLog.d("cmptId = " + cmptId + "//// cpId =" + cpId);
        int readCount = SqliteUtil.getTimerReadCount(sqlite, cmptId, cpId);
        int uploadCount = SqliteUtil.getTimerUploadCount(sqlite, cmptId, cpId);
        XLog.d("readCount = " + readCount + "//// uploadCount =" + uploadCount);
        tv_upload_count.setText(String.valueOf(uploadCount));
        tv_read_count.setText(String.valueOf(readCount));
    }
    
    public void displayListView()
    {
        String cmptId = basicIDMap.get("cmptId");
        String cpId = basicIDMap.get("cpId");
        
        // Passes the shared list, MAXNUMBER and offset to the query. The adapter is created on the
        // first call and only notified on later ones.
        SqliteUtil.getTimerRecordList(sqlite, cmptId, cpId, MAXNUMBER, offset, list);
        
        if (adapter == null)
        {
            adapter = new TimerSearchAdapter(this, list);
            listView.setAdapter(adapter);
            XLog.d("adapter = new ");
        }
        else
        {
            adapter.notifyDataSetChanged();
            XLog.d("adapter = old ");
        }
    }
    
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the upload task started in initData, and stops the service if it is still
        // running.
        SqliteUtil.shutdownUploadTask();
        if (ServiceUtils.isServiceRunning(UploadRecordService.class))
        {
            this.stopService(new Intent(this, UploadRecordService.class));
        }
        System.gc();
        
    }
    
    /**
     * Rejects an empty scan with a toast. Otherwise, unless DeltaFlag is set, it looks up the chip
     * number for the scanned mark number, stores the record and refreshes the counts and list.
     */
    private void checkInBarcode(final String result)
    {
        String markNo = result;
        String cardNO = "";
        if (TextUtils.isEmpty(markNo))
        {
            ToastUtils.showLong("扫描的二维码是空值！");
            return;
        }
        
        if (BelvalixApplication.DeltaFlag)
        {
            PromptDialog.getInstance().showLoadingDialog(ZBarReadActivity.this, this.getString(R.string.time_msg));
        }
        else
        {
            
            // The chip number is resolved from the scanned mark number within the current
            // competition.
            String chipNO = SqliteUtil.getCmptChipNo(sqlite, basicIDMap.get("cmptId"), markNo);
            cardNO = markNo;
            
            XLog.d("markNo =" + markNo);
            
            if (!TextUtils.isEmpty(cardNO))
            {
                tv_card_no.setText(cardNO);
                // One timestamp feeds both the millisecond field and the formatted time, so the
                // stored record and the file line agree.
                long nowTime = System.currentTimeMillis();
                String timer = TimeUtils.millis2String(nowTime, "yyyy-MM-dd HH:mm:ss.SSS");
                
                addRecordToDB(chipNO, cardNO, nowTime, timer);
            }
            else
            {
                tv_card_no.setText("");
            }
            showCount();
            displayListView();
        }
        
    }
    
    /**
     * 处理扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 100 with RESULT_OK are handled, so a cancelled scan
        // records nothing; the scanned text comes from the "result" extra.
        if (requestCode == SCANNIN_GREQUEST_CODE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Bundle bundle = data.getExtras();
                String resultString = bundle.getString("result");
                XLog.d(resultString);
                
                checkInBarcode(resultString);
                
            }
        }
    }
}
