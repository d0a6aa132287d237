/*
 * Builds a group "0001", id 0x64 request from a byte and an optional value, tagging the value as
 * four raw numbers (0x01) or as length-prefixed UTF-8 text (0xA1), and maps the reply's first byte
 * to OK or Error.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

public class Frame_0001_64 extends BaseFrame {

    /**
     * The table is static but filled by an instance initializer, so it stays empty until an
     * instance of this class has been built.
     */
    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();
    {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
    }

    public Frame_0001_64() {
    }

    /**
     * @param sSettings
     *            "byte" or "byte|value"; a value of four dot-separated numbers
     *            is sent as four bytes, any other value as length-prefixed
     *            UTF-8 text.
     */
    public Frame_0001_64(String sSettings) throws Exception {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x64;
            ArrayList<Byte> bList = new ArrayList<Byte>();
            String[] aSetting = sSettings.split("\\|");
            bList.add(Byte.parseByte((aSetting[0])));
            // Only exactly two parts add a value; "3" or "3|a|b" send the single byte.
            if (aSetting.length == 2) {
                String sValue = aSetting[1];
                String[] aValue = sValue.split("\\.");
                if (aValue.length == 4) {
                    bList.add((byte) 0x01);
                    for (String re : aValue) {
                        bList.add((byte) Integer.parseInt(re));
                    }
                } else {
                    bList.add((byte) 0xA1);
                    byte[] bMask = aSetting[1].getBytes(Charset.forName("utf-8"));
                    // "2|abc" gives 2, 0xA1, the length 0x00,0x03 high byte first, then the bytes
                    // of "abc".
                    bList.add((byte) ((bMask.length >> 8) & 0xFF));
                    bList.add((byte) (bMask.length & 0xFF));
                    bList.addAll(Helper_String.BytesToArraylist(bMask));
                }
            }
            _Data = Helper_String.ArraylisttoBytes(bList);
            _Data_Len = _Data.length;
        } catch (RuntimeException e) {
            throw new RuntimeException("Frame_0001_64()," + "Error!" + e.getMessage());
        }
    }

    public String GetReturnData() {
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }

}
