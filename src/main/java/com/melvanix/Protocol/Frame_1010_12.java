/*
 * Builds a frame with ControlWord fields "1010" and 0x12 from a hex-string payload, or passes a
 * byte[] frame to the base-class constructor, and maps the first payload byte to one of three
 * response texts.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class Frame_1010_12 extends BaseFrame {

    public Frame_1010_12() {
    }

    // payload given as a hex string
    public Frame_1010_12(String len) {
        try {
            this._CW = new ControlWord();
            this._CW._CW_8_11 = "1010";
            this._CW._CW_MID = 0x12;
            ByteBuffer byteBuffer = ByteBuffer.allocate(256);
            byte[] pack = Helper_String.hexStringToBytes(len);
            // The 256-byte buffer caps the payload: a hex string that decodes to more bytes
            // throws, and the failure is logged and rethrown as IllegalArgumentException.
            byteBuffer.put(pack);
            this._Data = new byte[pack.length + 0];
            System.arraycopy(byteBuffer.array(), 0, this._Data, 0, this._Data.length);
            this._Data_Len = this._Data.length;
        } catch (Exception err) {
            MyLog.P("Debug", "Frame_1010_12()," + "Error!" + err.getMessage());
            throw new IllegalArgumentException("Frame_1010_12(): invalid payload", err);
        }
    }

    public Frame_1010_12(byte[] frame) {
        super(frame);
    }

    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
        {
            put(0, "0|OK");
            put(1, "1|Error:The data size is exceeded maximum cache size");
            put(2, "2|Error:The data size is exceeded available cache size");
        }
    };

    @Override
    public String GetReturnData() {
        // The int cast matches the Integer keys; codes outside 0 to 2 give null.
        return DIC_RESPONSE_CODE.get((int) _Data[0]);
    }
}
