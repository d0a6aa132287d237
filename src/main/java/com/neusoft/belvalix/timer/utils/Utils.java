package com.neusoft.belvalix.timer.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换、尺寸转换和手机号校验
 */
public class Utils {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 毫秒时长转为 HH:mm:ss
     */
    public static String msToTimeStr(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 毫秒时间戳转为 yyyy-MM-dd HH:mm:ss
     */
    public static String convertTimeToString(long time) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date(time));
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转为毫秒时间戳，格式不对时返回0
     */
    public static long convertTimeToLong(String time) {
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static int dip2px(Context context, int dipValue) {
        return DensityUtils.dp2px(context, dipValue);
    }

    /**
     * 简单校验手机号：1开头的11位数字
     */
    public static boolean verifyPhoneEasy(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
