package com.melvanix.Protocol;

import com.melvanix.Helper.MyLog;

import java.util.HashMap;

/**
 * 启动蓝牙设备扫描：无数据，应答一个结果码
 */
public class Frame_0001_53 extends BaseFrame {
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
        {
            put(0, "0|OK");
            put(1, "1|Error");
        }
    };

    public Frame_0001_53() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 0x53;
            _Data_Len = 0;
        } catch (Exception e) {
            MyLog.P("Debug", "Frame_0001_53()," + "Error!" + e.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        return DIC_RESPONSE_CODE.get((int) _Data[0]);
    }
}
