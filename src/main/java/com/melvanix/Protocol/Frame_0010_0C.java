package com.melvanix.Protocol;

import com.melvanix.Helper.MyLog;

/**
 * 读取基带参数：应答为 Frame_0010_0B 所设的各项（标准范围|协议|频率范围|信道间隔）
 */
public class Frame_0010_0C extends BaseFrame {
    public Frame_0010_0C() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = 0x0C;
            _Data_Len = 0;
        } catch (Exception e) {
            MyLog.P("Debug", "Frame_0010_0C()," + "Error!" + e.getMessage());
        }
    }

    /**
     * Each reply byte as an unsigned number, joined by '|'.
     */
    @Override
    public String GetReturnData() {
        String strRet = "";
        for (byte b : _Data) {
            strRet += (b & 0xFF) + "|";
        }
        if (strRet.endsWith("|")) {
            strRet = strRet.substring(0, strRet.length() - 1);
        }
        return strRet;
    }
}
