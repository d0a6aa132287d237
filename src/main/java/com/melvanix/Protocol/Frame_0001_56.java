/*
 * Encodes a '|'-separated settings text into the payload of a group "0001", id 0x56 request, and
 * maps the first byte of the reply to an OK or Error text. The no-argument constructor sets
 * nothing itself.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

public class Frame_0001_56 extends BaseFrame {

    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();
    static {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
    }

    public Frame_0001_56() {
    }

    /**
     * @param sSettings
     *            '|'-separated fields; fields 3 and 6 are hex strings, field 7
     *            is "byte,hex", all others are single bytes.
     */
    public Frame_0001_56(String sSettings) {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x56;
            ArrayList<Byte> bList = new ArrayList<Byte>();
            String[] aSetting = sSettings.split("\\|");
            // Fields are placed in order, so "1|2|3|0A0B|4|5|FF|6,0102" gives bytes
            // 1,2,3,0A,0B,4,5,FF,6,01,02.
            for (int i = 0; i < aSetting.length; i++) {
                if ((i == 3) || (i == 6)) {
                    bList.addAll(Helper_String.BytesToArraylist(Helper_String.hexStringToBytes((aSetting[i]))));
                } else if (i == 7) {
                    String[] items = aSetting[i].split(",");
                    // Field 7 needs a comma; without one items[1] is out of range, and that error
                    // is rewrapped below like any other.
                    bList.add(Byte.valueOf(items[0]));
                    bList.addAll(Helper_String.BytesToArraylist(Helper_String.hexStringToBytes(items[1])));
                } else {
                    // Byte.parseByte accepts only -128 to 127, so "200" throws and is rethrown
                    // below as a RuntimeException naming this constructor.
                    bList.add(Byte.parseByte(aSetting[i]));
                }
            }
            _Data = Helper_String.ArraylisttoBytes(bList);
            _Data_Len = _Data.length;
        } catch (Exception e) {
            throw new RuntimeException("Frame_0001_56()," + "Error!" + e.getMessage());
        }
    }

    public String GetReturnData() {
        // First-byte codes other than 0 and 1 give null.
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }

}
