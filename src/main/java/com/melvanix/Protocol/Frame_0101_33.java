/*
 * Builds a frame with ControlWord fields "0101" and 0x33 and no payload, and reads the whole
 * payload as an ASCII device model string.
 */
package com.melvanix.Protocol;

import java.io.UnsupportedEncodingException;

public class Frame_0101_33 extends BaseFrame {
    public Frame_0101_33() {

        try {
            this._CW = new ControlWord();
            this._CW._CW_8_11 = "0101";
            this._CW._CW_MID = 0x33;
            _Data_Len = 0;

        } catch (Exception err) {
            throw new RuntimeException("Frame_0101_33()," + "Error!" + err.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        // Returned unchanged if the "ascii" charset name is rejected.
        String deviceModel = "-";
        try {
            deviceModel = new String(_Data, "ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return deviceModel;
    }

}
