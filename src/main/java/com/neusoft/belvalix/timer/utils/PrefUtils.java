package com.neusoft.belvalix.timer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class PrefUtils {

    private static final String PREF_NAME = "config";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPref(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }

    public static void setLong(Context context, String key, long value) {
        getPref(context).edit().putLong(key, value).apply();
    }
}
