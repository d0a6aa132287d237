/*
 * Sends an empty request under group "0001", id 0x66 and renders the reply as its unsigned first
 * byte followed by '&'-joined type-1 entries.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

public class Frame_0001_66 extends BaseFrame {

    public Frame_0001_66() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x66;
            _Data_Len = 0;
        } catch (RuntimeException e) {
            throw new RuntimeException("Frame_0001_66()," + "Error!" + e.getMessage());
        }
    }

    public String GetReturnData() {
        String r = (_Data[0] & 0xff) + "|";
        // entries of type byte 0x01 followed by a U16, read until another type appears
        for (int i = 1; i < _Data.length && (_Data[i] & 0xff) == 0x01; i += 3) {
            r += "1," + (int) Helper_String.GetU16ByBytes(_Data, i + 1) + "&";
        }
        if (r.endsWith("&")) {
            r = r.substring(0, r.length() - 1);
        }
        // With no entries the text is only the code and "|", which this strips, leaving e.g. "0".
        if (r.endsWith("|")) {
            r = r.substring(0, r.length() - 1);
        }
        return r;
    }

}
