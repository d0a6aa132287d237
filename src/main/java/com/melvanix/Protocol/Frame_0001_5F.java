/*
 * Builds a group "0001", id 0x5F request carrying an ASCII text behind a two-byte length, and maps
 * the reply's first byte to OK or Error.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

public class Frame_0001_5F extends BaseFrame {

    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();
    static {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
    }

    public Frame_0001_5F() {
    }

    public Frame_0001_5F(String sData) {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x5F;
            ArrayList<Byte> bList = new ArrayList<Byte>();
            // getBytes encodes each character outside ASCII as one '?' byte, so the prefix counts
            // bytes and characters alike.
            byte[] bData = sData.getBytes("ascii");

            // two-byte length prefix, high byte first
            final String binaryString = String.format("%x", bData.length);
            final String str = Helper_String.PadLeft(binaryString, 4, '0');
            final String hh = str.substring(0, 2);
            final String ll = str.substring(2, 4);
            // Each half is parsed as hex and narrowed to a byte, so values over 127 keep their low
            // eight bits.
            bList.add((byte) Integer.parseInt(hh, 16));
            bList.add((byte) Integer.parseInt(ll, 16));
            bList.addAll(Helper_String.BytesToArraylist(bData));
            _Data = Helper_String.ArraylisttoBytes(bList);
            _Data_Len = _Data.length;
        } catch (Exception e) {
            throw new RuntimeException("Frame_0001_5F()," + "Error!" + e.getMessage());
        }
    }

    public String GetReturnData() {
        // Reply codes other than 0 and 1 map to null.
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }

}
