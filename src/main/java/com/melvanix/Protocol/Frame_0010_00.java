/*
 * Frames for group "0010", id 0x00: the no-argument constructor makes an empty request and the
 * byte[] constructor hands a received frame to BaseFrame. GetReturnData reads three single bytes
 * and then two length-prefixed byte lists into a '|'-separated text. Construction errors here are
 * logged through MyLog rather than thrown.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Byte;
import com.melvanix.Helper.MyLog;

public class Frame_0010_00 extends BaseFrame
{
    public Frame_0010_00() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = 0;
            _Data_Len = 0;
        } catch (Exception e) {
            MyLog.P("Debug", "Frame_0010_00()," + "Error!" + e.getMessage());
        }
    }

    public Frame_0010_00(byte[] bSettings) {
        super(bSettings);
    }

    @Override
    public String GetReturnData() {
        String strRet = "";
        strRet = _Data[0] + "|";
        strRet += _Data[1] + "|";
        strRet += _Data[2] + "|";

        byte[] btRetLen = new byte[2];
        System.arraycopy(_Data, 3, btRetLen, 0, 2);

        // byte2Short's byte order decides the count; the same two-byte buffer is reused below for
        // the second length.
        int ReturnLength = Helper_Byte.byte2Short(btRetLen);

        int index = 5;
        // first length-prefixed list
        for (int i = 0; i < ReturnLength; i++) {
            strRet += _Data[index++] + ",";
        }
        if (strRet.endsWith(",")) {
            strRet = strRet.substring(0, strRet.length() - 1);
        }

        // second length-prefixed list
        strRet += "|";
        System.arraycopy(_Data, index, btRetLen, 0, 2);
        // index now points past the second length, at the first byte of the second list.
        index = index + 2;
        ReturnLength = Helper_Byte.byte2Short(btRetLen);
        for (int i = 0; i < ReturnLength; i++) {
            strRet += _Data[index++] + ",";
        }
        if (strRet.endsWith(",")) {
            strRet = strRet.substring(0, strRet.length() - 1);
        }

        return strRet;

    }

}
