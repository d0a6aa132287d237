/*
 * Drives the package distributor's setup screen, where the user picks a competition or activity, a
 * work project and a channel, downloads that competition's enrollment list and then saves the
 * assignment to the server. init reads the last competition id from preferences, and initView
 * wires three spinners and shows the download count for that id. initData builds the competition
 * list from the login preferences and posts it to the handler as message 5. Every request result
 * then comes back as a Message and is dispatched by its what code in handleMyMessage. Picking a
 * competition clears the project and channel choices and requests the project list, which fills
 * the project and channel spinners in turn. The methods share the fields cmptId, raceInfos and
 * progressDialog and a set of preference keys starting with "package_".
 */
package com.neusoft.belvalix.timer.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.entity.CmptAndActivityBean;
import com.neusoft.belvalix.timer.domain.entity.Work;
import com.neusoft.belvalix.timer.protocol.PackageProtocol;
import com.neusoft.belvalix.timer.protocol.TimerProtocol;
import com.neusoft.belvalix.timer.utils.PrefUtils;
import com.neusoft.belvalix.timer.utils.SqliteUtil;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;
import com.neusoft.belvalix.timer.view.NoAuthorizedPromptDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Handles clicks on all three buttons itself, and uses one SpinnerSelectedListener per spinner,
 * each told which spinner it serves by a flag.
 */
