package com.belvalix.monitor;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.belvalix.monitor.gsocket.BelvalixMessage;
import com.belvalix.monitor.oss.OssService;
import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;

import java.io.File;

/**
 * 监控库的Application：应用名称、版本、OSS配置、设备ID、服务器时间差和当前赛事打卡点
 */
public class AppApplication extends Application {

    public static String APP_NAME = "";
    public static String APP_Type = "";
    public static String APP_VERSION_NAME = "";

    public static String LAST_CP_MISS_CHECK_TIME = "";//最近漏点检查时间
    public static String LAST_AUTO_UPLOAD_RECORD_TIME = "";//最近记录上传时间

    // OSS配置，运行时可由系统属性指向其他服务
    public static String OSS_ENDPOINT = System.getProperty("belvalix.oss.endpoint", "https://oss.example");
    public static String BucketName = System.getProperty("belvalix.oss.bucket", "belvalix");
    public static String AccessKey = System.getProperty("belvalix.oss.accessKey", "YOUR_OSS_ACCESS_KEY");
    public static String AccessKeySecret = System.getProperty("belvalix.oss.accessKeySecret", "YOUR_OSS_ACCESS_KEY_SECRET");
    public static String OSS_CALLBACK_URL = System.getProperty("belvalix.oss.callbackUrl", "https://oss.example/belvalix/");

    private static AppApplication instance;
    private static String latestScreenShotPath = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        XLog.init(LogLevel.ALL);
        BelvalixMessage.LOCAL_DEVICE_ID = getDeviceId_2();
        OssService.getInstance().init(this);
        updateSystemTimeSpan();
    }

    public static AppApplication getContext() {
        return instance;
    }

    /**
     * 读取缓存的服务器时间差（秒）
     */
    public void updateSystemTimeSpan() {
        String span = CacheDoubleStaticUtils.getString(BelvalixMessage.KEY_SYSTEM_TIME_SPAN);
        BelvalixMessage.SYSTEM_TIME_SPAN = TextUtils.isEmpty(span) ? 0 : Long.parseLong(span);
    }

    /**
     * 按服务器时间差校正后的系统时间
     */
    public long getSystemTime() {
        return System.currentTimeMillis() + BelvalixMessage.SYSTEM_TIME_SPAN * 1000;
    }

    /**
     * 设备ID，用于日志文件名和监控连接地址
     */
    public static String getDeviceId_2() {
        String deviceId = CacheDoubleStaticUtils.getString(BelvalixMessage.KEY_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                return BelvalixMessage.DEFAULT_DEVICE_ID;
            }
            CacheDoubleStaticUtils.put(BelvalixMessage.KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * 从缓存加载当前赛事和打卡点，并读取本地配置文件
     */
    public static void loadCmptConfig() {
        String cmptId = CacheDoubleStaticUtils.getString(BelvalixMessage.KEY_CURRENT_CMPT_ID);
        String cpId = CacheDoubleStaticUtils.getString(BelvalixMessage.KEY_CURRENT_CP_ID);
        BelvalixMessage.currentCmptId = TextUtils.isEmpty(cmptId) ? 0 : Integer.parseInt(cmptId);
        BelvalixMessage.currentCmptName = CacheDoubleStaticUtils.getString(BelvalixMessage.KEY_CURRENT_CMPT_NAME, "");
        BelvalixMessage.currentCpId = TextUtils.isEmpty(cpId) ? 0 : Integer.parseInt(cpId);
        BelvalixMessage.currentCpName = CacheDoubleStaticUtils.getString(BelvalixMessage.KEY_CURRENT_CP_NAME, "");
        BelvalixFileUtils.isLoadFromLocalConfig();
    }

    /**
     * 截取当前界面并保存到截屏目录
     */
    public static void screenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        String path = BelvalixFileUtils.getScreenShotDir() + File.separator
                + System.currentTimeMillis() + ".png";
        if (ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG, true)) {
            latestScreenShotPath = path;
        }
    }

    public static String getLatestScreenShotPath() {
        return latestScreenShotPath;
    }
}
