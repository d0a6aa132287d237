/*
 * Loads the native encryptkey library when the class is first used and returns the string its
 * native method produces.
 */
package com.neusoft.encrypt;

/**
 * 密钥类，底层为C++实现
 */
public class ExcelActivity {

    static {
        System.loadLibrary("encryptkey"); // 加载C/C++库
    }

    public static String getKey() {
        return getSecret(); //调用C/C++方法，获取字符串
    }

    private static native String getSecret(); //声明C/C++方法的native关键字
}
