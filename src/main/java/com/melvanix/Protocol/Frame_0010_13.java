/*
 * Builds the payload for command 0x13 in group 0010 from a pipe-separated string: a decimal byte,
 * then a hex field, then optional parameters. The bytes go through a 256-byte scratch buffer, and
 * _Data receives exactly the counted length. No GetReturnData override or byte[] constructor is
 * declared here. DIC_RESPONSE_CODE numbers its codes differently from the 0x12 frame.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class Frame_0010_13 extends BaseFrame {
    public Frame_0010_13() {

    }
    /**
     * Expects "a|hex" or "a|hex|options".
     */
    public Frame_0010_13(String pcUidList) {
        try {
            this._CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = 0x13;

            ByteBuffer datalistTemp = ByteBuffer.allocate(256);
            String[] temp = pcUidList.split("\\|");
            int paramLen = 0;

            if (temp.length >= 2) {
                datalistTemp.put((byte) Integer.parseInt(temp[0]));
                datalistTemp.put((Helper_String.hexStringToBytes(temp[1])));
                // The hex field is counted as half its character count. For example, "1|3000"
                // counts 1 + 2 = 3 bytes.
                paramLen += 1 + temp[1].length() / 2;
            }
            // Only a third field is read as options; any fourth field is ignored.
            if (temp.length == 3) {
                Map<Byte, byte[]> paramlist = GetOptionalParam(temp[2]);
                for (Map.Entry<Byte, byte[]> entry : paramlist.entrySet()) {
                    int paramType = entry.getKey() & 0xff;
                    byte[] paramData = entry.getValue();
                    switch (paramType) {
                        // Type 1 carries a two-byte length before its data, which adds three bytes
                        // of overhead on top of the data itself.
                        case 0x01:
                            datalistTemp.put((byte) 0x01);
                            paramLen += 1;
                            datalistTemp.put(Helper_Protocol.ReverseIntToU16Bytes(paramData.length));
                            paramLen += 2;
                            datalistTemp.put(paramData);
                            paramLen += paramData.length;
                            break;
                        case 0x02:
                            // parameter type 2 is not sent for this frame
                            break;
                        case 0x03:
                            datalistTemp.put((byte) 0x03);
                            paramLen += 1;
                            datalistTemp.put(paramData);
                            paramLen += paramData.length;
                            break;
                    }
                }
            }

            // If fewer than two fields are given, paramLen is 0 and _Data is empty.
            this._Data = new byte[paramLen];
            System.arraycopy(datalistTemp.array(), 0, _Data, 0, _Data.length);
            this._Data_Len = _Data.length;
        } catch (Exception ex) {
            // Parse and overflow errors are logged, and _Data is left unset.
            MyLog.P("Debug", "Frame_0010_13(),Error!" + ex.getMessage());
        }
    }

    /**
     * Reply codes 0x00 to 0x08, each stored as "code|message".
     */
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {{
        put(0x00, "0|OK");
        put(0x01, "1|The antenna port parameter is no incorrect");
        put(0x02, "2|Select parameter error");
        put(0x03, "3|CRC check error");
        put(0x04, "4|Power shortage");
        put(0x05, "5|Kill password error");
        put(0x06, "6|Other tag error");
        put(0x07, "7|Tag lost");
        put(0x08, "8|Instruction error");
    }};
}
