package com.melvanix.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串、十六进制文本与字节数组的转换
 */
public class Helper_String {
    /**
     * Plain upper-case hex, 2 digits per byte, no separator: {0x60, 0x0A} gives "600A".
     */
    public static String PrintHexString(byte[] bytes) {
        return Bytes2String(bytes, 0, bytes.length);
    }

    public static String PrintHexString(byte value) {
        return String.format("%02X", value);
    }

    public static String ByteToString(byte value) {
        return PrintHexString(value);
    }

    public static String ByteToString(byte[] bytes) {
        return PrintHexString(bytes);
    }

    public static String ByteToString(byte[] bytes, int offset, int len) {
        return Bytes2String(bytes, offset, len);
    }

    public static String Bytes2String(byte[] bytes) {
        return PrintHexString(bytes);
    }

    public static String Bytes2String(byte[] bytes, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + len; i++) {
            sb.append(String.format("%02X", bytes[i]));
        }
        return sb.toString();
    }

    /**
     * Either case; an odd count of digits takes a leading 0, so "E" gives {0x0E}. Spaces are
     * skipped.
     */
    public static byte[] hexStringToBytes(String hex) {
        hex = hex.replace(" ", "");
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The text's ASCII bytes as hex: "AB" gives "4142".
     */
    public static String stringToHexString(String text) {
        return PrintHexString(text.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    public static boolean IsHex(String text) {
        return text != null && text.length() > 0 && text.matches("[0-9A-Fa-f]+");
    }

    public static ArrayList<Byte> BytesToArraylist(byte[] bytes) {
        ArrayList<Byte> list = new ArrayList<Byte>();
        for (byte b : bytes) {
            list.add(b);
        }
        return list;
    }

    public static byte[] ArraylisttoBytes(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    public static short GetU16ByBytes(byte[] bytes, int offset) {
        return (short) Helper_Protocol.U16BytesToInt(bytes, offset);
    }

    public static long GetU32ByBytes(byte[] bytes, int offset) {
        return Helper_Protocol.ReverseU32BytesToLong(bytes, offset);
    }

    public static int bytesToShort(byte[] bytes, int offset) {
        return Helper_Protocol.U16BytesToInt(bytes, offset);
    }

    public static int ByteArrayToInt(byte[] bytes) {
        return Helper_Protocol.GetS32ByBytes(bytes, 0);
    }

    public static byte[] GetReverseU16(short value) {
        return Helper_Protocol.ReverseIntToU16Bytes(value);
    }

    public static byte[] GetReverseU16(String decimal) {
        return GetReverseU16((short) Integer.parseInt(decimal.trim()));
    }

    /**
     * Returns a new array in reverse order; the argument stays as it is.
     */
    public static byte[] ArrayReverse(byte[] bytes) {
        byte[] ret = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            ret[i] = bytes[bytes.length - i - 1];
        }
        return ret;
    }

    /**
     * Two bytes, low then high: the frame length that GetFreamData reverses onto the wire.
     */
    public static byte[] IntToBytes(int value) {
        return new byte[] { (byte) value, (byte) (value >> 8) };
    }

    public static String PadLeft(String text, int width, char pad) {
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < width; i++) {
            sb.append(pad);
        }
        return sb + text;
    }

    public static String PadRight(String text, int width, char pad) {
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < width) {
            sb.append(pad);
        }
        return sb.toString();
    }

    public static String trimEnd(String text, char c) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == c) {
            end--;
        }
        return text.substring(0, end);
    }

    public static String trimStart(String text, char c) {
        int start = 0;
        while (start < text.length() && text.charAt(start) == c) {
            start++;
        }
        return text.substring(start);
    }

    public static boolean IsNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return IsNullOrEmpty(text);
    }
}
