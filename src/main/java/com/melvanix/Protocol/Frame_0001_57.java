/*
 * Sends an empty request under group "0001", id 0x57, and turns the reply payload into a
 * '|'-separated text of decimal fields and upper-case hex runs.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

public class Frame_0001_57 extends BaseFrame {

    public Frame_0001_57() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x57;
            _Data_Len = 0;
        } catch (Exception e) {
            throw new RuntimeException("Frame_0001_57()," + "Error!" + e.getMessage());
        }
    }

    public String GetReturnData() {
        int n = _Data.length;
        String sRet = "";
        if (n > 0) {
            sRet = "";
            // Positions follow from two length bytes, _Data[4] (L) and _Data[8+L] (M); with L=2,
            // bytes 0-2 are decimal fields, 3-6 are one hex run, 7 and 8 become decimal fields, 9
            // to 10+M form the next hex run, and at 11+M the last part is written and the method
            // returns.
            for (int i = 0; i < _Data.length; i++) {
                if (i < 3) {
                    sRet += _Data[i] + "|";
                } else if (i == 5 + _Data[4]) {
                    sRet += "|" + _Data[i] + "|";
                } else if (i == 6 + _Data[4]) {
                    sRet += _Data[i] + "|";
                } else if (i == 9 + _Data[4] + _Data[8 + _Data[4]]) {
                    // The last part reads the three bytes after i, so the payload must hold them.
                    sRet += "|1," + Helper_String.ByteToString(new byte[] { _Data[i + 1], _Data[i + 2] })
                            + Helper_String.ByteToString(_Data[i + 3]);
                    return sRet;
                } else {
                    // two-digit upper-case hex per byte
                    String sTmp = Helper_String.PrintHexString(_Data[i]).toUpperCase();
                    sRet += sTmp.length() == 2 ? sTmp : "0" + sTmp;
                }
            }
        }
        return sRet;
    }

}
