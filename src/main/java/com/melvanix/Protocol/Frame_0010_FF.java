package com.melvanix.Protocol;

import com.melvanix.Helper.MyLog;

import java.util.HashMap;

/**
 * 停止读取：无数据，应答一个结果码
 */
public class Frame_0010_FF extends BaseFrame {
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
        {
            put(0, "0|OK");
            put(1, "1|Other error");
        }
    };

    public Frame_0010_FF() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = (byte) 0xFF;
            _Data_Len = 0;
        } catch (Exception e) {
            MyLog.P("Debug", "Frame_0010_FF()," + "Error!" + e.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        return DIC_RESPONSE_CODE.get((int) _Data[0]);
    }
}
