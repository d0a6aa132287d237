/*
 * Builds a group "0001", id 0x65 request from a leading byte and optional typed items, and maps
 * the reply's first byte through the OK/Error table.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

public class Frame_0001_65 extends BaseFrame {

    /**
     * The static table is filled by an instance initializer, so it is empty until an instance
     * exists.
     */
    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();
    {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
    }

    /**
     * @param sData
     *            "byte" or "byte|items", items being '&'-separated "type,value"
     *            pairs; only type 1 is sent, with its value as a reversed U16.
     */
    public Frame_0001_65(String sData) throws Exception {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = 0x65;
            ArrayList<Byte> bList = new ArrayList<Byte>();
            String[] aZ = sData.split("\\|");
            bList.add(Byte.parseByte(aZ[0]));
            if (aZ.length == 2) {
                // The -1 limit keeps empty pieces, so "1,5&" yields a trailing empty item, which
                // is skipped because its type is not "1".
                String[] aTmp = aZ[1].split("[&]", -1);
                for (String tmp : aTmp) {
                    String[] aInnerTmp = tmp.split("[,]", -1);
                    // Types are trimmed before comparing, so " 1,5" counts, and any other type is
                    // left out; "3|1,100&2,5" sends 3, 0x01 and the two bytes GetReverseU16 makes
                    // from "100".
                    if (aInnerTmp[0].trim().equals("1")) {
                        bList.add((byte) 0x1);
                        // A type-1 item with no comma has no aInnerTmp[1]; that index error is
                        // rewrapped below.
                        bList.addAll(Helper_String.BytesToArraylist(Helper_String.GetReverseU16(aInnerTmp[1])));
                    }
                }
            }
            _Data = Helper_String.ArraylisttoBytes(bList);
            _Data_Len = _Data.length;
        } catch (RuntimeException e) {
            throw new RuntimeException("Frame_0001_65()," + "Error!" + e.getMessage());
        }
    }

    public Frame_0001_65() {
    }

    public String GetReturnData() {
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }

}
