package com.melvanix.Protocol;

import com.melvanix.Helper.MyLog;

import java.util.HashMap;

/**
 * 设置485参数：属性位(0 波特率，1 协议版本，2 设备编号)后接属性值
 */
public class Frame_0101_00 extends BaseFrame {
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {{
        put(0, "0|OK");
        put(1, "1|Failed");
    }};

    public Frame_0101_00() {
    }

    public Frame_0101_00(int propertyIndex, byte propertyValue) {
        try {
            this._CW = new ControlWord();
            this._CW._CW_8_11 = "0101";
            this._CW._CW_MID = 0x0;
            this._Data = new byte[] { (byte) propertyIndex, propertyValue };
            this._Data_Len = _Data.length;
        } catch (Exception err) {
            MyLog.P("Debug", "Frame_0101_00()," + "Error!" + err.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        return DIC_RESPONSE_CODE.get((int) _Data[0]);
    }
}
