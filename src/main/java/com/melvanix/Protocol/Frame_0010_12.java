/*
 * Builds the payload for control-word command 0x12 in group 0010 from a pipe-separated parameter
 * string, and maps the first byte of a reply to a code-and-message string. The string constructor
 * writes the fields into a 256-byte scratch buffer and adds up their byte count as it goes. It
 * then copies exactly that many bytes into _Data and sets _Data_Len to match. GetReturnData reads
 * only _Data[0] and looks it up in DIC_RESPONSE_CODE.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class Frame_0010_12 extends BaseFrame {
    public Frame_0010_12() {

    }

    /**
     * Expects "a|b|c" or "a|b|c|options", where a, b and c are decimal numbers.
     */
    public Frame_0010_12(String pcUidList) {
        try {
            this._CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = 0x12;

            ByteBuffer datalistTemp = ByteBuffer.allocate(256);
            String[] temp = pcUidList.split("\\|");
            int paramLen = 0;
            // With fewer than three fields nothing is written and paramLen stays 0, so _Data ends
            // up empty.
            if (temp.length >= 3) {
                // Only the low eight bits are kept, so "300" (0x12C) becomes 0x2C.
                datalistTemp.put((byte) Integer.parseInt(temp[0]));
                datalistTemp.put((byte) Integer.parseInt(temp[1]));
                datalistTemp.put((byte) Integer.parseInt(temp[2]));
                paramLen += 3;
            }
            if (temp.length == 4) {
                // GetOptionalParam turns the fourth field into a map of parameter type to raw
                // bytes. Keys other than 1, 2 and 3 are dropped by the switch.
                Map<Byte, byte[]> paramlist = GetOptionalParam(temp[3]);

                for (Map.Entry<Byte, byte[]> entry : paramlist.entrySet()) {
                    int paramType = entry.getKey() & 0xff;
                    byte[] paramData = entry.getValue();
                    switch (paramType) {
                        // Type 1 is written as the type byte, a two-byte length, then the data.
                        // For a 4-byte value this adds 1 + 2 + 4 = 7 to paramLen.
                        case 0x01:
                            datalistTemp.put((byte) 0x01);
                            paramLen += 1;
                            datalistTemp.put(Helper_Protocol.ReverseIntToU16Bytes(paramData.length));
                            paramLen += 2;
                            datalistTemp.put(paramData);
                            paramLen += paramData.length;
                            break;
                        case 0x02:
                            datalistTemp.put((byte) 0x02);
                            paramLen += 1;
                            datalistTemp.put(paramData);
                            paramLen += paramData.length;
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

            // paramLen must count every byte put into the buffer; the copy takes only the first
            // paramLen bytes.
            this._Data = new byte[paramLen];
            System.arraycopy(datalistTemp.array(), 0, _Data, 0, _Data.length);
            this._Data_Len = _Data.length;
        } catch (Exception ex) {
            // Any parse error, or a payload over 256 bytes (BufferOverflowException), ends up here
            // and is only logged. _Data is then never set by this constructor.
            MyLog.P("Debug", "Frame_0010_12(),Error!" + ex.getMessage());
        }
    }

    public Frame_0010_12(byte[] data) {
        super(data);
    }

    /**
     * Reply codes 0x00 to 0x0B. Each value is "decimal code|message".
     */
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {{
        put(0x00, "0|OK");
        put(0x01, "1|The antenna port parameter is incorrect");
        put(0x02, "2|Select parameter error");
        put(0x03, "3|Write parameter error");
        put(0x04, "4|CRC check error");
        put(0x05, "5|Power shortage");
        put(0x06, "6|Data area overflow");
        put(0x07, "7|The data area is locked");
        put(0x08, "8|Access password error");
        put(0x09, "9|Other tag error");
        put(0x0A, "10|Tag lost");
        put(0x0B, "11|Instruction error");
    }};

    @Override
    public String GetReturnData() {
        // The byte is sign-extended, so only values 0 to 127 can match a key. A code missing from
        // the map returns null.
        int byteKey = (int) _Data[0];
        String result = DIC_RESPONSE_CODE.get(byteKey);
        return result;
    }
}
