/*
 * Runs a check-in screen that finds enrolled people in the local SQLite database by NFC tag,
 * scanned QR code or typed code, and marks them as checked in. The three radio buttons set
 * chooseType (1 NFC, 2 barcode, 3 code), and every lookup goes through commonCheckIn, which
 * queries SqliteUtil with cmptId, chooseType and the input. A single match is checked in at once,
 * and several matches are listed so one can be confirmed through checkInConfirmListener. A
 * successful check-in stamps the time, refreshes the list, appends a text line through
 * BelvalixFileUtils and broadcasts a "checkin" intent. Scan results and NFC intents reach this
 * screen through the public handleActivityResult and handleNfcData methods.
 */
package com.neusoft.belvalix.timer.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.BelvalixBaseActivity;
import com.belvalix.monitor.BelvalixFileUtils;
import com.lidroid.xutils.ViewUtils;
import com.neusoft.encrypt.ExcelActivity;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.adapter.CheckInAdapter;
import com.neusoft.belvalix.timer.domain.entity.EnrollPersonBean;
import com.neusoft.belvalix.timer.imp.CheckInConfirmListener;
import com.neusoft.belvalix.timer.utils.ActivityUtils;
import com.neusoft.belvalix.timer.utils.DESUtil;
import com.neusoft.belvalix.timer.utils.SqliteUtil;
import com.neusoft.belvalix.timer.view.PromptDialog;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class SignInActivity extends BelvalixBaseActivity {

    // 扫描二维码识别 部分的
    private static final int SCANNIN_GREQUEST_CODE = 100;
    private RadioButton    rb_nfc, rb_barcode, rb_vertification;
    private View line_nfc, line_barcode, line_vertification;
    private ListView lv_signin;
    private TextView tv_signin_name;
    private Button btn_barcode, btn_vertification;

    private RelativeLayout rl_vertification;
    private EditText et_vertification_serach;

    private SQLiteDatabase sqlite;
    /**
     * Current event id, read from the database in init and replaceable through setCmptId; a value
     * of zero or less means no event is set, and the barcode and code paths stop there.
     */
    private int cmptId;
    /**
     * Key from ExcelActivity.getKey(), used only to decode NFC tag text that begins with "en".
     */
    private String key;
    /**
     * Lookup mode passed to SqliteUtil: 1 NFC, 2 barcode, 3 typed code; it starts at 2 and is
     * reset by onCheckedChangeListener.
     */
    private int chooseType = 2;
    private CheckInAdapter checkInAdapter;
    private List<EnrollPersonBean> memberLsit;
    /**
     * Shared between commonCheckIn, which clears it before the query, and updateCheckInStatus,
     * which fills it with the check-in timestamp.
     */
    private String curentTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init sets the content view and loads the database before initView looks up views and key
        // is read.
        init(savedInstanceState);
        initView();
        key = ExcelActivity.getKey();

        // 网络时间与手机时间不一致时提示
        if(BelvalixApplication.DeltaFlag){
            // Returning here skips adding this activity to the ActivityUtils queue, though
            // onDestroy still calls removeActivity.
            PromptDialog.getInstance().showLoadingDialog(SignInActivity.this, getString(R.string.time_msg));
            return;
        }

        //添加此activity到队列中
        ActivityUtils.getInstance().addActivity(this);

    }

    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_in);
        ViewUtils.inject(this);
        // Uses the single database held by the application, so this screen shares it with the rest
        // of the app.
        sqlite = ((BelvalixApplication) getApplicationContext()).getSqlite();
        cmptId = SqliteUtil.getCurrentCmptId(sqlite);
    }

    protected void initView() {
        rb_nfc = (RadioButton) findViewById(R.id.rb_nfc);
        rb_barcode = (RadioButton) findViewById(R.id.rb_barcode);
        rb_vertification = (RadioButton) findViewById(R.id.rb_vertification);

        line_nfc = findViewById(R.id.line_nfc);
        line_barcode = findViewById(R.id.line_barcode);
        line_vertification = findViewById(R.id.line_vertification);

        lv_signin = (ListView) findViewById(R.id.lv_signin);
        tv_signin_name = (TextView) findViewById(R.id.tv_signin_name);
        btn_barcode = (Button) findViewById(R.id.btn_barcode);

        rl_vertification = (RelativeLayout) findViewById(R.id.rl_vertification);
        btn_vertification = (Button) findViewById(R.id.btn_vertification);
        et_vertification_serach = (EditText) findViewById(R.id.et_vertification_serach);

        rb_nfc.setOnCheckedChangeListener(onCheckedChangeListener);
        rb_barcode.setOnCheckedChangeListener(onCheckedChangeListener);
        rb_vertification.setOnCheckedChangeListener(onCheckedChangeListener);

        et_vertification_serach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    checkInVertification();
                }
                // Returns true for every editor action, so the action is consumed even when it is
                // not a search.
                return true;
            }
        });

        btn_vertification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInVertification();
            }
        });

        btn_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cmptId <= 0) {
                    ToastUtils.showLong("你还没有设置活动信息！");
                    return;
                }

                barcode_login();

            }
        });
    }

    /**
     * 扫描二维码二维码到指定activity
     *
     */
    protected void barcode_login() {

        Intent intent = new Intent();
        intent.setClass(SignInActivity.this, CaptureZBarActivity.class);
        intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("src", "CheckInMainActivity");
        // Launched from the parent activity, so the scan result is delivered to the parent rather
        // than to this activity.
        getParent().startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }

    private void checkInBarcode(String qrCode) {

        if (TextUtils.isEmpty(qrCode)) {
            ToastUtils.showLong("扫描的二维码是空值！");
            return;
        }
        try {
            // Only the text after the first "?" is read; for example "x?a=5&b=12&c=1" gives
            // "a=5&b=12&c=1".
            int index = qrCode.indexOf("?");
            if (index == -1) {
                ToastUtils.showLong("扫描的二维码不是我们生成的二维码！");
                return;
            }

            String endString = qrCode.substring(index + 1);

            XLog.d("test index = " + index + ", endString = " + endString);
            String[] qrInfoLists = endString.split("&");
            // Exactly three parts are needed; they are read by position, and their key names are
            // never checked.
            if (qrInfoLists.length != 3) {
                ToastUtils.showLong("扫描的二维码不是我们生成的二维码！");
                return;
            }

            String TempCmptId = qrInfoLists[0];
            String TempMbeId = qrInfoLists[1];
            String TempSigninfo = qrInfoLists[2];

            String[] cmptIds = TempCmptId.split("=");
            String[] mbeIds = TempMbeId.split("=");
            String[] signinfos = TempSigninfo.split("=");

            // Each part's value is taken from after its first "=": in the example, event 5, member
            // 12 and sign info 1; a part with no "=" throws and ends in the generic catch below.
            int curCmptId = Integer.parseInt(cmptIds[1]);
            int mbeId = Integer.parseInt(mbeIds[1]);
            int signinfo = Integer.parseInt(signinfos[1]);

            //判断当前cmptId 和 二维码里面的cmptId是否一样
            if (curCmptId != cmptId) {
                ToastUtils.showLong("扫描的二维码不是这场活动的二维码！");
                return;
            }

            // An empty search string and chip number leave only the member id and sign info to
            // drive the lookup.
            commonCheckIn("", mbeId, signinfo, "");

        } catch (NumberFormatException ne) {
            ToastUtils.showLong("你的二维码有问题！");
            ne.printStackTrace();
        } catch (PatternSyntaxException pse) {
            ToastUtils.showLong("你的二维码有问题！");
            pse.printStackTrace();
        } catch (Exception e) {
            ToastUtils.showLong("你的二维码有问题！");
            e.printStackTrace();
        }

    }

    private void checkInVertification() {

        if (cmptId <= 0) {
            ToastUtils.showLong("你还没有设置活动信息！");
            return;
        }

        String vertificationCode = et_vertification_serach.getText().toString().trim();
        if (TextUtils.isEmpty(vertificationCode)) {
            ToastUtils.showLong("验证码不能为空！");
            return;
        }

        // The typed code is the only input; member id and sign info are zero.
        commonCheckIn(vertificationCode, 0, 0, "");
    }

    private void commonCheckIn(String searchStr, int mbeId, int signinfo, String chipNo) {

        // While the network time and the phone time disagree, no lookup is done at all.
        if (BelvalixApplication.DeltaFlag) {
            PromptDialog.getInstance().showLoadingDialog(SignInActivity.this, getString(R.string.time_msg));
            return;
        }

        curentTime = "";

        // cmptId, chooseType, searchStr, mbeId, signinfo,chipNo
        memberLsit = SqliteUtil.getSignInResult(sqlite,
                cmptId, chooseType, searchStr, mbeId, signinfo, chipNo, curentTime);

        tv_signin_name.setText("");
        if (memberLsit.size() == 0) {
            ToastUtils.showLong("没有检索到相关的名单人员");
        } else if (memberLsit.size() == 1) {
            EnrollPersonBean personBean = memberLsit.get(0);

            // A single match is checked in without confirmation unless already registered.
            if(personBean.registered == 1){
                PromptDialog.getInstance().showLoadingDialog(this, personBean.member_name + "已经签到过了！！");
            }else {
                // 更新人员的签到状态
                updateCheckInStatus(personBean);
            }

            // The name view is hidden in code mode, so the label is only set for NFC and barcode;
            // markNo is preferred over the name when present.
            if (chooseType != 3) {
                String member_name = personBean.member_name;
                String markNo = personBean.markNo;
                if (!TextUtils.isEmpty(markNo)) {
                    tv_signin_name.setText(markNo);
                } else {
                    tv_signin_name.setText(member_name);
                }
            }
        }

        // A new adapter is built for every lookup, including an empty one, so the list always
        // reflects the latest result; the listener lets a listed person be confirmed by hand.
        checkInAdapter = new CheckInAdapter(this, memberLsit, checkInConfirmListener);
        lv_signin.setAdapter(checkInAdapter);
    }

    /**
     * Appends one line in the form "cmptId, name, markNo, deviceId, time", such as "5, N, A12, D1,
     * T". It is called only after checkInTime has been set, so the line carries the new timestamp.
     */
    private void writeCheckInDataToTxt(EnrollPersonBean personBean) {
        // 签到人员的信息会在txt文本里，用逗号隔开保存
        // cmpt_id, 姓名, markNo, deviceId, 签到时间
        StringBuffer sbBuffer2 = new StringBuffer();
        sbBuffer2.append(cmptId);//活动id
        sbBuffer2.append(", ");

        sbBuffer2.append(personBean.member_name);//姓名
        sbBuffer2.append(", ");

        sbBuffer2.append(personBean.markNo);//标记号
        sbBuffer2.append(", ");

        sbBuffer2.append(personBean.deviceId);//设备号
        sbBuffer2.append(", ");

        sbBuffer2.append(personBean.checkInTime);//签到时间

        BelvalixFileUtils.writeToCheckIn(sbBuffer2.toString());
    }

    private void updateCheckInStatus(EnrollPersonBean personBean) {

        curentTime = "";

        if(BelvalixApplication.DeltaFlag) {
            // Server time is estimated as ResponseTime plus the elapsedRealtime difference from
            // ResponseCurrentTime; for example 1,000,000 + 8,000 − 5,000 = 1,003,000 ms.
            Long ResponseTimeNum = BelvalixApplication.ResponseTime + SystemClock.elapsedRealtime() - BelvalixApplication.ResponseCurrentTime;
            curentTime = SqliteUtil.dateTimeFormat.format(new Date(ResponseTimeNum));
            XLog.d("服务端时间 curentTime = " + curentTime);
        }else {
            curentTime = SqliteUtil.dateTimeFormat.format(new Date());
            XLog.d("手机时间 curentTime = " + curentTime);
        }

        // A result above zero counts as success; only then are the bean fields updated in memory.
        int result = SqliteUtil.updateMemmberCheckInStatus(sqlite, personBean, chooseType, curentTime);

        if (result > 0) {
            personBean.checkInTime = curentTime;
            personBean.registered = 1;
            // Null before the first lookup, since the adapter is only created in commonCheckIn.
            if (checkInAdapter != null) {
                checkInAdapter.notifyDataSetChanged();
            }
            ToastUtils.showLong("签到成功");

            writeCheckInDataToTxt(personBean);

            // 广播通知签到状态已更新
            Intent intent = new Intent("checkin");
            // The intent carries no extras; receivers only learn that some check-in state changed.
            sendBroadcast(intent);

        } else {
            ToastUtils.showLong("签到失败");
        }

    }

    private void toggleCheckIn() {
        tv_signin_name.setText("");
        et_vertification_serach.setText("");
        // memberLsit and checkInAdapter are assigned together in commonCheckIn, so a non-null list
        // means the adapter exists too.
        if (memberLsit != null && memberLsit.size() > 0) {
            memberLsit.clear();
            checkInAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 扫一扫的结果通知
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The "result" extra holds the scanned text, which checkInBarcode parses.
                    Bundle bundle = data.getExtras();
                    //显示扫描到的内容
                    String result = bundle.getString("result");
                    XLog.d("扫一扫 " + result);
                    checkInBarcode(result);
                    break;
                }

        }
        // Every call, whatever the request code, also goes on to the base onActivityResult.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getTagInfo(Intent intent) {
        String tagInfo = "";

        Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (detectedTag != null) {
            String[] techList = detectedTag.getTechList();
            for (String tech : techList) {
                XLog.d(tech);
            }
            // When the tag lists Ndef among its technologies, the NDEF message from the intent
            // becomes the tag text; otherwise the text stays empty.
            for (String tech : techList) {
                if (TextUtils.equals(tech, Ndef.class.getName())) {
                    tagInfo = parseNDEFMsg(intent);
                }
            }
            XLog.d("nfc tagInfo = " + tagInfo);
        }

        return tagInfo;
    }

    /**
     * 解析完整的NDEF消息
     *
     * @param intent Intent对象
     * @return NDEF消息
     */
    private synchronized String parseNDEFMsg(Intent intent) {
        String msgStr = "";
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null && rawMsgs.length > 0) {
            NdefMessage msg = (NdefMessage) rawMsgs[0];
            NdefRecord record = null;
            if (msg != null) {
                record = msg.getRecords()[0];
            }
            if (record != null) {
                try {
                    msgStr = new String(record.getPayload(), "UTF-8").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return msgStr;
    }

    public void handleNfcData(Intent intent) {
        // Checking rb_nfc fires onCheckedChangeListener, which sets chooseType to 1 and clears the
        // last result; this must happen before commonCheckIn so the lookup runs in NFC mode.
        rb_nfc.setChecked(true);
        rb_barcode.setChecked(false);
        rb_vertification.setChecked(false);

        String tagInfo = getTagInfo(intent);
        String chipNo = tagInfo;
        XLog.d("nfc chipNo =" + chipNo);

        if(!TextUtils.isEmpty(tagInfo)){
            // Nfc 的数据是加密过的，开始解密
            if ((tagInfo.startsWith("en"))&&(tagInfo.length()>16)) {
                // 需要去掉en,之后再解密
                String temp = tagInfo.substring(2);
                tagInfo = DESUtil.decode(key,temp);
                chipNo = tagInfo;
            }

            // An empty tag text does not trigger a lookup.
            commonCheckIn("", 0, 0, chipNo);
        }

    }

    /**
     * Replaces the event id used by later lookups; both log lines print the new value passed in.
     */
    public void setCmptId(int cmptId) {
        XLog.d(" signin Broadcast before cmptId = " + cmptId);
        this.cmptId = cmptId;
        XLog.d("signin Broadcast after cmptId = " + cmptId);
    }

    /**
     * Called from the list for a person picked by hand; it applies the same already-registered
     * check as the single-match path in commonCheckIn.
     */
    CheckInConfirmListener checkInConfirmListener = new CheckInConfirmListener() {
        @Override
        public void confirmCheckIn(EnrollPersonBean personBean) {
            if( personBean.registered == 1){
                PromptDialog.getInstance().showLoadingDialog(SignInActivity.this, personBean.member_name + "已经签到过了！！");
            }else {
                updateCheckInStatus(personBean);
            }
        }
    };

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Checking one button unchecks the other two; those calls fire this listener again
            // with the button unchecked, and the isChecked tests make them do nothing. Each mode
            // sets its underline, shows its own controls, sets chooseType and clears the previous
            // result.
            switch (compoundButton.getId()) {
                case R.id.rb_nfc:
                    if (rb_nfc.isChecked()) {
                        line_nfc.setVisibility(View.VISIBLE);

                        rb_barcode.setChecked(false);
                        line_barcode.setVisibility(View.INVISIBLE);

                        rb_vertification.setChecked(false);
                        line_vertification.setVisibility(View.INVISIBLE);

                        tv_signin_name.setVisibility(View.VISIBLE);
                        btn_barcode.setVisibility(View.GONE);
                        rl_vertification.setVisibility(View.GONE);

                        chooseType = 1;
                        toggleCheckIn();
                    }
                    break;
                case R.id.rb_barcode:
                    if (rb_barcode.isChecked()) {
                        line_barcode.setVisibility(View.VISIBLE);

                        rb_nfc.setChecked(false);
                        line_nfc.setVisibility(View.INVISIBLE);

                        rb_vertification.setChecked(false);
                        line_vertification.setVisibility(View.INVISIBLE);

                        tv_signin_name.setVisibility(View.VISIBLE);
                        btn_barcode.setVisibility(View.VISIBLE);
                        rl_vertification.setVisibility(View.GONE);

                        chooseType = 2;
                        toggleCheckIn();
                    }
                    break;
                case R.id.rb_vertification:
                    if (rb_vertification.isChecked()) {
                        line_vertification.setVisibility(View.VISIBLE);

                        rb_nfc.setChecked(false);
                        line_nfc.setVisibility(View.INVISIBLE);

                        rb_barcode.setChecked(false);
                        line_barcode.setVisibility(View.INVISIBLE);

                        tv_signin_name.setVisibility(View.GONE);
                        btn_barcode.setVisibility(View.GONE);
                        rl_vertification.setVisibility(View.VISIBLE);

                        chooseType = 3;
                        toggleCheckIn();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes the activity out of the queue that onCreate normally adds it to.
        ActivityUtils.getInstance().removeActivity(this);
    }
}
