package com.melvanix.Protocol;

import com.melvanix.Helper.MyLog;

/**
 * 读取当前模组频率：应答为 Frame_0010_03 所设的频段字节
 */
public class Frame_0010_04 extends BaseFrame {
    public Frame_0010_04() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = 0x04;
            _Data_Len = 0;
        } catch (Exception e) {
            MyLog.P("Debug", "Frame_0010_04()," + "Error!" + e.getMessage());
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
