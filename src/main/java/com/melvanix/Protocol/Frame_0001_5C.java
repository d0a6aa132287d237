/*
 * Builds a group "0001", id 0x5C request whose payload is the concatenation of '|'-separated hex
 * pieces, and maps the reply's first byte through an OK/Error table.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

public class Frame_0001_5C extends BaseFrame {

    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();
    static {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
    }

    public Frame_0001_5C() {
    }

    /**
     * @param sData
     *            '|'-separated hex strings
     */
    public Frame_0001_5C(String sData) {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x5C;
            ArrayList<Byte> bList = new ArrayList<Byte>();
            String[] aZ = sData.split("\\|");
            // Pieces are only joined, so "0102|03" and "010203" give the same three bytes; the '|'
            // splits carry nothing onto the wire.
            for (int i = 0; i < aZ.length; i++) {
                bList.addAll(Helper_String.BytesToArraylist(Helper_String.hexStringToBytes(aZ[i])));
            }
            _Data = Helper_String.ArraylisttoBytes(bList);
            _Data_Len = _Data.length;
        } catch (Exception e) {
            throw new RuntimeException("Frame_0001_5C()," + "Error!" + e.getMessage());
        }
    }

    public String GetReturnData() {
        // A first byte other than 0 or 1 yields null, and an empty reply payload throws.
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }

}
