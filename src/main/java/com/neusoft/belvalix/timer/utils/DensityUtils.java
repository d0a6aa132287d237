package com.neusoft.belvalix.timer.utils;

import android.content.Context;

/**
 * 尺寸转换工具类
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
