package com.neusoft.belvalix.timer.utils;

import android.os.CountDownTimer;

/**
 * 倒计时
 */
public class TimeCount extends CountDownTimer {

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
    }
}
