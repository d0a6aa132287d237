/*
 * Builds the payload of a command frame that carries a reset time and a variable-length cause, and
 * turns a reply payload back into text. The constructor fills the inherited control word, `_Data`
 * and `_Data_Len`. GetReturnData reads `_Data`, so it relies on `_Data` holding the reply bytes
 * when it is called.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;

/**
 * 重启读写器命令
 */
public class Frame_0001_21 extends BaseFrame {
    public Frame_0001_21() {
    }

    /**
     * 输入
     */
    public Frame_0001_21(long SoftResetTime, byte[] ResetCause) {
        // The layout is 4 bytes of time, then a 2-byte cause length, then the cause bytes, so a
        // 3-byte cause gives 4 + 2 + 3 = 9 bytes. A null cause, or one over 1000 bytes, ends in a
        // RuntimeException whose message starts with "Frame_0001_21(),Error!".
        try {
            if (ResetCause.length > 1000)
                throw new RuntimeException("Overflow!");

            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            // Message id 33 is 0x21, the same number as the class name suffix.
            _CW._CW_MID = (byte) 33;
            ArrayList<Byte> tlist = new ArrayList<>();

            tlist.addAll(Helper_String.BytesToArraylist(Helper_Protocol.ReverseLongToU32Bytes(SoftResetTime)));
            tlist.addAll(Helper_String.BytesToArraylist(Helper_Protocol.ReverseIntToU16Bytes(ResetCause.length)));//追加两个字节
            tlist.addAll(Helper_String.BytesToArraylist(ResetCause));

            _Data = Helper_String.ArraylisttoBytes(tlist);
            _Data_Len = _Data.length;
        } catch (RuntimeException ex) {
            throw new RuntimeException("Frame_0001_21(),Error!" + ex.getMessage());
        }
    }

    /**
     * 输出
     */
    @Override
    public String GetReturnData() {
        String r = "";
        try {
            // Reads a 32-bit value at offset 0 and the single byte at offset 4, giving
            // "time|byte". Any exception, such as a payload shorter than 5 bytes, leaves the empty
            // string.
            long SoftResetTime = Helper_String.GetU32ByBytes(_Data, 0);
            byte ResetCause = _Data[4];
            r = SoftResetTime + "|" + ResetCause;
        } catch (Exception e) {

        }

        return r;
    }
}
