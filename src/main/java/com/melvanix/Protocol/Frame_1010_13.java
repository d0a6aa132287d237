/*
 * Builds a frame with ControlWord fields "1010" and 0x13 and no payload, or passes a byte[] frame
 * to the base-class constructor, and renders the payload as hex text.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

public class Frame_1010_13 extends BaseFrame {
    public Frame_1010_13() {
        try {
            this._CW = new ControlWord();
            this._CW._CW_8_11 = "1010";
            this._CW._CW_MID = 0x13;
            this._Data_Len = 0;
        } catch (Exception err) {
            MyLog.P("Debug", "Frame_1010_13()," + "Error!" + err.getMessage());
        }
    }

    public Frame_1010_13(byte[] frame) {
        super(frame);
    }

    @Override
    public String GetReturnData() {
        String epcString = "";
        // An empty payload returns an empty string without calling PrintHexString.
        if (_Data.length > 0) {
            byte[] epcByte = new byte[_Data.length];
            System.arraycopy(_Data, 0, epcByte, 0, epcByte.length);
            epcString = Helper_String.PrintHexString(epcByte);
        }
        return epcString;
    }
}
