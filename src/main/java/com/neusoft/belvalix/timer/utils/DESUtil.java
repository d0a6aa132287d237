package com.neusoft.belvalix.timer.utils;

/**
 * DES解密，由DESPlus完成；解不开时原样返回
 */
public class DESUtil {

    public static String decode(String key, String data) {
        try {
            return new DESPlus(key).decrypt(data);
        } catch (Exception e) {
            return data;
        }
    }
}
