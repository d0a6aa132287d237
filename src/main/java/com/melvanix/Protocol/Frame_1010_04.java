/*
 * Builds a frame with ControlWord fields "1010" and 4 from pipe-separated text, or passes a byte[]
 * frame to the base-class constructor, and maps the first payload byte to a code text. Parsing
 * fills a 256-byte buffer that is then copied into _Data.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class Frame_1010_04 extends BaseFrame {

    public Frame_1010_04(byte[] frame) {
        super(frame);
    }

    public Frame_1010_04() {

    }

    /**
     * @param writeData     格式：[U32]|[byte]|[byte]|...|[byte]；只有一段时数据为空
     */
    public Frame_1010_04(String writeData) {
        try {
            this._CW = new ControlWord();
            this._CW._CW_8_11 = "1010";
            this._CW._CW_MID = 4;
            ByteBuffer byteBuffer = ByteBuffer.allocate(256);
            String[] pack = writeData.split("\\|");
            if (pack.length > 1) {
                // The first field becomes four bytes ahead of the byte fields, so "1000|1|2" gives
                // 4 + 2 = 6 bytes.
                byteBuffer.put(Helper_Protocol.ReverseLongToU32Bytes(Long.parseLong(pack[0])));
                for (int i = 1; i < pack.length; i++) {
                    // Byte.parseByte accepts only -128 to 127. Out-of-range or non-numeric text
                    // throws, and the error is logged and rethrown to the caller.
                    byteBuffer.put(Byte.parseByte(pack[i]));
                }
                this._Data = new byte[4 + pack.length - 1];
            } else {
                // A lone field, such as "1000", gives an empty payload.
                this._Data = new byte[0];
            }
            System.arraycopy(byteBuffer.array(), 0, this._Data, 0, this._Data.length);
            this._Data_Len = this._Data.length;
        } catch (Exception err) {
            MyLog.P("Debug", "Frame_1010_04()," + "Error!" + err.getMessage());
            throw new IllegalArgumentException("Frame_1010_04(): invalid writeData", err);
        }
    }

    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
        {
            put(0, "0|OK");
            put(1, "1|Failed");
        }
    };

    @Override
    public String GetReturnData() {
        // The int cast matches the Integer keys, which a boxed Byte never would; codes other than
        // 0 and 1 give null.
        return DIC_RESPONSE_CODE.get((int) _Data[0]);
    }
}
