/*
 * Builds a group "0001", id 0x62 request whose one-byte payload is a number given as text, and
 * maps the reply's first byte through the OK/Error table.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

public class Frame_0001_62 extends BaseFrame {

    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();
    static {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
    }

    public Frame_0001_62() {
    }

    public Frame_0001_62(String sChannle) {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x62;
            ArrayList<Byte> bList = new ArrayList<Byte>();
            // Byte.parseByte takes -128 to 127 only; "128" or a non-number throws
            // NumberFormatException, which is rewrapped below with this constructor's name.
            bList.add(Byte.parseByte(sChannle));
            _Data = Helper_String.ArraylisttoBytes(bList);
            _Data_Len = _Data.length;
        } catch (RuntimeException e) {
            throw new RuntimeException("Frame_0001_62()," + "Error!" + e.getMessage());
        }
    }

    public String GetReturnData() {
        // Any first byte other than 0 or 1 gives null.
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }

}
