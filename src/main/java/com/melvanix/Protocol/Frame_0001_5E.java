/*
 * Sends an empty request under group "0001", id 0x5E and returns the reply payload, minus its
 * first two bytes, decoded as ASCII text.
 */
package com.melvanix.Protocol;

import java.io.UnsupportedEncodingException;

public class Frame_0001_5E extends BaseFrame {

    public Frame_0001_5E() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x5E;
            _Data_Len = 0;
        } catch (RuntimeException e) {
            throw new RuntimeException("Frame_0001_5E()," + "Error!" + e.getMessage());
        }
    }

    public String GetReturnData() {
        String r = "";
        // A payload shorter than two bytes makes this size negative and throws; exactly two bytes
        // gives an empty string.
        byte[] bResultBytes = new byte[_Data.length - 2];
        System.arraycopy(_Data, 2, bResultBytes, 0, bResultBytes.length);

        try {
            r = new String(bResultBytes, "ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return r;
    }

}
