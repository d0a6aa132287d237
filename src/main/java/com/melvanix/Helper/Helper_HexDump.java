package com.melvanix.Helper;

/**
 * 十六进制转换
 */
public class Helper_HexDump {
    /**
     * 4 upper-case hex digits, e.g. (short)0x1A86 gives "1A86".
     */
    public static String toHexString(short value) {
        return String.format("%04X", value & 0xFFFF);
    }
}
