/*
 * Sends an empty request under group "0001", id 0x5D and renders the reply as a number, a '|',
 * then the remaining bytes dot-joined.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

public class Frame_0001_5D extends BaseFrame {

    public Frame_0001_5D() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x5D;
            _Data_Len = 0;
        } catch (Exception e) {
            throw new RuntimeException("Frame_0001_5D()," + "Error!" + e.getMessage());
        }
    }

    public String GetReturnData() {
        String r = "";
        // The first two bytes are printed as hex, joined and parsed base 16, so texts "1F" and
        // "90" give 8080.
        r = Integer.parseInt((Helper_String.PrintHexString(_Data[0]).toUpperCase() + Helper_String.PrintHexString(_Data[1]).toUpperCase()), 16) + "|";
        for (int i = 2; i < _Data.length; i++) {
            r += (_Data[i] & 0xff) + ".";
        }
        return Helper_String.trimEnd(r, '.');
    }
}
