/*
 * Builds a frame with ControlWord fields "0101" and 7 and an empty byte list as payload, and
 * splits the first payload byte into two four-bit fields.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;

public class Frame_0101_07 extends BaseFrame {
    public Frame_0101_07() {
        try {
            this._CW = new ControlWord();
            this._CW._CW_8_11 = "0101";
            this._CW._CW_MID = 0x7;
            ArrayList<Byte> list = new ArrayList<>();
            _Data = Helper_String.ArraylisttoBytes(list);
            _Data_Len = _Data.length;
        } catch (RuntimeException err) {
            throw new RuntimeException("Frame_0101_07()," + "Error!" + err.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        // high nibble | low nibble of the first byte
        return "" + ((_Data[0] & 0xF0) >> 4) + "|" + (_Data[0] & 0x0F);
    }
}
