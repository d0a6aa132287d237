/*
 * Builds an empty-payload request under group "0001", id 0x52, and returns the reply's first byte
 * as text; an OK/Error table keyed by byte sits alongside.
 */
package com.melvanix.Protocol;

import java.util.HashMap;

public class Frame_0001_52 extends BaseFrame {

    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();
    static {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
    }

    public Frame_0001_52() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x52;
            _Data_Len = 0;
        } catch (Exception e) {
            throw new RuntimeException("Frame_0001_52()," + "Error!" + e.getMessage());
        }
    }

    /**
     * Gives the raw first byte as signed decimal, not the table text; an empty or null payload
     * makes the read fail, which is swallowed, so the result is then "0".
     */
    public String GetReturnData() {
        Byte b = 0;
        try {
            b = _Data[0];
        } catch (Exception e) {
        }
        return b + "";
    }

}
