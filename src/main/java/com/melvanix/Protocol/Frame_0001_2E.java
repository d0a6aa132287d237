/*
 * Builds a payload-free query and formats the reply either as one status byte or as a status plus
 * a dotted address.
 */
package com.melvanix.Protocol;

/**
 * 读取配置读卡器IP地址
 */
public class Frame_0001_2E extends BaseFrame {


    public Frame_0001_2E() {

        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 46;
            _Data_Len = 0;
        } catch (RuntimeException ex) {
            throw new RuntimeException("Frame_0001_2E(),Error!" + ex.getMessage());
        }
    }

    /**
     * 输出
     */
    @Override
    public String GetReturnData() {
        // A one-byte reply is printed as a signed decimal.
        if (_Data.length == 1)
            return Byte.toString(_Data[0]);


        return (_Data[0] & 0xFF) + "|" + (_Data[2] & 0xFF) + "." + (_Data[3] & 0xFF) + "." + (_Data[4] & 0xFF) + "." + (_Data[5] & 0xFF);
    }
}
