/*
 * Builds a group "0001", id 0xF0 frame, either empty or carrying a hex payload behind a two-byte
 * length from GetReverseU16, and returns a reply's payload after its first two bytes through
 * Bytes2String.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;

public class Frame_0001_F0 extends BaseFrame {

    public Frame_0001_F0() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 0xF0;
            _Data_Len = 0;
        } catch (RuntimeException e) {
            throw new RuntimeException("Frame_0001_F0()," + "Error!" + e.getMessage());
        }
    }

    /**
     * @param sData payload as a hex string, sent with a reversed U16 length prefix.
     */
    public Frame_0001_F0(String sData) {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 0xF0;

            ArrayList<Byte> bList = new ArrayList<Byte>();
            byte[] bData = Helper_String.hexStringToBytes(sData);
            // The prefix counts decoded bytes, not hex characters, so "0A0B0C" counts 3, not 6.
            bList.addAll(Helper_String.BytesToArraylist(Helper_String.GetReverseU16(((short)bData.length))));
            bList.addAll(Helper_String.BytesToArraylist(bData));

            _Data = Helper_String.ArraylisttoBytes(bList);
            _Data_Len = _Data.length;
        } catch (RuntimeException e) {
            throw new RuntimeException("Frame_0001_F0()," + "Error!" + e.getMessage());
        }
    }

    public String GetReturnData() {
        // Offset 2 and length minus 2 skip the two-byte prefix, so the payload must hold at least
        // two bytes.
        return Helper_String.Bytes2String(_Data, 2, _Data.length - 2) ;
    }

}
