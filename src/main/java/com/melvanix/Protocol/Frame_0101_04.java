/*
 * Builds a frame with ControlWord fields "0101" and 4 carrying a latitude byte and a longitude
 * byte, and turns a three-byte payload into pipe-separated text.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Frame_0101_04 extends BaseFrame {
    public Frame_0101_04() {

    }

    public Frame_0101_04(byte latitude, byte longitude) {
        try {
            this._CW = new ControlWord();
            this._CW._CW_8_11 = "0101";
            this._CW._CW_MID = 0x4;
            ArrayList<Byte> list = new ArrayList<>();
            list.add(latitude);
            list.add(longitude);
            _Data = Helper_String.ArraylisttoBytes(list);
            _Data_Len = _Data.length;
        } catch (RuntimeException err) {
            throw new RuntimeException("Frame_0101_04()," + "Error!" + err.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        // Masking with 0xFF reads each byte as 0 to 255, so bytes 0x80, 10, 5 give "128|10|5"; a
        // payload shorter than three bytes throws.
        int latitude = _Data[0] & 0xFF;
        int longitude = _Data[1] & 0xFF;
        int satellite = _Data[2] & 0xFF;
        return "" + latitude + "|" + longitude + "" + "|" + satellite;
    }

}
