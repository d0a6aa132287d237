package com.melvanix.Helper;

/**
 * 协议帧辅助：CRC校验与网络字节序（大端序）转换
 */
public class Helper_Protocol {
    /**
     * CRC-16 with polynomial 0x8005, initial value 0, no reflection; the result goes high byte
     * first.
     */
    public static byte[] CRC16_8005(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x8005 : crc << 1;
            }
        }
        return new byte[] { (byte) (crc >> 8), (byte) crc };
    }

    public static boolean EqualsByteArray(byte[] a, byte[] b) {
        return java.util.Arrays.equals(a, b);
    }

    /**
     * 4 upper-case hex digits, e.g. 32 gives "0020".
     */
    public static String GetHexStringByUInt16(int value) {
        return String.format("%04X", value & 0xFFFF);
    }

    /**
     * Returns a reversed copy and leaves the argument as it is.
     */
    public static byte[] Reverse(byte[] bytes) {
        return Helper_String.ArrayReverse(bytes);
    }

    public static int U16BytesToInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    public static byte[] ReverseIntToU16Bytes(int value) {
        return new byte[] { (byte) (value >> 8), (byte) value };
    }

    public static byte[] ReverseLongToU32Bytes(long value) {
        return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
    }

    public static int ReverseU32BytesToInt(byte[] bytes, int offset) {
        return GetS32ByBytes(bytes, offset);
    }

    public static long ReverseU32BytesToLong(byte[] bytes, int offset) {
        return GetS32ByBytes(bytes, offset) & 0xFFFFFFFFL;
    }

    public static int GetS32ByBytes(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }
}
