/*
 * Builds a configuration command from a '|'-separated string of decimal byte values. It maps the
 * one-byte reply to a status text through a shared table that is filled once when the class loads.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 读卡器蜂鸣配置
 */
public class Frame_0001_23 extends BaseFrame {

    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();

    public Frame_0001_23() {

    }

    /**
     * 输入
     */
    public Frame_0001_23(String parameter) {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 35;
            ArrayList<Byte> tlist = new ArrayList<>();

            String[] parameterArr = parameter.split("\\|");
            for (int i = 0; i < parameterArr.length; i++) {
                // The second field holds two values packed as two-digit decimals, so "1|0203|5"
                // becomes bytes 1, 2, 3, 5. A second field shorter than four characters, or any
                // value outside -128..127, throws, and the error is rewrapped with a
                // "Frame_0001_23()" prefix.
                if (i == 1) {
                    tlist.add(Byte.parseByte(parameterArr[i].substring(0, 2)));
                    tlist.add(Byte.parseByte(parameterArr[i].substring(2, 4)));
                } else
                    tlist.add(Byte.parseByte(parameterArr[i]));
            }

            _Data = Helper_String.ArraylisttoBytes(tlist);
            _Data_Len = _Data.length;
        } catch (Exception e) {
            throw new RuntimeException("Frame_0001_23()," + "Error!" + e.getMessage());
        }
    }

    /**
     * 输出
     */
    @Override
    public String GetReturnData() {
        // Reply codes other than 0 and 1 are not in the table, so the result is null for them.
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }

    static {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
    }
}
