package com.neusoft.belvalix.timer.activity;

import android.app.ActivityGroup;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.elvishew.xlog.XLog;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.imp.TitleLayoutListener;
import com.neusoft.belvalix.timer.receiver.ChangeCmptOrActivityReceiver;
import com.neusoft.belvalix.timer.receiver.UploadSuccessReceicer;
import com.neusoft.belvalix.timer.utils.ActivityUtils;
import com.neusoft.belvalix.timer.utils.SqliteUtil;
import com.neusoft.belvalix.timer.view.TitleLayout;

/**
 * 签到主界面：签到（SignInActivity）和统计（StatisticsActivity）两个标签页。
 * 刷卡和扫码的结果转交签到页；切换赛事或活动、签到数据上传成功时更新两个标签页；定时上传签到数据。
 */
public class CheckInMainActivity extends ActivityGroup {

    static final String TAB_SIGN_IN = "signIn";
    static final String TAB_STATISTICS = "statistics";

    private View signInView;
    private View statisticsView;
    private SQLiteDatabase sqlite;
    private int cmptId;

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    private ChangeCmptOrActivityReceiver changeActivityReceiver;
    private UploadSuccessReceicer uploadSuccessReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_main);
        sqlite = ((BelvalixApplication) getApplication()).getSqlite();
        cmptId = SqliteUtil.getCurrentCmptId(sqlite);

        TitleLayout titleLayout = new TitleLayout(this, new TitleLayoutListener() {
            @Override
            public void searchClick() {
            }

            @Override
            public void backMethod() {
                finish();
            }
        });
        titleLayout.setLeftShowType(TitleLayout.SHOW_BACK_TYPE, R.string.checkin);

        // 两个标签页都先启动，统计页在后台也能收到签到广播
        FrameLayout fl_check_in_content = (FrameLayout) findViewById(R.id.fl_check_in_content);
        statisticsView = getLocalActivityManager().startActivity(TAB_STATISTICS,
                new Intent(this, StatisticsActivity.class)).getDecorView();
        signInView = getLocalActivityManager().startActivity(TAB_SIGN_IN,
                new Intent(this, SignInActivity.class)).getDecorView();
        fl_check_in_content.addView(statisticsView);
        fl_check_in_content.addView(signInView);
        statisticsView.setVisibility(View.GONE);

        ((RadioGroup) findViewById(R.id.rg_check_in)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                signInView.setVisibility(checkedId == R.id.rb_sign_in ? View.VISIBLE : View.GONE);
                statisticsView.setVisibility(checkedId == R.id.rb_statistics ? View.VISIBLE : View.GONE);
            }
        });

        registerReceivers();

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        if (cmptId > 0) {
            SqliteUtil.uploadCheckInDataService(this, sqlite, cmptId);
        }
        ActivityUtils.getInstance().addActivity(this);
    }

    private void registerReceivers() {
        changeActivityReceiver = new ChangeCmptOrActivityReceiver();
        registerReceiver(changeActivityReceiver, new IntentFilter("change_cmpt_or_activity"));

        uploadSuccessReceiver = new UploadSuccessReceicer();
        registerReceiver(uploadSuccessReceiver, new IntentFilter("upload_checkin_success"));
    }

    private SignInActivity getSignInActivity() {
        return (SignInActivity) getLocalActivityManager().getActivity(TAB_SIGN_IN);
    }

    private StatisticsActivity getStatisticsActivity() {
        return (StatisticsActivity) getLocalActivityManager().getActivity(TAB_STATISTICS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * 刷卡：转交签到页
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((RadioGroup) findViewById(R.id.rg_check_in)).check(R.id.rb_sign_in);
        getSignInActivity().handleNfcData(intent);
    }

    /**
     * 签到页通过 getParent().startActivityForResult 打开扫一扫，结果回到这里再转交签到页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSignInActivity().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切换了赛事或活动：两个标签页换成新的赛事，统计重新加载，签到数据按新赛事上传
     */
    public void changeCmptInfo() {
        cmptId = SqliteUtil.getCurrentCmptId(sqlite);
        XLog.d("签到 切换赛事 cmptId = " + cmptId);
        getSignInActivity().setCmptId(cmptId);
        StatisticsActivity statisticsActivity = getStatisticsActivity();
        statisticsActivity.setCmptId(cmptId);
        statisticsActivity.initData();

        SqliteUtil.shutdownCheckInUploadTask();
        if (cmptId > 0) {
            SqliteUtil.uploadCheckInDataService(this, sqlite, cmptId);
        }
    }

    /**
     * 签到数据上传成功：更新统计页的已上传人数
     */
    public void changeStatisticsData() {
        getStatisticsActivity().getUplaodCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SqliteUtil.shutdownCheckInUploadTask();
        unregisterReceiver(changeActivityReceiver);
        changeActivityReceiver = null;
        unregisterReceiver(uploadSuccessReceiver);
        uploadSuccessReceiver = null;
        ActivityUtils.getInstance().removeActivity(this);
    }
}
