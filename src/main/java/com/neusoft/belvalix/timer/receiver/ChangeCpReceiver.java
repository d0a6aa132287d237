/*
 * Passes a broadcast to the activity whose Context it arrives with and ignores the intent's
 * contents.
 */
package com.neusoft.belvalix.timer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.neusoft.belvalix.timer.activity.HomeActivity;
import com.neusoft.belvalix.timer.activity.ReadActivity;
import com.neusoft.belvalix.timer.activity.SimpleActivity;

/**
 * @Description: 切换点位信息的广播接收器
 */
public class ChangeCpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Same dispatch as ChangeCmptOrActivityReceiver but with no CheckInMainActivity branch, so
        // on that screen this broadcast does nothing; unmatched contexts are ignored.
        if (context instanceof ReadActivity){
            ((ReadActivity) context).changeCmptCpInfo();
        }else if (context instanceof HomeActivity){
            ((HomeActivity) context).initData();
        }else if (context instanceof SimpleActivity){
            ((SimpleActivity) context).changeCmptCpInfo();
        }
    }
}
