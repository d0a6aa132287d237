/*
 * Group "0010", id 0x02 frames: an empty request, or a received frame passed to BaseFrame whose
 * payload GetReturnData lists as '&'-joined "a,b" pairs.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.MyLog;

public class Frame_0010_02 extends BaseFrame
{
    public Frame_0010_02() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = 0x02;
            _Data_Len = 0;
        } catch (Exception e) {
            MyLog.P("Debug", "Frame_0001_02()," + "Error!" + e.getMessage());
        }
    }

    public Frame_0010_02(byte[] bSettings) {
        super(bSettings);
    }

    @Override
    public String GetReturnData() {
        String strRet = "";
        // Bytes are read in pairs as signed decimal, so {1,30,2,27} gives "1,30&2,27"; the payload
        // length must be even, and an empty payload gives "".
        for (int i = 0; i < _Data.length; i += 2) {
            strRet += _Data[i] + "," + _Data[i + 1] + "&";
        }
        if (strRet.endsWith("&")) {
            strRet = strRet.substring(0, strRet.length() - 1);
        }
        return strRet;

    }
}
