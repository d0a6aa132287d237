/*
 * Builds a command carrying a 32-bit value taken from an int. It turns the reply into text: the
 * ByteToString rendering of the first four bytes, followed by the remaining bytes decoded as
 * ASCII.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 设置读写器连接密码
 */
public class Frame_0001_32 extends BaseFrame {

    public Frame_0001_32() {
    }

    /**
     * 输入
     */
    public Frame_0001_32(int Password) {

        try {

            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 50;
            ArrayList<Byte> tlist = new ArrayList<Byte>();


            // The int is widened to long and written by the helper as four bytes, so the payload
            // is always 4 bytes long.
            tlist.addAll(Helper_String.BytesToArraylist(Helper_Protocol.ReverseLongToU32Bytes(Password)));

            _Data = Helper_String.ArraylisttoBytes(tlist);
            _Data_Len = _Data.length;

        } catch (RuntimeException ex) {
            throw new RuntimeException("Frame_0001_32()," + "Error!" + ex.getMessage());
        }
    }

    /**
     * 输出
     */
    @Override
    public String GetReturnData() {
        // Needs at least four reply bytes, and with fewer the copy throws. With exactly four, the
        // tail is empty and decodes to an empty string.
        byte[] newDate = new byte[4];
        System.arraycopy(_Data, 0, newDate, 0, 4);

        String strNewDate = Helper_String.ByteToString(newDate);

        byte[] newReserve = new byte[_Data.length - 4];
        System.arraycopy(_Data, 4, newReserve, 0, newReserve.length);
        // This stays " " only if the ASCII decoder is unavailable, and a standard Java runtime
        // always provides US-ASCII.
        String strNewReserve = " ";
        try {
            strNewReserve = new String(newReserve, "ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strNewDate+strNewReserve;
    }
}
