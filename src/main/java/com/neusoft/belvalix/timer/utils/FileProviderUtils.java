package com.neusoft.belvalix.timer.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 为Intent设置文件数据（BelvalixApplication已关闭StrictMode的文件URI检测）
 */
public class FileProviderUtils {

    public static void setIntentDataAndType(Intent intent, String type, File file, boolean writeAble) {
        intent.setDataAndType(Uri.fromFile(file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (writeAble) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
