/*
 * Group "0010", id 0x03 frames: the string constructor sends one byte parsed from text, the byte[]
 * constructor passes a received frame to BaseFrame, and GetReturnData maps the reply's first byte
 * to one of three result texts.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class Frame_0010_03 extends BaseFrame
{
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
        {
            put(0, "0|OK");
            put(1, "1|The frequency band parameter is not supported in hardware of reader");
            put(2, "2|Save failure");
        }
    };

    public Frame_0010_03() {
    }

    public Frame_0010_03(String sSettings) {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = 0x03;

            // Byte.parseByte accepts -128 to 127; a bad value is only logged, leaving the payload
            // unset by this constructor.
            Byte bValue = Byte.parseByte(sSettings);
            ByteBuffer bbValue = ByteBuffer.allocate(256);
            bbValue.put(bValue);

            // Only the first of the buffer's 256 bytes is copied, so "4" gives a one-byte payload
            // of 4.
            _Data = new byte[1];
            System.arraycopy(bbValue.array(), 0, _Data, 0, _Data.length);
            _Data_Len = _Data.length;
        } catch (Exception e) {
            MyLog.P("Debug", "Frame_0010_03()," + "Error!" + e.getMessage());
        }
    }

    public Frame_0010_03(byte[] bSettings) {
        super(bSettings);
    }

    public String GetReturnData() {

        byte bResult = _Data[0];
        // Codes outside 0 to 2 map to null.
        String sRet = DIC_RESPONSE_CODE.get((int) bResult);
        return sRet;
    }
}
