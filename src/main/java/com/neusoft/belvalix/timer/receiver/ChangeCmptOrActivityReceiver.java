/*
 * Passes a broadcast to the activity whose Context it arrives with and calls one refresh method on
 * it; the intent and its extras are never read.
 */
package com.neusoft.belvalix.timer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.neusoft.belvalix.timer.activity.CheckInMainActivity;
import com.neusoft.belvalix.timer.activity.HomeActivity;
import com.neusoft.belvalix.timer.activity.ReadActivity;
import com.neusoft.belvalix.timer.activity.SimpleActivity;

/**
 * @Description: 切换活动或者赛事信息的广播接收器
 */
public class ChangeCmptOrActivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The checks run in order and only the first matching type is called; any other Context,
        // such as a Service or the Application, gets no call.
        if (context instanceof CheckInMainActivity) {
            ((CheckInMainActivity) context).changeCmptInfo();
        }else if (context instanceof ReadActivity){
            ((ReadActivity) context).changeCmptCpInfo();
        }else if (context instanceof HomeActivity){
            ((HomeActivity) context).initData();
        }else if (context instanceof SimpleActivity){
            ((SimpleActivity) context).changeCmptCpInfo();
        }
    }
}
