/*
 * Builds a command carrying a single byte taken from an int. It maps the one-byte reply to "0|Off"
 * or "1|On" through a static table that each constructor refills.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 阻抗匹配设置
 */
public class Frame_0001_37 extends BaseFrame {

    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();

    public Frame_0001_37() {
        DIC_RESPONSE_CODE.put((byte) 0, "0|Off");
        DIC_RESPONSE_CODE.put((byte) 1, "1|On");
    }

    /**
     * 输入
     */
    public Frame_0001_37(int Parameter) {
        DIC_RESPONSE_CODE.put((byte) 0, "0|Off");
        DIC_RESPONSE_CODE.put((byte) 1, "1|On");
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 55;
            ArrayList<Byte> tlist = new ArrayList<Byte>();
            // The int goes through its decimal text and Byte.parseByte, so values outside
            // -128..127 throw NumberFormatException. That error is rewrapped with the
            // "Frame_0001_37(),Error!" prefix.
            tlist.add(Byte.parseByte(Parameter + ""));
            _Data = Helper_String.ArraylisttoBytes(tlist);
            _Data_Len = _Data.length;
        } catch (RuntimeException ex) {
            throw new RuntimeException("Frame_0001_37()," + "Error!" + ex.getMessage());
        }
    }

    /**
     * 输出
     */
    @Override
    public String GetReturnData() {
        // Reply bytes other than 0 and 1 give null.
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }
}
