// Stand-in for Baidu Mobile Statistics' StatService: takes the settings and page events and sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

    public static void setAppKey(String appKey) {
    }

    public static void setAppChannel(Context context, String channel, boolean withChannel) {
    }

    public static void setSessionTimeOut(int seconds) {
    }

    public static void setOn(Context context, int exceptionLog) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }
}
