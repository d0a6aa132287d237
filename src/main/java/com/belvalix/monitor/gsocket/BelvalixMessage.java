package com.belvalix.monitor.gsocket;

import android.os.Bundle;

public class BelvalixMessage {
    public static final String DEFAULT_DEVICE_ID = "unknown";
    public static String LOCAL_DEVICE_ID = "";//本机Deviceid
    public static String LOCAL_SERVER_IP_ACTION = "";//本机连接的ip
    public static String LOCAL_BLUE_DEVICE_NAME = "";//本机蓝绿设备名称
    public static String LOCAL_BLUE_DEVICE_ADDRESS = "";//本机蓝绿设备Mac地址
    public static String LOCAL_CMPT_ID = "0";//本机绑定的竞赛项目

    public static final short OUTPOWER_DEFAULT = 30;
    public static int OUTPOWER_VAL = OUTPOWER_DEFAULT;

    public static final int INTERVAL_TIME_VAL_DEFAULT = 30;
    public static int INTERVAL_TIME_VAL = INTERVAL_TIME_VAL_DEFAULT;

    public static int CP_CHECK_INTERVAL_VAL = 1;

    public static final int UPLOAD_INTERVAL_DEFAULT = 30;
    public static int UPLOAD_INTERVAL_VAL = UPLOAD_INTERVAL_DEFAULT;

    public static final String KEY_DEVICE_ID = "DeviceId";


    public int what;//接收方所执行的操作
    public String msg;
    public String dateStr;
    public String chipNo;

    public long scannerTime;

    public static final String KEY_CURRENT_CMPT_ID = "CURRENT_CMPT_ID";//设置当前竞赛项目的id
    public static final String KEY_CURRENT_CMPT_NAME = "CURRENT_CMPT_NAME";
    public static final String KEY_CURRENT_CP_ID = "CURRENT_CP_ID";//当前打卡点
    public static final String KEY_CURRENT_CP_NAME = "CURRENT_CP_NAME";
    public static final String KEY_SYSTEM_TIME_SPAN = "SYSTEM_TIME_SPAN";

    public static final int WHAT_UHF_READER_CONNECT = 50001;
    public static final int WHAT_UHF_READER_DISCONNECT = 50002;

    public static final int WHAT_UHF_READER_START = 50003;
    public static final int WHAT_UHF_READER_STOP = 50004;
    public static final int WHAT_DISCOVERY_CHIPNO = 50005;
    public static final int WHAT_DISCOVERY_CHIPNO_NOTIFY_UI = 50006;

    public static final int WHAT_UHF_READER_START_SUCCESS = 50007;
    public static final int WHAT_UHF_READER_START_FAILED = 50008;
    public static final int WHAT_UHF_READER_STOP_SUCCESS = 50009;
    public static final int WHAT_UHF_READER_CONNECT_SUCCESS = 50010;
    public static final int WHAT_UHF_READER_CONNECT_FAILED = 50011;
    public static final int WHAT_UHF_READER_DISCONNECT_SUCCESS = 50012;

    public static final int WHAT_RESET_NOTIFY_UI = 50013;
    public static final int WHAT_SCREENSHOT = 50014;

    public static final int WHAT_START_SCANNER_FINISH = 50015;
    public static final int WHAT_UPDATE_UHF_DEVICE_TIME = 50016;

    public static final int WHAT_AIRWIRE_CHECK = 50017;
    public static final int WHAT_AIRWIRE_CHECK_FINISH = 50018;

    public static final int WHAT_START_SCANNER = 50019;
    public static final int WHAT_STOP_SCANNER = 50020;
    public static final int WHAT_MANUAL_REPORT_RECORD = 50021;
    public static final int WHAT_SYNC_ENROLL_ERSON = 50022;
    public static final int WHAT_AUTO_REPORT_RECORD = 50023;

    public static final int WHAT_RECEIVE_MSG = 50024;

    public static final String WS_PULL_FLAG = "pullFlag";
    public static final String WS_UPLOAD_LOG = "UploadLog";
    public static final String WS_SYNC_TIME = "syncTime";
    public static final String WS_SCREEN_SHOT = "screenShot";
    public static final String WS_UPLOAD_SCREEN_SHOT = "UploadScreenShot";
    public static final String WS_HEART_CHECK = "heartCheck";
    public static final String WS_CLEAR_LOG = "ClearLog";
    public static final String WS_SYSTEM_MSG = "SystemMsg";

    public static final String UHF_FREQUENCY_DEFAULT = "020000000000";
    public static String UHF_FREQUENCY = UHF_FREQUENCY_DEFAULT;

    public static int currentCmptId = 0;
    public static String currentCmptName = "";
    public static int currentCpId = 0;
    public static String currentCpName = "";

    public Bundle data = new Bundle();//其他数据

    public static long SYSTEM_TIME_SPAN = 0;//系统时间和服务器时间差

}
