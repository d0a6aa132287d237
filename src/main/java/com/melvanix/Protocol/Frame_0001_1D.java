package com.melvanix.Protocol;

import com.melvanix.Helper.MyLog;

import java.util.HashMap;

/**
 * 标签上传确认：回送标签消息的4字节序列号
 */
public class Frame_0001_1D extends BaseFrame {
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
        {
            put(0, "0|OK");
            put(1, "1|Error");
        }
    };

    public Frame_0001_1D() {
    }

    public Frame_0001_1D(byte[] serialNo) {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x1D;
            _Data = serialNo.clone();
            _Data_Len = _Data.length;
        } catch (Exception e) {
            MyLog.P("Debug", "Frame_0001_1D()," + "Error!" + e.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        return DIC_RESPONSE_CODE.get((int) _Data[0]);
    }
}
