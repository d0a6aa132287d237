/*
 * Builds a request frame with control word group "0001", message id 0x49 and an empty payload,
 * then reads the reply payload as two U16 values.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

public class Frame_0001_49 extends BaseFrame {

    public Frame_0001_49() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x49;
            _Data_Len = 0;
        } catch (Exception e) {
            throw new RuntimeException("Frame_0001_49()," + "Error!" + e.getMessage());
        }
    }

    public String GetReturnData() {
        int iLen = _Data.length;
        String sRet = "";
        // Only a four-byte payload is decoded, giving e.g. "3|7"; any other length returns an
        // empty string.
        if (iLen == 4) {
            sRet += (int) Helper_String.GetU16ByBytes(_Data, 0) + "|";
            sRet += (int) Helper_String.GetU16ByBytes(_Data, 2);
        }
        return sRet;
    }

}
