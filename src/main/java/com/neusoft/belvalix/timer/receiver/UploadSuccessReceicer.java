/*
 * Calls changeStatisticsData when the receiving Context is a CheckInMainActivity and does nothing
 * for any other Context; the intent is not read.
 */
package com.neusoft.belvalix.timer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.neusoft.belvalix.timer.activity.CheckInMainActivity;

/**
 * @Description: 上传成功接受者
 */
public class UploadSuccessReceicer extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof CheckInMainActivity) {
            ((CheckInMainActivity) context).changeStatisticsData();
        }
    }
}
