/*
 * Builds a payload-free query and decodes the reply as a length-prefixed ASCII string.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.io.UnsupportedEncodingException;

/**
 * 读取RFID Antenna的配置参数
 */
public class Frame_0001_34 extends BaseFrame {

    public Frame_0001_34() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 52;
            _Data_Len = 0;
        } catch (RuntimeException ex) {
            throw new RuntimeException("Frame_0001_34()," + "Error!" + ex.getMessage());
        }
    }

    /**
     * 输出，协议名字符串|协议参数
     */
    @Override
    public String GetReturnData() {
        String readResult = "";

        // A null payload gives "-1|error" instead of throwing.
        if (_Data != null) {

            // The first two bytes give the string length via GetU16ByBytes, and the text starts at
            // offset 2. A length larger than the remaining bytes makes the copy throw.
            byte[] newDate = new byte[Helper_String.GetU16ByBytes(_Data, 0)];
            System.arraycopy(_Data, 2, newDate, 0, newDate.length);

            try {
                readResult = new String(newDate, "ascii");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                readResult = " ";
            }
            // Trailing newline characters are removed, so the result ends at the last text
            // character.
            readResult = Helper_String.trimEnd(readResult, '\n');
        } else
            readResult = "-1|error";

        return readResult;
    }
}
