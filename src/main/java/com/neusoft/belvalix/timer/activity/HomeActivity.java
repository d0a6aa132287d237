/*
 * Home screen of the timing app. `init` sets up the handler first and then asks `LoginProtocol`
 * for an update check. It also configures `StatService`, takes the shared SQLite database from the
 * application, registers two broadcast receivers and warns when NFC is missing. `initView` builds
 * the feature grid, and `initData` loads the selected competition and checkpoint from `t_cmpt_cfg`
 * into fields that the grid clicks depend on. Asynchronous replies come back as `Message` codes to
 * `handleMyMessage`: code 55 leads into `versionCheck`, and the enroll-list codes close the
 * loading popup. The receivers registered in `init` are released in `onDestroy`.
 */
package com.neusoft.belvalix.timer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.AppApplication;
import com.belvalix.monitor.BelvalixFileUtils;
import com.belvalix.monitor.gsocket.BelvalixMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.adapter.HomeAdapter;
import com.neusoft.belvalix.timer.protocol.LoginProtocol;
import com.neusoft.belvalix.timer.protocol.TimerProtocol;
import com.neusoft.belvalix.timer.receiver.ChangeCmptOrActivityReceiver;
import com.neusoft.belvalix.timer.receiver.ChangeCpReceiver;
import com.neusoft.belvalix.timer.utils.AppUtils;
import com.neusoft.belvalix.timer.utils.FileProviderUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import model.UiConfig;
import model.UpdateConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import update.UpdateAppUtils;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_cmpt_name, tv_cp_name;
    private GridView gv_home;
    private SQLiteDatabase sqlite;
    /**
     * Filled from the first row of `t_cmpt_cfg` by `initData` and null until then; most grid
     * entries refuse to open while either one is empty.
     */
    private String cpId, cmptId;
    /**
     * Start as empty strings and keep them when `t_cmpt_cfg` has no row, so the labels and cache
     * get "" rather than a database value.
     */
    private String cmptName = "", cpName = "";
    private ChangeCmptOrActivityReceiver changeActivityReceiver;
    private ChangeCpReceiver changeCpReceiver;
    /**
     * Bound only when `createUpdateDialog` inflates its layout; `onLoading` updates it during the
     * APK download.
     */
    private ProgressBar progressbar;
    private TextView tv_app_version;
    /**
     * Created by `downloadEnrollList`; `handleMyMessage` dismisses it on the enroll-list result
     * codes, so those codes assume it exists.
     */
    private LoadingPopupView mLoadingPopupView;
    /**
     * Set from the "url" entry of the update-check result; `downloadNewApk` and `getApkName` read
     * it later.
     */
    private String downloadApkUrl;
    /**
     * Built by `createUpdateDialog`; the download callbacks and the not-update button dismiss it.
     */
    private Dialog updateDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        setContentView(R.layout.activity_home);
        isHome = true;
        // The handler must exist before `initUpdateApp` runs, because `checkVersion` is given this
        // handler to deliver its reply.
        handler = new MyHander(this);

        // 检查APP版本更新
        initUpdateApp();

        initBaiduTongji();

        // Kept for `initData`, which queries it and so depends on `init` having set it.
        sqlite = ((BelvalixApplication) getApplication()).getSqlite();

        // 注册广播接收者
        registerReceivers();

        // Only warns with a toast; the rest of the screen works without NFC.
        judgeNFC();
    }

    /**
     * 判断NFC功能
     */
    private void judgeNFC() {
        NfcAdapter nfcadapter = NfcAdapter.getDefaultAdapter(this);
        // `getDefaultAdapter` returns null when the device has no NFC hardware.
        if (nfcadapter == null) {
            ToastUtils.showLong("您的设备不支持NFC");
        }
    }

    /**
     * Skips the check when offline or when the version name is unknown; otherwise the request runs
     * asynchronously and its answer arrives as message 55.
     */
    private void initUpdateApp() {
        if (!NetworkUtils.isConnected()) {
            XLog.d("checkVersion no network！！");
            return;
        }
        String versionName = getVersionName();
        if (TextUtils.isEmpty(versionName)) {
            XLog.d("checkVersion version号为空！！");
            return;
        }
        LoginProtocol.getInstance().checkVersion(versionName, handler);
    }

    /**
     * Returns null when the package lookup fails, and `initUpdateApp` treats that as a reason to
     * skip the check.
     */
    private String getVersionName() {
        // 获取包的管理者
        PackageManager packageManager = getPackageManager();
        try {
            // 获取指定包的信息
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void handleMyMessage(Message msg) {
        // Base handling runs first; this switch only adds the home-screen codes.
        super.handleMyMessage(msg);

        // Code 51 is reported as an enroll-list success, codes 52, 53, 54 and 1005 as a failure,
        // and both paths close the loading popup; 55 carries the update-check result.
        switch (msg.what) {
            case 51:
                ToastUtils.showLong("名单更新成功.");
                mLoadingPopupView.dismiss();
                break;
            case 52:
            case 53:
            case 54:
            case 1005:
                ToastUtils.showLong("名单更新失败，请稍后重试！");
                mLoadingPopupView.dismiss();
                break;
            case 55:
                handleCheckVersion(msg);
                break;
        }
    }

    private void handleCheckVersion(Message msg) {
        // Only `arg1 == 1` leads anywhere; `obj` must then be a map holding "url", "desc", an
        // integer "isForce" and "version".
        int hasNew = msg.arg1;
        if (hasNew == 1) {
            XLog.d("test hasNew = " + hasNew);
            HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
            downloadApkUrl = (String) hashMap.get("url");
            String desc = (String) hashMap.get("desc");
            int isForce = (int) hashMap.get("isForce");
            // For example, a "version" of 2.1 gives the title "发现新版本V2.1".
            String versionName = "发现新版本V" + (String) hashMap.get("version");
            // An `isForce` of 0 gives an optional update and 1 a forced one; any other value shows
            // nothing.
            if (isForce == 0) {// 非强制性更新
                versionCheck(downloadApkUrl, versionName, desc,false);
            } else if (1 == isForce) {// 强制性更新
                versionCheck(downloadApkUrl, versionName, desc,true);
            }
        }
    }

    /**
     * Builds a non-cancelable dialog sized to 80% of the display width, so a 1080-pixel-wide
     * screen gives 864 pixels. When `isForce` is 1, the two optional buttons are hidden and only
     * the force button is left. All three buttons route to `onClick`.
     */
    private void createUpdateDialog(String content, String version, int isForce) {
        XLog.d("test createUpdateDialog ");
        updateDialog = new Dialog(this, R.style.dialog_style);
        View view = View.inflate(this, R.layout.update_dialog, null);
        updateDialog.setContentView(view);
        // 设置背景对话框背景透明
        updateDialog.setFeatureDrawableAlpha(0, 0);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        WindowManager.LayoutParams attributes = updateDialog.getWindow().getAttributes();
        attributes.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        updateDialog.getWindow().setAttributes(attributes);

        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        tv_msg.setText(content);
        tv_version.setText(version + "版本更新");
        Button btn_not_update = (Button) view.findViewById(R.id.btn_not_update);
        Button btn_update = (Button) view.findViewById(R.id.btn_update);
        Button btn_force_update = (Button) view.findViewById(R.id.btn_force_update);

        btn_not_update.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        btn_force_update.setOnClickListener(this);

        if (isForce == 1) {
            btn_not_update.setVisibility(View.GONE);
            btn_update.setVisibility(View.GONE);
            btn_force_update.setVisibility(View.VISIBLE);
        }


        updateDialog.show();
    }

    /**
     * 下载新版本的app
     */
    protected void downloadNewApk() {
        // The file name is the last segment of `downloadApkUrl`. A URL ending in "/" yields "" and
        // is rejected. "." and ".." are refused because they would name the download directory or
        // its parent instead of a file.
        if (AppUtils.isSDAvailable()) {
            String apkName = getApkName(downloadApkUrl);
            if (TextUtils.isEmpty(apkName) || ".".equals(apkName) || "..".equals(apkName)) {
                XLog.d("downloadNewApk 下载新版本的app失败");
                ToastUtils.showLong("下载新版本的app失败");
                return;
            }
            String downloadDir = BelvalixFileUtils.getDownloadDir() + File.separator + apkName;
            // 60-second timeout with up to three retries per request.
            HttpUtils httpUtils = new HttpUtils(60 * 1000);
            httpUtils.configRequestRetryCount(3);
            httpUtils.download(downloadApkUrl, downloadDir,
                    new RequestCallBack<File>() {
                //下载成功
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // The dialog closes on success and failure alike, before the result is
                    // checked.
                    updateDialog.dismiss();
                    File result = responseInfo.result;
                    // A file whose package or signatures differ from this app's is deleted and
                    // never installed; only a matching APK reaches `installAPK`.
                    if (result == null || !isSignedLikeThisApp(result)) {
                        if (result != null) {
                            result.delete();
                        }
                        XLog.d("downloadNewApk 下载新版本的app失败");
                        ToastUtils.showLong("下载新版本的app失败");
                        return;
                    }
                    XLog.d("downloadNewApk 下载新版本的app成功");
                    // 安装新版本的app
                    installAPK(result);

                }

                //下载失败
                @Override
                public void onFailure(HttpException e, String s) {
                    updateDialog.dismiss();
                    e.printStackTrace();
                    XLog.d("downloadNewApk 下载新版本的app失败");
                    ToastUtils.showLong("下载新版本的app失败");
                }


                /**
                 * @param total 代表文件的总长度
                 * @param current 代表当前下载的进度
                 * @param isUploading
                 */
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // Becomes visible on the first progress callback. Max and progress both take
                    // raw byte counts, so 512000 of 1024000 fills half the bar.
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setMax(Integer.valueOf(total + ""));
                    progressbar.setProgress(Integer.valueOf(current + ""));
                    XLog.d("downloadNewApk total = " + total + ",current =  " + current);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }
            });
        } else {
            ToastUtils.showLong("没有sdcard卡,不能下载app");
        }

    }

    private String getApkName(String downloadApkUrl) {
        // With no "/" present, `lastIndexOf` gives -1 and `substring(0)` returns the whole string.
        int i = downloadApkUrl.lastIndexOf("/");
        return downloadApkUrl.substring(i + 1);
    }

    /**
     * Returns false when the archive can't be parsed, has no signatures, or declares another
     * package name. Otherwise it compares with the installed signatures through `Arrays.equals`,
     * which needs the same count in the same order.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the file for viewing with the APK MIME type. `NEW_TASK` lets the installer start as
     * its own task, and `FileProviderUtils` sets the data and type.
     */
    protected void installAPK(File result) {
        Intent intent = new Intent(Intent.ACTION_VIEW);// 系统已经有这个意图动作，安装apk的意图动作
        // 设置要安装的文件以及类型等信息
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        FileProviderUtils.setIntentDataAndType(intent,"application/vnd.android.package-archive", result, true);

        startActivity(intent);

    }

    /**
     * Both branches share the same UI config, wifi check and save path under the download dir plus
     * "/download". The forced branch adds `setForce(true)`. The optional branch instead sets
     * `setThisTimeShow` and `setAlwaysShowDownLoadDialog`.
     */
    private void versionCheck(String downloadApkUrl, String version, String content, boolean isForce) {
        UiConfig uiConfig = new UiConfig();
        uiConfig.setUiType("SIMPLE");
        uiConfig.setCancelBtnText("下次再说");
        uiConfig.setUpdateBtnText("立即更新");
        uiConfig.setUpdateBtnBgColor(ContextCompat.getColor(this, R.color.red_bg));
        uiConfig.setUpdateBtnTextColor(ContextCompat.getColor(this, R.color.white));
        if (isForce) {
            UpdateConfig updateConfig = new UpdateConfig();//检查配置
            updateConfig.setForce(true);//强制更新
            updateConfig.setDebug(false);//调试模式
            updateConfig.setCheckWifi(true);//检查wifi
            updateConfig.setApkSavePath(BelvalixFileUtils.getDownloadDir() + "/download");
            UpdateAppUtils
                    .getInstance()//获取更新管理器实例
                    .apkUrl(downloadApkUrl)//apk下载地址
                    .updateTitle(version)//更新title
                    .updateContent(content)//更新内容
                    .uiConfig(uiConfig)
                    .updateConfig(updateConfig)
                    .update();
        } else {
            UpdateConfig updateConfig = new UpdateConfig();
            updateConfig.setDebug(false);//调试模式
            updateConfig.setCheckWifi(true);//检查wifi
            updateConfig.setApkSavePath(BelvalixFileUtils.getDownloadDir() + "/download");
            updateConfig.setThisTimeShow(true);
            updateConfig.setAlwaysShowDownLoadDialog(true);
            UpdateAppUtils
                    .getInstance()//获取更新管理器实例
                    .apkUrl(downloadApkUrl)//apk下载地址
                    .updateTitle(version)//更新title
                    .updateContent(content)//更新内容
                    .uiConfig(uiConfig)
                    .updateConfig(updateConfig)
                    .update();
        }
    }

    /**
     * Configures `StatService` with app key, channel, session timeout and sending at app start,
     * with debug output off.
     */
    private void initBaiduTongji() {
        StatService.setAppKey("YOUR_BAIDU_MTJ_APP_KEY");//配置百度移动分析app key
        StatService.setAppChannel(this, "belvalixWebSite", true);//配置渠道id
        StatService.setSessionTimeOut(30);//设置session过期时间
        StatService.setOn(this, 1);
        StatService.setLogSenderDelayed(0);
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START,
                1, true);
        StatService.setDebugOn(false);//true为开启debug


    }

    /**
     * The receivers are kept in fields so `onDestroy` can unregister the same instances.
     */
    private void registerReceivers() {
        // 注册广播接收者--change_cmpt_or_activity
        IntentFilter filter = new IntentFilter("change_cmpt_or_activity");
        changeActivityReceiver = new ChangeCmptOrActivityReceiver();
        registerReceiver(changeActivityReceiver, filter);

        // 注册广播接收者--change_cp
        IntentFilter filterCp = new IntentFilter("change_cp");
        changeCpReceiver = new ChangeCpReceiver();
        registerReceiver(changeCpReceiver, filterCp);
    }

    @Override
    protected void initView() {
        super.initView();
        // `titleLayout` comes from `BaseActivity`.
        titleLayout.setLeftShowType(1, R.string.app_name);
        //左侧竞赛项目名称，右侧分站名称
        tv_cmpt_name = (TextView) findViewById(R.id.tv_cmpt_name);
        tv_cp_name = (TextView) findViewById(R.id.tv_cp_name);

        gv_home = (GridView) findViewById(R.id.gv_home);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        HomeAdapter homeAdapter = new HomeAdapter();
        gv_home.setAdapter(homeAdapter);
        // Each click first writes the current ids and names into `CacheDoubleStaticUtils` for the
        // launched screen. Positions 2 and 4 open without a selected competition; positions 0, 1,
        // 3 and 5 to 8 need both `cmptId` and `cpId`. Other positions only refresh the cache.
        gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CacheDoubleStaticUtils.put("CURRENT_CMPT_ID", cmptId);
                CacheDoubleStaticUtils.put("CURRENT_CMPT_NAME", cmptName);
                CacheDoubleStaticUtils.put("CURRENT_CP_ID", cpId);
                CacheDoubleStaticUtils.put("CURRENT_CP_NAME", cpName);

                switch (position) {
                    case 0:
                        if (TextUtils.isEmpty(cmptId) || TextUtils.isEmpty(cpId)) {
                            ToastUtils.showLong("您还没有选择打卡赛事，请先进入【设置】中进行配置！");
                        } else {
                            startActivity(new Intent(HomeActivity.this, ReadActivity.class));
                        }
                        break;
                    case 1:
                        if (TextUtils.isEmpty(cmptId) || TextUtils.isEmpty(cpId)) {
                            ToastUtils.showLong("您还没有选择打卡赛事，请先进入【设置】中进行配置！");
                        } else {
                            startActivity(new Intent(HomeActivity.this, CheckInMainActivity.class));
                        }
                        break;
                    case 2:
                        // Same login screen the settings button opens; "loginSrc" tells the two
                        // entry points apart.
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        intent.putExtra("loginSrc", "scoremanage");
                        startActivity(intent);
                        break;
                    case 3:
                        if (TextUtils.isEmpty(cmptId) || TextUtils.isEmpty(cpId)) {
                            ToastUtils.showLong("您还没有选择打卡赛事，请先进入【设置】中进行配置！");
                        } else {
                            Intent intent3 = new Intent(HomeActivity.this, SimpleActivity.class);
                            startActivity(intent3);
                        }
                        break;
                    case 4:
                        startActivity(new Intent(HomeActivity.this, PackageLoginActivity.class));
                        break;
                    case 5:
                        if (TextUtils.isEmpty(cmptId) || TextUtils.isEmpty(cpId)) {
                            ToastUtils.showLong("您还没有选择打卡赛事，请先进入【设置】中进行配置！");
                        } else {
                            startActivity(new Intent(HomeActivity.this, ZBarReadActivity.class));
                        }
                        break;
                    case 6:
                        if (TextUtils.isEmpty(cmptId) || TextUtils.isEmpty(cpId)) {
                            ToastUtils.showLong("您还没有选择打卡赛事，请先进入【设置】中进行配置！");
                        } else {
                            Intent intent2 = new Intent(HomeActivity.this, PhotoActivity.class);
                            intent2.putExtra("cmptId", cmptId);
                            startActivity(intent2);
                        }
                        break;
                    case 7:// 蓝牙工具
                        if (TextUtils.isEmpty(cmptId) || TextUtils.isEmpty(cpId)) {
                            ToastUtils.showLong("您还没有选择打卡赛事，请先进入【设置】中进行配置！");
                        } else {
                            Intent intent4 = new Intent(HomeActivity.this, BaseBleActivity.class);
                            intent4.putExtra("cmptId", cmptId);
                            intent4.putExtra("cmptName", cmptName);
                            startActivity(intent4);
                        }
                        break;
                    case 8:// 更新报名名单
                        if (TextUtils.isEmpty(cmptId) || TextUtils.isEmpty(cpId)) {
                            ToastUtils.showLong("您还没有选择打卡赛事，请先进入【设置】中进行配置！");
                        } else {
                            // Starts the enroll-list download; the result comes back to
                            // `handleMyMessage`.
                            downloadEnrollList();
                        }
                        break;
                }
            }
        });
        // `initData` rewrites this label later with the device id appended.
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        tv_app_version.setText(getString(R.string.app_name) + "V" + getVersionName());
    }

    @Override
    public void initData() {
        super.initData();
        // Only the first row is read. With an empty table the fields keep their previous values
        // and the labels stay unchanged.
        Cursor cursor = sqlite.rawQuery("select * from t_cmpt_cfg", null);
        if (cursor != null) {
            if (cursor.getCount() >= 0) {
                if (cursor.moveToNext()) {
                    cpId = cursor.getString(cursor.getColumnIndex("cpId"));
                    cmptId = cursor.getString(cursor.getColumnIndex("cmptId"));
                    cpName = cursor.getString(cursor.getColumnIndex("cpName"));
                    cmptName = cursor.getString(cursor.getColumnIndex("cmptName"));
                    tv_cmpt_name.setText(cmptName);
                    tv_cp_name.setText(cpName);
                }
            }
            cursor.close();
        }
        // Written even when no row was found, so the cache can then hold null ids and empty names.
        CacheDoubleStaticUtils.put("CURRENT_CMPT_ID", cmptId);
        CacheDoubleStaticUtils.put("CURRENT_CMPT_NAME", cmptName);
        CacheDoubleStaticUtils.put("CURRENT_CP_ID", cpId);
        CacheDoubleStaticUtils.put("CURRENT_CP_NAME", cpName);

        AppApplication.loadCmptConfig();
        XLog.i("deviceId: " + BelvalixMessage.LOCAL_DEVICE_ID);
        XLog.i("扫描间隔: " + BelvalixMessage.INTERVAL_TIME_VAL + " 扫描功率: " + BelvalixMessage.OUTPOWER_VAL + " 上传服务器地址: " + BelvalixMessage.LOCAL_SERVER_IP_ACTION + "  上传间隔: " + BelvalixMessage.UPLOAD_INTERVAL_VAL);

        // Replaces the version label set in `initView`, adding the device id on a second line.
        tv_app_version.setText(getString(R.string.app_name) + "V" + getVersionName() + "\n" + "设备ID: " + BelvalixMessage.LOCAL_DEVICE_ID);

    }

    /**
     * When offline, only a toast is shown and no popup is created. Otherwise the popup ignores
     * outside touches and stays until a result code closes it. `cmptId` must be a decimal integer,
     * because `parseInt` throws otherwise.
     */
    private void downloadEnrollList() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong("当前设备无网络，请检查网络！！！");
            return;
        }

        mLoadingPopupView = new XPopup.Builder(this).dismissOnTouchOutside(false).asLoading("名单下载中，请勿退出...");
        mLoadingPopupView.show();
        TimerProtocol.getInstance().getEnrollList(Integer.parseInt(cmptId), handler);

    }

    @Override
    protected void onDestroy() {
        // Unregisters the two receivers from `init`, then clears the fields.
        super.onDestroy();
        // 注销广播接收者
        unregisterReceiver(changeActivityReceiver);
        changeActivityReceiver = null;

        unregisterReceiver(changeCpReceiver);
        changeCpReceiver = null;
    }

    @Override
    public void onClick(View v) {
        // Both update buttons start the same download. The not-update button only closes the
        // dialog, and the settings button opens the login screen with "setting" as its source.
        switch (v.getId()) {
            case R.id.btn_force_update:
            case R.id.btn_update:
                // 下载新版本的app
                downloadNewApk();
                break;
            case R.id.btn_not_update:
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
                break;
            case R.id.btn_setting:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("loginSrc", "setting");
                startActivity(intent);
                break;
        }
    }


    /**
     * EventBus calls this on the main thread for a posted `Message`. Code 50024 shows `obj` as
     * text in a confirm popup with only the confirm button; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseMainThread(Message message) {
        switch (message.what) {
            // 收到通知消息，显示
            case 50024:
                String msg = (String) message.obj;
                XPopup.Builder builder = new XPopup.Builder(this);
                builder.asConfirm("通知", msg, null)
                        .setConfirmText("知道啦")
                        .hideCancelBtn()
                        .show();
                break;
        }
    }

}
