/*
 * Lets the user choose a competition or activity and one of its checkpoints, download its entry
 * list, and save the choice as the device configuration. init takes the organisation id from the
 * intent, and initView restores the last saved choice from the single-row table t_cmpt_cfg.
 * initData loads the competition list from the server, or from the local copy when offline. Every
 * server and local result arrives through handleMyMessage. Choosing a competition clears and
 * reloads the checkpoint spinner. confirm rewrites the saved config, sends a broadcast when the
 * choice changed, backs up logs when the competition changed, and then opens HomeActivity.
 */
package com.neusoft.belvalix.timer.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.BelvalixFileUtils;
import com.belvalix.monitor.oss.UploadCallback;
import com.gallalin.library.SuperAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.entity.CheckPoint;
import com.neusoft.belvalix.timer.domain.entity.CmptAndActivityBean;
import com.neusoft.belvalix.timer.protocol.LoginProtocol;
import com.neusoft.belvalix.timer.protocol.TimerProtocol;
import com.neusoft.belvalix.timer.utils.PrefUtils;
import com.neusoft.belvalix.timer.utils.SqliteUtil;
import com.neusoft.belvalix.timer.view.CmptChoicePopupWindow;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;
import com.neusoft.belvalix.timer.view.NoAuthorizedPromptDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles the download, confirm and clear-data buttons through onClick; the competition selector
 * and the checkpoint spinner have their own listeners.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Checkpoint dropdown; its adapter is rebuilt on every competition change and again whenever
     * checkpoints finish loading.
     */
    private Spinner spinner_cp;
    /**
     * A plain TextView used as a selector; tapping it opens the competition popup instead of a
     * Spinner dropdown.
     */
    private TextView spinner_cmpt_activity;// 選擇賽事或者活動的
    /**
     * Positions in this list are the indexes used by the popup, setCmptSpinnerData and
     * choiceCmptBean(int); it is replaced by the server list or refilled from the local copy.
     */
    private List<CmptAndActivityBean> raceInfos = new ArrayList<>();
    /**
     * Always the list backing the current checkpoint adapter, so SpinnerSelectedListener can index
     * it by spinner position.
     */
    private List<CheckPoint> cpList = new ArrayList<>();
    private String orgId; // 从登录界面传过来的userId

    /**
     * Competition id from the intent extra "cmptId", 0 when absent; a non-zero value that differs
     * from the saved one discards the saved checkpoint.
     */
    private int barcode_cmptId;
    /**
     * Set only by choiceCmptBean(int); used for the checkpoint query, the download-count key, the
     * config file and the change checks in confirm.
     */
    protected int cmptId;// 选中的赛事活动ID
    /**
     * Both flag values lead to the same behaviour in SpinnerSelectedListener.
     */
    public static final int CP_FLAG = 1;
    public static final int CMPT_FLAG = 0;


    /**
     * Saved competition id from t_cmpt_cfg; confirm compares it with cmptId to decide the
     * broadcast and the log backup.
     */
    private int previsousCmptId;
    /**
     * Saved checkpoint id; 0 means no checkpoint should be preselected.
     */
    private int previousCpId;
    /**
     * Competition to preselect in setCmptSpinnerData: the saved one, or the scanned one when it
     * differs.
     */
    private int selectCmptId;// 下拉框默认选中的赛事活动ID

    private SQLiteDatabase sqlite;
    private TextView tv_last_download_time;
    private TextView tv_cmpt_name;
    private TextView tv_cp_name;
    private TextView tv_downlod_count;
    private CustomProgressDialog progressDialog;
    private CmptChoicePopupWindow choicePopupWindow;
    /**
     * Stays null until a non-empty competition list has been applied; confirm, downloadList and
     * setCheckPointSpinerData check it before use.
     */
    private CmptAndActivityBean choiceCmptBean;//选中的赛事活动bean

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.activity_setting);
        handler = new MyHander(this);
        Intent intent = getIntent();
        if (intent != null) {
            orgId = intent.getStringExtra("userId");
            barcode_cmptId = intent.getIntExtra("cmptId", 0);
            XLog.d("SettingActivity orgId = " + orgId);
        }
        if (TextUtils.isEmpty(orgId)) {
            Intent intent1 = new Intent(SettingActivity.this, LoginActivity.class);
            intent1.putExtra("loginSrc", "setting");
            startActivity(intent1);
            finish();
        }
        sqlite = ((BelvalixApplication) getApplicationContext()).getSqlite();

    }

    @Override
    public void back() {
        super.back();
        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
        intent.putExtra("loginSrc", "setting");
        startActivity(intent);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        titleLayout.setLeftShowType(0, R.string.setting);
        tv_last_download_time = (TextView) findViewById(R.id.tv_last_download_time);
        tv_cmpt_name = (TextView) findViewById(R.id.tv_cmpt_name);
        tv_downlod_count = (TextView) findViewById(R.id.tv_downlod_count);
        tv_cp_name = (TextView) findViewById(R.id.tv_cp_name);
        spinner_cmpt_activity = (TextView) findViewById(R.id.spinner_cmpt_activity);
        spinner_cmpt_activity.setOnClickListener(new View.OnClickListener() {// 设置赛事或者活动
            @Override
            public void onClick(View v) {
                showCmptListPopupWindow();
            }
        });
        findViewById(R.id.btn_download).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_clear_data).setOnClickListener(this);

        spinner_cp = (Spinner) findViewById(R.id.spinner_cp);
        spinner_cp.setOnItemSelectedListener(new SpinnerSelectedListener(CP_FLAG));// 设置监听器
        // Only the first row is read; confirm deletes the table before inserting, which keeps it
        // to one row.
        Cursor cur = sqlite.rawQuery("select * from t_cmpt_cfg", null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                previsousCmptId = cur.getInt(cur.getColumnIndex("cmptId"));
                previousCpId = cur.getInt(cur.getColumnIndex("cpId"));
                selectCmptId = previsousCmptId;
                String cmptNameFromBackup = cur.getString(cur.getColumnIndex("cmptName"));
                String cpNameFromBackup = cur.getString(cur.getColumnIndex("cpName"));
                // 如果是扫码结果返回的，检查是否是相同的，如果是不同的，那么清除checkpoint选项
                if (barcode_cmptId != 0) {
                    if (barcode_cmptId == previsousCmptId) {
                        tv_cmpt_name.setText(cmptNameFromBackup);
                        tv_cp_name.setText(cpNameFromBackup);
                    } else {
                        selectCmptId = barcode_cmptId;
                        previousCpId = 0;
                    }
                } else {
                    tv_cmpt_name.setText(cmptNameFromBackup);
                    tv_cp_name.setText(cpNameFromBackup);
                }
            }
            cur.close();
        }
        // Runs even when the table is empty; selectCmptId is then 0 and both fields show
        // no_result.
        showDownloadCountAndTime(selectCmptId);
    }

    /**
     * For an id of 0 or less, both fields show no_result. Otherwise the count comes from the local
     * database and the time from the preference key "<id>_downloadtime", e.g. "12_downloadtime".
     * The time is shown only when the count is above 0 and the stored string is non-empty.
     */
    private void showDownloadCountAndTime(int cmptId) {
        if (cmptId > 0) {
            int downloadCount = SqliteUtil.getTotalCount(sqlite, cmptId);
            tv_downlod_count.setText(String.valueOf(downloadCount));
            if (downloadCount > 0) {
                String lastDownloadTime = PrefUtils.getString(getApplicationContext(), cmptId + "_downloadtime", "");
                if (!TextUtils.isEmpty(lastDownloadTime)) {
                    tv_last_download_time.setText(lastDownloadTime);
                } else {
                    tv_last_download_time.setText(R.string.no_result);
                }
            } else {
                tv_last_download_time.setText(R.string.no_result);
            }
        } else {
            tv_downlod_count.setText(R.string.no_result);
            tv_last_download_time.setText(R.string.no_result);
        }

    }


    @Override
    protected void initData() {
        super.initData();
        getCmptAndActivityInfo();// 获取赛事的信息和活动的信息

    }

    /**
     * 获取赛事的信息和活动的信息
     */
    private void getCmptAndActivityInfo() {
        progressDialog = CustomProgressDialog.getInstance();
        progressDialog.showLoadingDialog(this, "");
        if (NetworkUtils.isConnected()){
            LoginProtocol.getInstance().getRaceInfo(orgId, "", "", handler);// 获取赛事和活动信息
        } else {
            raceInfos.clear();
            List<CmptAndActivityBean> tempList = SqliteUtil.getRaceInfo(sqlite, orgId);
            if (tempList != null && tempList.size() > 0){
                raceInfos.addAll(tempList);
                handler.sendEmptyMessage(55);// 本地上次保存的赛事活动信息
            } else {
                dismissProgressDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgressDialog();
    }

    /**
     * Safe to call at any time; it does nothing when the dialog was never created or is already
     * hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        if (msg.what != 5 && msg.what != 55){
            dismissProgressDialog();//加载box提示框关闭
        }
        switch (msg.what) {
            // Posted by downloadList when there is no network.
            case 0:
                ToastUtils.showLong("没有网络，请去设置网络");
                dismissProgressDialog();
                break;
            case 1005:
                // 没有授权认证的设备
                NoAuthorizedPromptDialog.getInstance().showLoadingDialog(this);
                break;
            case 5:// 后台的赛事和活动信息
                handleCmptData(msg);
                break;
            case 55:// 本地赛事和活动的数据处理
                handleLocalCmptData();
                break;
            // The entry list was downloaded; the time and count are refreshed from the local
            // database.
            case 51:
                handleEnrollData();
                ToastUtils.showLong("获取名单成功");
                break;
            case 54:
                ToastUtils.showLong("获取名单失败");
                break;
            case 52:
                ToastUtils.showLong("此赛事或者活动没有名单");
                break;
            case 53:
                ToastUtils.showLong("获取名单出错");
                break;
            // Server checkpoints are in obj and their competition id is in arg1.
            case 47:
                handleCheckPointData(msg);
                break;
            case 49:
                // Failure cases still rebuild the spinner from the current cpList, which
                // choiceCmptBean(int) left empty.
                ToastUtils.showLong("获取此赛事或者活动的打卡点失败");
                setCheckPointSpinerData();
                break;
            case 50:
                ToastUtils.showLong("此赛事或者活动没有打卡点");
                setCheckPointSpinerData();
                break;
            case 48:
                ToastUtils.showLong("获取此赛事或者活动的打卡点出错");
                setCheckPointSpinerData();
                break;
            case 56:
                handleLocalCheckPointData();
                break;
            // Cases 6 and 7 still apply whatever raceInfos currently holds.
            case 6:// 没有赛事活动
                ToastUtils.showLong("您没有创建过赛事活动");
                setCmptSpinnerData();
                break;
            case 7:// 获取赛事活动失败
                ToastUtils.showLong("获取赛事活动列表失败");
                setCmptSpinnerData();
                break;
        }
    }

    /**
     * Stores the time under the same preference key that showDownloadCountAndTime reads, then
     * re-reads the count so the screen matches the database.
     */
    private void handleEnrollData() {
        String timeString = SqliteUtil.dateTimeFormat.format(new Date());
        PrefUtils.setString(getApplicationContext(), cmptId + "_downloadtime",
                timeString);
        int count = SqliteUtil.getTotalCount(sqlite, cmptId);
        tv_downlod_count.setText(String.valueOf(count));
        tv_last_download_time.setText(timeString);
    }

    /**
     * 处理本地存的打卡点的数据
     */
    private void handleLocalCheckPointData() {
        setCheckPointSpinerData();
    }

    /**
     * 处理获取服务的的返回的打卡点的数据
     *
     * @param msg
     */
    private void handleCheckPointData(Message msg) {
        cpList = null;
        cpList = (List<CheckPoint>) msg.obj;
        int cmptId = msg.arg1;
        SqliteUtil.syncCPListToLocalDB(sqlite, cpList, cmptId);
        setCheckPointSpinerData();
    }

    /**
     * 打卡点下拉框
     */
    private void setCheckPointSpinerData() {
        if (choiceCmptBean == null){
            return;
        }
        int cp_Id = 0;
        if (previousCpId != 0 && choiceCmptBean.cmptId == cmptId) {// 在没有切换活动的情况下
            int size = cpList.size();
            boolean flag = false;// 相同的项目，并且之前有选过CP，但是这次没有获取到对应这个赛事的CP
            for (int i = 0; i < size; i++) {
                int id = cpList.get(i).checkId;
                if (previousCpId == id) {
                    flag = true;
                    cp_Id = i;
                    break;
                }
            }
            if (!flag) {
                cp_Id = 0;
            }
        }
        ArrayAdapter<CheckPoint> adapter = new ArrayAdapter<CheckPoint>(this,
                R.layout.setting_simple_spinner_item, cpList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);// 对应的布局
        spinner_cp.setAdapter(adapter);
        // With an empty list nothing is selected, and tv_cp_name keeps the no_result text set by
        // choiceCmptBean(int).
        if (cpList.size() > 0) {
            spinner_cp.setSelection(cp_Id);// 设置默认值
            tv_cp_name.setText(cpList.get(cp_Id).checkName);
        }
    }

    /**
     * 处理本地的数据
     */
    private void handleLocalCmptData() {
        setCmptSpinnerData();
    }

    /**
     * 处理从后台获取的赛事和活动的数据
     *
     * @param msg
     */
    private void handleCmptData(Message msg) {
        raceInfos = (List<CmptAndActivityBean>) msg.obj;
        SqliteUtil.deleteRaceInfo(sqlite, orgId);// 删除数据库中保存当前用户的赛事和活动
        SqliteUtil.insertRaceInfo(sqlite, raceInfos, orgId);// 数据库中插入新获得的赛事和活动信息
        setCmptSpinnerData();
    }

    /**
     * 打卡点的获取
     */
    private void getCpList() {
        progressDialog = CustomProgressDialog.getInstance();
        progressDialog.showLoadingDialog(this, "");
        if (NetworkUtils.isConnected()){
            TimerProtocol.getInstance().getCpList(cmptId, handler);// 根据赛事或者活动ID获得打卡点
        } else {
            cpList.clear();
            List<CheckPoint> tempList = SqliteUtil.queryCPListByCmptId(sqlite, cmptId);
            if (tempList != null && tempList.size() > 0){
                cpList.addAll(tempList);
                handler.sendEmptyMessage(56);// 本地保存的打卡点信息
            } else {
                dismissProgressDialog();
            }
        }

    }

    /**
     * 设置赛事和活动下拉框
     */
    private void setCmptSpinnerData() {
        int cmpt_Id = 0;
        if (selectCmptId != 0) {// 不为空说明之前保存过用户的选项
            int size = raceInfos.size();
            boolean flag = false;
            for (int i = 0; i < size; i++) {
                if (raceInfos.get(i).cmptId == selectCmptId) {// 说明保存的赛事ID已经有了
                    cmpt_Id = i;
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                cmpt_Id = 0;
            }
        }
        if (raceInfos != null && raceInfos.size() > 0) {
            choiceCmptBean = raceInfos.get(cmpt_Id);
            // Choosing the competition updates the labels and starts loading its checkpoints.
            choiceCmptBean(cmpt_Id);
        }

    }

    /**
     * Marks the currently chosen competition in the popup; picking an item goes through the same
     * choiceCmptBean(int) path as the automatic preselection.
     */
    private void showCmptListPopupWindow() {
        if (raceInfos == null || raceInfos.size() <= 0) {
            ToastUtils.showLong("现在没有赛事或活动！！");
            return;
        }
        String[] cmptNameArrays = new String[raceInfos.size()];
        int selectPosition = 0;
        for (int i = 0; i < raceInfos.size(); i++){
            cmptNameArrays[i] = raceInfos.get(i).cmptName;
            if (raceInfos.get(i).cmptId == choiceCmptBean.cmptId){
                selectPosition = i;
            }
        }
        choicePopupWindow = new CmptChoicePopupWindow(this).
                setBeans(raceInfos, selectPosition).setOnItemClickListener(new SuperAdapter.OnItemClickListener<CmptAndActivityBean>() {
            @Override
            public void onClick(int position, CmptAndActivityBean cmptAndActivityBean) {
                choiceCmptBean(position);
            }
        });
        new XPopup.Builder(this)
                .atView(spinner_cmpt_activity)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                .asCustom(choicePopupWindow)
                .show();

    }

    /**
     * Sets choiceCmptBean and cmptId together, so the two always match after this call.
     */
    private void choiceCmptBean(int position) {
        choiceCmptBean = raceInfos.get(position);
        cmptId = choiceCmptBean.cmptId;
        spinner_cmpt_activity.setText(choiceCmptBean.cmptName);
        tv_cmpt_name.setText(choiceCmptBean.cmptName);
        tv_cp_name.setText(R.string.no_result);
        showDownloadCountAndTime(cmptId);

        XLog.d("清空cp数据 CMPT_FLAG ");
        // The spinner is emptied before loading, so the previous competition's checkpoints can't
        // be picked or saved while the new ones load.
        cpList = new ArrayList<>();
        ArrayAdapter<CheckPoint> adapter = new ArrayAdapter<CheckPoint>(this, R.layout.setting_simple_spinner_item, cpList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);// 对应的布局
        spinner_cp.setAdapter(adapter);
        getCpList();// 根据选中的赛事或者活动的ID获取此赛事或者活动下的打卡点的信息
    }


    @Override
    public void onBackPressed() {
        if (choicePopupWindow != null && choicePopupWindow.isShow()){
            choicePopupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:// 保存配置
                confirm();
                break;
            case R.id.btn_download:// 下载名单
                downloadList();
                break;
            case R.id.btn_clear_data:// 清除历史数据
                startActivity(new Intent(this, ClearDataActivity.class).putExtra("userId", orgId));
                break;
        }
    }

    /**
     * 保存设置
     */
    private void confirm() {
        if (raceInfos != null && raceInfos.size() > 0) {
            if (choiceCmptBean == null){
                ToastUtils.showLong("现在没有赛事或活动，不能保存信息！！");
                return;
            }
            String checkName = null;
            int checkId = 0;
            Object object = spinner_cp.getSelectedItem();
            if (object != null) {
                CheckPoint checkPoint = (CheckPoint) object;
                checkName = checkPoint.checkName;
                checkId = checkPoint.checkId;
            }

            // Deleting before inserting keeps the single row that initView reads first.
            SqliteUtil.deleteCmptCPConfig(sqlite);// 先删除之前的数据
            ContentValues values = new ContentValues();
            values.put("cmptId", choiceCmptBean.cmptId);
            values.put("cpId", checkId);
            values.put("cpName", checkName);
            values.put("cmptName", choiceCmptBean.cmptName);
            SqliteUtil.insertCmptCpConfig(sqlite, values);
            // Also writes the competition id to a config text file.
            BelvalixFileUtils.writeToConfigTxt("cIdConfig.txt", String.valueOf(cmptId));
            if (previsousCmptId != cmptId) {// 切换了赛事，发给服务接收
                sendBroadcast(new Intent("change_cmpt_or_activity"));
            } else if(previsousCmptId == cmptId && previousCpId != checkId){// 同一赛事，切换打卡点
                sendBroadcast(new Intent("change_cp"));
            }
            if (previsousCmptId != cmptId) { // 赛事切换，需要备份log到oss上
                mLoadingPopupView = new XPopup.Builder(this)
                        .asLoading("赛事切换，数据备份中，请稍后...");
                mLoadingPopupView.show();
                // The upload is tagged with the previous competition id. Local log and record
                // folders are emptied only on success, but both outcomes open HomeActivity and
                // finish.
                backupLog2Oss(String.valueOf(previsousCmptId), new UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // 删除已备份的本地日志与影像
                        FileUtils.deleteFilesInDir(BelvalixFileUtils.getLogsDir());
                        FileUtils.deleteFilesInDir(BelvalixFileUtils.getRecordsDir());
                        XLog.d(previsousCmptId + "-->>>" + cmptId + "---赛事切换---已备份并做了本地删除操作-----");
                        startActivity(new Intent(SettingActivity.this, HomeActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailure(String url) {
                        startActivity(new Intent(SettingActivity.this, HomeActivity.class));
                        finish();
                    }
                });
            } else {
                startActivity(new Intent(SettingActivity.this, HomeActivity.class));
                finish();
            }
        } else {
            ToastUtils.showLong("现在没有赛事或活动，不能保存信息！！");
        }

    }
    /**
     * Shown during the backup; onDestroy closes it if it is still visible when the activity
     * finishes from the callback.
     */
    private LoadingPopupView mLoadingPopupView;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingPopupView != null && mLoadingPopupView.isShow()){
            mLoadingPopupView.dismiss();
        }
    }

    /**
     * 下载名单进入本地数据库
     */
    private void downloadList() {
        if (raceInfos != null && raceInfos.size() > 0) {
            if (choiceCmptBean == null){
                ToastUtils.showLong("现在没有赛事或活动，不能下载名单！！");
                return;
            }
            // The competition id is read from choiceCmptBean here; the cmptId field is set from
            // the same bean in choiceCmptBean(int).
            final int cmptId = choiceCmptBean.cmptId;
            if (NetworkUtils.isConnected()) {
                progressDialog = CustomProgressDialog.getInstance();
                progressDialog.showLoadingDialog(this, "");
                //获取赛前名单信息，下载名单并更新至数据库
                TimerProtocol.getInstance().getEnrollList(cmptId, handler);
            } else {
                handler.sendEmptyMessage(0);
            }
        } else {
            ToastUtils.showLong("现在没有赛事或活动，不能下载名单！！");
        }
    }


    /**
     * Shows the name of the checkpoint picked in spinner_cp; the flag is only checked against the
     * two constants.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        private int flag;

        public SpinnerSelectedListener(int flag) {
            this.flag = flag;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (flag == CMPT_FLAG || flag == CP_FLAG) {
                // The position indexes cpList, which is the same list the spinner's current
                // adapter was built from.
                tv_cp_name.setText(cpList.get(position).checkName);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


}
