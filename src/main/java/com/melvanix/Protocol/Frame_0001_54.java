/*
 * Sends an empty request under group "0001", id 0x54, and flattens the reply payload into a short
 * text.
 */
package com.melvanix.Protocol;

public class Frame_0001_54 extends BaseFrame {

    public Frame_0001_54() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x54;
            _Data_Len = 0;
        } catch (Exception e) {
            throw new RuntimeException("Frame_0001_54()," + "Error!" + e.getMessage());
        }
    }

    public String GetReturnData() {
        int n = _Data.length;
        String sRet = "";
        // The first byte is written with a "|" after it, bytes 1 to 3 are dropped, and every later
        // byte is appended as signed decimal with no separator, so {5,9,9,9,1,2} gives "5|12"; an
        // empty payload gives "".
        if (_Data.length > 0) {
            n = _Data.length - 3;
            for (int i = 0; i < 3 + n; i++) {
                if (i == 0) {
                    sRet += _Data[i] + "|";
                } else if (i > 3) {
                    sRet += _Data[i];
                }
            }
        }
        return sRet;
    }

}
