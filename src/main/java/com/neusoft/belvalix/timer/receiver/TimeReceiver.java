/*
 * Listens for broadcasts and clears the static BelvalixApplication.DeltaFlag when the action is
 * Intent.ACTION_TIME_CHANGED.
 */
package com.neusoft.belvalix.timer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.util.LogUtils;
import com.neusoft.belvalix.timer.BelvalixApplication;

/**
 * @ClassName TimeReceiver
 * @Description 系统时间改变后，更改判断标记位DeltaFlag为false，以便重新计算与服务器时间的差值
 */

public class TimeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("TimeReceiver");
        // Any other action that reaches this receiver is only logged and leaves DeltaFlag
        // unchanged.
        if(intent.getAction().equals(Intent.ACTION_TIME_CHANGED)){
            LogUtils.i("时间改变了");
            BelvalixApplication.DeltaFlag = false;
        }
    }
}
