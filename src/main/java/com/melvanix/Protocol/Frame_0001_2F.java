/*
 * Builds a command whose payload is a single byte parsed from a decimal string. It maps the
 * one-byte reply to a status text through the static table that each constructor fills.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 让读卡器发出蜂鸣
 */
public class Frame_0001_2F extends BaseFrame {

    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();

    public Frame_0001_2F() {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
    }

    /**
     * 输入
     */
    public Frame_0001_2F(String parameter) {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 47;
            ArrayList<Byte> tlist = new ArrayList<>();
            // Byte.parseByte accepts only -128..127. Anything else, or a null parameter, ends in a
            // RuntimeException prefixed "Frame_0001_2F(),Error!".
            tlist.add(Byte.parseByte(parameter));
            _Data = Helper_String.ArraylisttoBytes(tlist);
            _Data_Len = _Data.length;
        } catch (RuntimeException ex) {
            throw new RuntimeException("Frame_0001_2F(),Error!" + ex.getMessage());
        }
    }

    /**
     * 输出
     */
    @Override
    public String GetReturnData() {
        // Codes other than 0 and 1 give null.
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }
}
