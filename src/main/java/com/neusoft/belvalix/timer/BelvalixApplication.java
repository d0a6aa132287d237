/*
 * Application entry point that sets the app's identity fields before the base class initializes.
 * It then sets up MMKV storage, the ViseBle Bluetooth helper and ViseLog logging once per process.
 * It keeps a static reference to itself for global access. It also holds one SQLite database,
 * which getSqlite opens lazily and reuses and onTerminate closes.
 */
package com.neusoft.belvalix.timer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.belvalix.monitor.AppApplication;
import com.neusoft.belvalix.timer.utils.SqliteUtil;
import com.tencent.mmkv.MMKV;
import com.vise.baseble.ViseBle;
import com.vise.log.ViseLog;
import com.vise.log.inner.LogcatTree;

public class BelvalixApplication extends AppApplication {

    private SQLiteDatabase sqlite;
    public static long DeltaBetweenServerAndClientTime;
    public static boolean DeltaFlag;
    public static long ResponseTime;
    public static long ResponseCurrentTime;

    private static BelvalixApplication application;

    @Override
    public void onCreate() {
        // These values are assigned before super.onCreate runs, so any use of them during the base
        // class's start-up already sees them.
        APP_NAME = "Nfc";
        APP_Type = "2";
        APP_VERSION_NAME = "2.2.31";
        super.onCreate();
        application = this;
        if (Build.VERSION.SDK_INT >= 24) {
            //绕过检测
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // An empty builder produces a VM policy with no checks enabled, replacing any policy
            // set before.
            StrictMode.setVmPolicy(builder.build());
        }



        MMKV.initialize(this);
        // VLog日志配置
        initBaseBle();
    }

    /**
     * 初始化ViseBle及ViseLog
     */
    private void initBaseBle(){
        // Timeouts and retry intervals are in milliseconds, so 15 * 1000 is a 15-second scan
        // limit.
        ViseBle.config()
                .setScanTimeout(    15 * 1000)//扫描超时时间
                .setConnectTimeout(10 * 1000)//连接超时时间
                .setOperateTimeout(5 * 1000)//设置数据操作超时时间
                .setConnectRetryCount(3)//设置连接失败重试次数
                .setConnectRetryInterval(1000)//设置连接失败重试间隔时间
                .setOperateRetryCount(3)//设置数据操作失败重试次数
                .setOperateRetryInterval(1000)//设置数据操作失败重试间隔时间
                .setMaxConnectCount(3);//设置最大连接设备数量
        //初始化蓝牙助手
        ViseBle.getInstance().init(this);
        /*输出日志配置*/
        ViseLog.getLogConfig()
                .configAllowLog(true);//是否输出日志
        ViseLog.plant(new LogcatTree());//添加Logcat打印信息
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (sqlite != null && sqlite.isOpen()) {
            sqlite.close();
        }
    }

    public SQLiteDatabase getSqlite() {
        // Opens again whenever the handle was never created or has been closed, so callers always
        // get an open database; table setup runs after every such open.
        if (sqlite == null || !sqlite.isOpen()) {
            // 初始化数据库
            SqliteUtil.initDBFile();
            // 获取数据库操作对象
            sqlite = openOrCreateDatabase(SqliteUtil.DB_FILE_PATH, MODE_PRIVATE,
                    null);
            // 初始化表结构
            SqliteUtil.initDBTable(sqlite);
        }
        return sqlite;
    }

    /**
     * 获取Application Context
     */
    public static BelvalixApplication getContext() {
        // Returns null until onCreate has run.
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
