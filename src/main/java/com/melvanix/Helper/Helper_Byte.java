package com.melvanix.Helper;

/**
 * 字节与数值转换（大端序）
 */
public class Helper_Byte {
    public static byte[] short2Byte(short value) {
        return new byte[] { (byte) (value >> 8), (byte) value };
    }

    public static short byte2Short(byte[] bytes) {
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }
}