public class PackageSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These flags let one listener class tell the competition, project and channel spinners apart.
     */
    private static final int CMPT_FLAG = 1;
    private static final int PROJECT_FLAG = 2;
    private static final int CHANNEL_FLAG = 3;

    /**
     * Id of the competition selected now. setCmptSpinnerData and the competition listener set it,
     * and getProject, handleEnrollData and enterPackage read it.
     */
    private int cmptId;
    /**
     * Competition id saved from an earlier session, or 0 when the preference is blank. It is read
     * only once, in init, and is used to preselect the competition spinner and to show the first
     * download count.
     */
    private int previsousCmptId;
    private TextView tv_download_count;
    private TextView tv_last_download_time;
    private Spinner spinner_cmpt_activity;
    private Spinner spinner_project;
    private Spinner spinner_channel;
    private CheckBox cnb_auto_save;
    /**
     * Given a new empty list on each competition selection, and that list feeds the project
     * adapter. handleProjectData builds its adapter from the message's list instead.
     */
    public ArrayList<Work> workList;
    /**
     * Null until getCmptAndActivityInfo runs, then the list behind the competition spinner; the
     * null checks elsewhere guard that early window.
     */
    private List<CmptAndActivityBean> raceInfos;
    /**
     * Shared database from the application, used for enrollment counts and for stored race info.
     */
    private SQLiteDatabase sqlite;
    /**
     * Shown before each request and dismissed by handleMyMessage when any reply arrives.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.activity_package_setting);

        // Created before initData runs, so getCmptAndActivityInfo and the protocol calls have a
        // handler to post their results to.
        handler = new MyHander(this);
        sqlite = ((BelvalixApplication) getApplicationContext()).getSqlite();

        // 历史的上一次的发包者比赛id。存放在前台SharePre。
        String tempCmptId = PrefUtils.getString(getApplicationContext(), "package_cmptId", "");
        // A non-empty value must be numeric, because Integer.parseInt throws otherwise, unlike
        // NumberUtils.toInt in getCmptAndActivityInfo, which falls back to 0.
        if (!TextUtils.isEmpty(tempCmptId)) {
            previsousCmptId = Integer.parseInt(tempCmptId);
        }
    }

    /**
     * 显示报名表的下载数和最后一次更新时间
     * @param cmptId
     */
    private void showDownloadCountAndTime(int cmptId) {
        // Three outcomes: for example, id 12 with 30 stored rows shows a count of 30 plus the
        // saved time. A positive id with 0 rows shows 0 and a blank time. An id of 0 or less shows
        // 0 and a blank time without querying the database.
        if (cmptId > 0) {
            // 表中取出下载的报名表数据总数
            int count = SqliteUtil.getTotalCount(sqlite, cmptId);
            String nubmerPrefix = String.format(getString(R.string.package_download_number), count);
            tv_download_count.setText(nubmerPrefix);
            // 如果有报名表，取出记录的最后一次更新时间
            if (count > 0) {
                // The key is built per competition, e.g. "12_downloadtime", and handleEnrollData
                // writes it after a successful download.
                String downLoadTime = PrefUtils.getString(getApplicationContext(), cmptId + "_downloadtime", "");
                // 使用上一次的时间显示
                if (!TextUtils.isEmpty(downLoadTime)) {
                    String timePrefix = String.format(getString(R.string.package_last_enroll_update_time), downLoadTime);
                    tv_last_download_time.setText(timePrefix);
                } else {
                    String timePrefix = String.format(getString(R.string.package_last_enroll_update_time), "");
                    tv_last_download_time.setText(timePrefix);
                }
            } else {
                // 上面收集表数据取得数据总数是0，则不显示最后一次更新时间。
                String timePrefix = String.format(getString(R.string.package_last_enroll_update_time), "");
                tv_last_download_time.setText(timePrefix);
            }
        } else {
            // 如果传过来的cmptId是0或者小于0都显示0
            String numberPrefix = String.format(getString(R.string.package_download_number), 0);
            tv_download_count.setText(numberPrefix);
            String timePrefix = String.format(getString(R.string.package_last_enroll_update_time), "");
            tv_last_download_time.setText(timePrefix);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        titleLayout.setLeftShowType(0, R.string.get_package_title);

        spinner_cmpt_activity = (Spinner) findViewById(R.id.spinner_cmpt_activity);
        spinner_project = (Spinner) findViewById(R.id.spinner_project);
        spinner_channel = (Spinner) findViewById(R.id.spinner_channel);

        // Each spinner gets its own listener instance, so onItemSelected can branch on the flag it
        // was built with.
        spinner_cmpt_activity.setOnItemSelectedListener(new SpinnerSelectedListener(CMPT_FLAG));
        spinner_project.setOnItemSelectedListener(new SpinnerSelectedListener(PROJECT_FLAG));
        spinner_channel.setOnItemSelectedListener(new SpinnerSelectedListener(CHANNEL_FLAG));
        // Both text views must be bound before showDownloadCountAndTime runs at the end of this
        // method, because it writes into both.
        tv_last_download_time = (TextView) findViewById(R.id.tv_last_download_time);
        tv_download_count = (TextView) findViewById(R.id.tv_download_count);
        cnb_auto_save = (CheckBox) findViewById(R.id.cnb_auto_save);
        findViewById(R.id.btn_get_package).setOnClickListener(this);
        findViewById(R.id.btn_download).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);

        // 初始化下载的数目
        showDownloadCountAndTime(previsousCmptId);

    }

    @Override
    protected void initData() {
        super.initData();
        // 返回比赛拉练列表
        getCmptAndActivityInfo();
    }

    @Override
    public void back() {
        super.back();
        // Reopens the login screen after the base class's back handling.
        Intent intent=new Intent(this,PackageLoginActivity.class);
        startActivity(intent);
    }

    /**
     * 用登录时保存的比赛信息生成比赛列表
     */
    private void getCmptAndActivityInfo() {
        // Uses no network: it wraps the competition saved at login into a one-item list.
        // NumberUtils.toInt turns a blank or non-numeric id into 0. The list is posted as message
        // 5 rather than handled directly, so it takes the same path as a server reply, and the
        // dialog is dismissed there.
        progressDialog = CustomProgressDialog.getInstance();
        progressDialog.showLoadingDialog(this, "");
        String tempCmptId = PrefUtils.getString(getApplicationContext(), "package_cmptId", "");
        String tempCmptName = PrefUtils.getString(getApplicationContext(), "package_cmptName", "");
        String tempCmptType = PrefUtils.getString(getApplicationContext(), "package_cmptType", "");
        String tempCmptBeginTime = PrefUtils.getString(getApplicationContext(), "package_cmptBeginTime", "");
        int tempId = NumberUtils.toInt(tempCmptId, 0);
        CmptAndActivityBean cmptAndActivityBean = new CmptAndActivityBean(tempId, tempCmptName, tempCmptBeginTime, tempCmptType);
        raceInfos = new ArrayList<>();
        raceInfos.add(cmptAndActivityBean);

        Message message = new Message();
        // Must match case 5 in handleMyMessage, which routes it to handleCmptData.
        message.what = 5;
        message.obj = raceInfos;
        handler.sendMessage(message);

    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);

        // The dialog is dismissed for every message, including codes with no case, such as 65 and
        // 66.
        dismissProgressDialog();
        switch (msg.what) {
            case 0: // 没有网络
                ToastUtils.showLong("没有网络，请去设置网络");
                break;
            case 1005: // 未授权
                NoAuthorizedPromptDialog.getInstance().showLoadingDialog(PackageSettingActivity.this);
                break;
            case 5: // 比赛活动列表
                handleCmptData(msg);
                break;
            // After a failure or an empty result, the competition spinner is still filled from
            // whatever raceInfos already holds.
            case 6:
                ToastUtils.showLong("您没有创建过赛事活动");
                setCmptSpinnerData();
                break;
            case 7:
                ToastUtils.showLong("获取赛事活动列表失败");
                setCmptSpinnerData();
                break;
            case 64: // 项目列表
                handleProjectData(msg);
                break;
            case 65:
            case 66:
                break;
            case 52: // 获取名单成功，但无名单数据
                ToastUtils.showLong("此赛事或者活动没有名单");
                break;
            case 51: // 获取名单成功，有名单数据
                // Runs before the toast, so the count and time are refreshed from the database as
                // the success message appears.
                handleEnrollData();
                ToastUtils.showLong("获取名单成功");
                break;
            case 53: // 获取名单出错
                ToastUtils.showLong("获取名单出错");
                break;
            case 54: // 获取名单失败
                ToastUtils.showLong("获取名单失败");
                break;
            case 82: // 合并报名和工作信息成功
                ToastUtils.showLong("保存发包者工作信息成功！");
                // Only a successful merge moves on to PackageGetActivity; codes 83 and 84 leave
                // the user on this screen.
                Intent intent = new Intent(this, PackageGetActivity.class);
                startActivity(intent);
                break;
            case 83: // 合并报名和工作信息出错
                ToastUtils.showLong("保存发包者工作信息出错");
                break;
            case 84: // 合并报名和工作信息失败
                ToastUtils.showLong("保存发包者工作信息失败");
                break;
        }
    }

    /**
     * 处理下载完报名表后，更新下载数目和最后更新时间
     */
    private void handleEnrollData() {
        // Records the download time under the current cmptId, then re-reads the row count from the
        // database, so the text shows what was actually stored.
        String downloadTime = SqliteUtil.dateTimeFormat.format(new Date());
        PrefUtils.setString(getApplicationContext(), cmptId + "_downloadtime", downloadTime);

        // 表中取出下载的报名表数据总数
        int count = SqliteUtil.getTotalCount(sqlite, cmptId);
        String nubmerPrefix = String.format(getString(R.string.package_download_number), count);
        tv_download_count.setText(nubmerPrefix);

        String timePrefix = String.format(getString(R.string.package_last_enroll_update_time), downloadTime);
        tv_last_download_time.setText(timePrefix);
    }


    /**
     * 处理项目列表数据
     *
     * @param msg
     */
    private void handleProjectData(Message msg) {
        // The adapter shows each Work through its toString, as ArrayAdapter does. Channels come
        // from the first project only, because the spinner starts on position 0: "A,B,C" gives
        // three entries. An empty list leaves the channel spinner as the competition listener left
        // it, empty.
        List<Work> workList = (List<Work>) msg.obj;
        ArrayAdapter<Work> projectArrayAdapter = new ArrayAdapter<>(this, R.layout.package_simple_spinner_item, workList);
        projectArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_project.setAdapter(projectArrayAdapter);

        // 根据项目列表中的第一个项目，展示出项目中的通道名数组
        if (workList.size() > 0) {
            // 第一项目里的通道里的内容，用逗号分隔成数组
            String channels = workList.get(0).getWorkChannel();
            String[] channelStrs = channels.split(",");
            ArrayAdapter<String> channelArrayAdapter = new ArrayAdapter<>(this, R.layout.package_simple_spinner_item, channelStrs);
            channelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_channel.setAdapter(channelArrayAdapter);
        }
    }

    /**
     * 取出比赛对应的项目数据
     */
    public void getProject() {
        // 进度条
        progressDialog = CustomProgressDialog.getInstance();
        progressDialog.showLoadingDialog(this, "");
        // When offline, message 0 is posted instead, so the user gets the no-network toast and the
        // dialog just shown is dismissed.
        if (NetworkUtils.isConnected()) {
            PackageProtocol.getInstance().getWorkList(cmptId, handler);
        } else {
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * 保存比赛列表,先删除表中数据,然后插入新的数据
     *
     * @param msg
     */
    private void handleCmptData(Message msg) {
        // The delete must come before the insert so that the account's stored race rows are
        // replaced rather than duplicated. The account id comes from the login preference.
        raceInfos = (List<CmptAndActivityBean>) msg.obj;
        String accountId = PrefUtils.getString(getApplicationContext(),"package_user_id","");
        SqliteUtil.deleteRaceInfo(sqlite,accountId);
        SqliteUtil.insertRaceInfo(sqlite, raceInfos,accountId);
        setCmptSpinnerData();
    }

    /**
     * 初始化比赛名单下拉列表信息
     */
    private void setCmptSpinnerData() {
        // Preselects the entry whose id matches the saved previsousCmptId and falls back to
        // position 0. For example, ids [7, 9] with a saved id of 9 select position 1, and no match
        // keeps 0.
        int spinnerSelectedItemPosition = 0;

        if (previsousCmptId != 0 && raceInfos != null) {
            int size = raceInfos.size();
            for (int i = 0; i < size; i++) {
                if (raceInfos.get(i).cmptId == previsousCmptId) {
                    spinnerSelectedItemPosition = i;
                    break;
                }
            }
        }

        if (raceInfos != null) {
            // 我创建的比赛或者我订阅的活动信息填充到CmptAndActivityBean中
            ArrayAdapter<CmptAndActivityBean> cmptArrayAdapter = new ArrayAdapter<>(PackageSettingActivity.this, R.layout.package_simple_spinner_item, raceInfos);
            cmptArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_cmpt_activity.setAdapter(cmptArrayAdapter);

            if (raceInfos.size() > 0) {
                spinner_cmpt_activity.setSelection(spinnerSelectedItemPosition);
                // 取出选中的比赛或活动的id
                CmptAndActivityBean cmptAndActivityBean = raceInfos.get(spinnerSelectedItemPosition);
                // cmptId is set here directly, so it holds the shown competition even before the
                // spinner reports the selection and the competition listener loads its projects.
                cmptId = cmptAndActivityBean.cmptId;
            }

        }
    }

    private void dismissProgressDialog() {
        // Guards both the case where no request was ever made and the case where the dialog is
        // already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 保存信息，给活动取对应的活动或比赛id。并跳转到签到页面
            case R.id.btn_get_package:
                enterPackage();
                break;
            // 下载报名表
            case R.id.btn_download:
                downEnrollList();
                break;
            // 清空登录页面存储的信息，跳回初始的主页面。
            case R.id.btn_exit:
                exit();
                break;
        }
    }

    /**
     * 退出清空以前的信息
     */
    private void exit() {
        // Blanks the stored login and selection values and resets the login time to 0, so a later
        // init finds no saved competition id.
        PrefUtils.setString(getApplicationContext(), "package_cmptId", "");
        PrefUtils.setString(getApplicationContext(), "package_cmptName", "");
        PrefUtils.setString(getApplicationContext(), "package_projectId", "");
        PrefUtils.setString(getApplicationContext(), "package_projectName", "");
        PrefUtils.setString(getApplicationContext(), "package_channelId", "");
        PrefUtils.setString(getApplicationContext(), "package_name", "");
        PrefUtils.setString(getApplicationContext(), "package_phone", "");
        PrefUtils.setLong(getApplicationContext(), "package_login_time", 0L);
        PrefUtils.setString(getApplicationContext(), "package_user_id", "");
        PrefUtils.setString(getApplicationContext(), "package_verification_code", "");
        Intent intent = new Intent(PackageSettingActivity.this, HomeActivity.class);
        startActivity(intent);
    }

    /**
     * 进入该项目的签到页面，给签到页面的对空场对应的比赛id
     */
    private void enterPackage() {
        // Checks the competition, project and channel in that order and stops at the first that is
        // missing. It then stores the auto-save choice as "1" or "0" and sends the merge. The
        // reply arrives as code 82, 83 or 84.
        if (raceInfos != null) {
            if (raceInfos.size() > 0) {
                Object selectItem = spinner_cmpt_activity.getSelectedItem();
                if (selectItem == null) {
                    ToastUtils.showLong("现在没有赛事或活动，不能保存信息！！");
                    return;
                }
                selectItem = spinner_project.getSelectedItem();
                if (selectItem == null) {
                    ToastUtils.showLong("请选择工作项目！！");
                    return;
                }
                Object channelSelectItem = spinner_channel.getSelectedItem();
                if (channelSelectItem == null) {
                    ToastUtils.showLong("请选择工作通道！！");
                    return;
                }
                // 保存是否自动保存的设置到preference中
                boolean checked = cnb_auto_save.isChecked();
                PrefUtils.setString(getApplicationContext(), "package_auto_save", checked ? "1" : "0");

                // 完成回调函数中，跳入签到页面
                Work work = (Work) selectItem;
                String accountID = PrefUtils.getString(getApplicationContext(), "package_user_id", "");
                // The channel is sent as its displayed text, since the channel spinner holds plain
                // strings split from the project's channel field.
                PackageProtocol.getInstance().mergeBagUser(String.valueOf(cmptId),String.valueOf(work.getWorkId()), String.valueOf(channelSelectItem),accountID, handler);

            } else {
                ToastUtils.showLong("现在没有赛事或活动，不能保存信息！！");
            }
        } else {
            ToastUtils.showLong("现在没有赛事或活动，不能保存信息！！");
        }
    }

    /**
     * 下载报名表
     * 从服务器下载该比赛的报名表
     */
    private void downEnrollList() {
        // Takes the id from the spinner's current item, not from the cmptId field. The reply comes
        // back as code 51, 52, 53 or 54.
        Object selectItem = spinner_cmpt_activity.getSelectedItem();
        if (selectItem == null) {
            ToastUtils.showLong("现在没有赛事或活动，不能下载名单！！");
            return;
        }
        CmptAndActivityBean cmpInfo = (CmptAndActivityBean) selectItem;
        int cmptId = cmpInfo.cmptId;

        if (NetworkUtils.isConnected()) {
            // 进度条
            progressDialog = CustomProgressDialog.getInstance() ;
            progressDialog.showLoadingDialog(this, "");
            TimerProtocol.getInstance().getEnrollList(cmptId, handler);
            // 完成返回，在handler中处理
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * One listener class for all three spinners; the flag chosen in initView picks the branch.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        private int flag;

        public SpinnerSelectedListener(int flag) {
            this.flag = flag;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (flag) {
                // Clears the stored selection first, so a null selection leaves everything blank.
                // It then stores the new competition and swaps in empty project and channel
                // adapters, so the previous competition's choices cannot be picked while the new
                // project list loads.
                case CMPT_FLAG: {
                    // 当选中比赛时，先清空项目，再显示项目列表。清空通道，再显示通道列表。
                    PrefUtils.setString(getApplicationContext(), "package_cmptId", "");
                    PrefUtils.setString(getApplicationContext(), "package_cmptName", "");
                    PrefUtils.setString(getApplicationContext(), "package_projectId", "");
                    PrefUtils.setString(getApplicationContext(), "package_channelId", "");

                    Object cmptSelectedItem = spinner_cmpt_activity.getSelectedItem();
                    if (cmptSelectedItem == null) {
                        return;
                    }

                    CmptAndActivityBean cmptAndActivityBean = (CmptAndActivityBean) cmptSelectedItem;
                    cmptId = cmptAndActivityBean.cmptId;
                    PrefUtils.setString(getApplicationContext(), "package_cmptId", String.valueOf(cmptId));
                    PrefUtils.setString(getApplicationContext(), "package_cmptName", cmptAndActivityBean.cmptName);
                    PrefUtils.setString(getApplicationContext(), "package_projectId", "");
                    PrefUtils.setString(getApplicationContext(), "package_channelId", "");

                    // 初始化下载报名表信息
                    showDownloadCountAndTime(cmptId);

                    // 去服务端获取比赛所对应的项目，然后显示项目，获取第一个项目的通道，填充通道
                    workList = new ArrayList<>();

                    // 项目选择spinner 显示
                    ArrayAdapter<Work> projectAdapter = new ArrayAdapter<>(PackageSettingActivity.this, R.layout.package_simple_spinner_item, workList);
                    projectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_project.setAdapter(projectAdapter);

                    // 通道选择spinner 显示
                    String[] channelStrings = new String[0];
                    ArrayAdapter<String> channelAdapter = new ArrayAdapter<>(PackageSettingActivity.this, R.layout.package_simple_spinner_item, channelStrings);
                    channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_channel.setAdapter(channelAdapter);

                    getProject();
                    break;
                }
                // 当选中项目时，先清空通道，再显示通道列表
                case PROJECT_FLAG: {
                    // Clears the project and channel keys, then stores the new project and
                    // rebuilds the channel spinner from that project's channel string.
                    PrefUtils.setString(getApplicationContext(), "package_projectId", "");
                    PrefUtils.setString(getApplicationContext(), "package_projectName", "");
                    PrefUtils.setString(getApplicationContext(), "package_channelId", "");
                    Object projectSelectedItem = spinner_project.getSelectedItem();
                    if (projectSelectedItem == null) {
                        return;
                    }
                    Work project = (Work) projectSelectedItem;
                    PrefUtils.setString(getApplicationContext(), "package_projectId", String.valueOf(project.getWorkId()));
                    PrefUtils.setString(getApplicationContext(), "package_projectName", project.getWorkName());
                    // A channel string like "1,2" becomes the two entries "1" and "2". Selecting
                    // one later stores that text as the channel id.
                    String[] channelStrings = project.getWorkChannel().split(",");
                    ArrayAdapter<String> channelAdapter = new ArrayAdapter<>(PackageSettingActivity.this, R.layout.package_simple_spinner_item, channelStrings);
                    channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_channel.setAdapter(channelAdapter);
                    break;
                }
                // 当选中通道时，保存为默认通道
                case CHANNEL_FLAG:
                    // The channel is stored as its text. It is blanked first so that a null
                    // selection leaves no stale value.
                    PrefUtils.setString(getApplicationContext(), "package_channelId", "");

                    // 先清空通道，再存入通道保存
                    Object channelSelectedItem = spinner_channel.getSelectedItem();
                    if (channelSelectedItem == null) {
                        return;
                    }
                    PrefUtils.setString(getApplicationContext(), "package_channelId", String.valueOf(channelSelectedItem));
                    break;
            }
        }

        /**
         * Nothing is selected only when the adapter is emptied. The competition branch already
         * clears the dependent spinners, so nothing more is done here.
         */
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }
}
