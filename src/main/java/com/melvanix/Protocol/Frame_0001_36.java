/*
 * Builds a payload-free query and formats the reply as three dotted addresses from the first 12
 * bytes, followed by typed items. Items are walked by an index that each type advances by its
 * fixed size. Each item becomes a "type,value" pair, and pairs are joined by '&' in the same text
 * form Frame_0001_35 accepts.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

/**
 * 获取读卡器的TCP/IP上网设置
 */
public class Frame_0001_36 extends BaseFrame {

    public Frame_0001_36() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 54;
            _Data_Len = 0;
        } catch (RuntimeException ex) {
            throw new RuntimeException("Frame_0001_36()," + "Error!" + ex.getMessage());
        }
    }

    /**
     * 输出 IP_ADDR|MASK_ADDR|GATE_ADDR|[ConfigType,Parameter&]
     * ConfigType: 0x01, 0x60, 0x61, 0x62, 0x63, 0x64
     */
    @Override
    public String GetReturnData() {
        String r = "";
        // Bytes 0-3, 4-7 and 8-11 are each printed as unsigned dotted quads ending in '|'. A reply
        // shorter than 12 bytes throws ArrayIndexOutOfBoundsException here.
        r = Integer.toString(_Data[0] & 0xFF) + "." + Integer.toString(_Data[1] & 0xFF) + "." + Integer.toString(_Data[2] & 0xFF) + "." + Integer.toString(_Data[3] & 0xFF) + "|";
        r += Integer.toString(_Data[4] & 0xFF) + "." + Integer.toString(_Data[5] & 0xFF) + "." + Integer.toString(_Data[6] & 0xFF) + "." + Integer.toString(_Data[7] & 0xFF) + "|";
        r += Integer.toString(_Data[8] & 0xFF) + "." + Integer.toString(_Data[9] & 0xFF) + "." + Integer.toString(_Data[10] & 0xFF) + "." + Integer.toString(_Data[11] & 0xFF) + "|";
        // The index advances inside each case rather than in the loop header, by 1 plus the value
        // size of the type just read. An item cut short by the end of the array makes its reads
        // throw.
        for (int i = 12; i < _Data.length; ) {
            // The switch compares the signed byte. All listed types lie between 0x01 and 0x64,
            // below 0x80, so they match their positive values.
            switch (_Data[i]) {
                case 0x01:
                    // Type 0x01 is followed by 4 address bytes, consuming 5 bytes in total.
                    String temp1 = Integer.toString(_Data[i] & 0xFF);
                    String temp2 = Integer.toString(_Data[i + 1] & 0xFF) + "." + Integer.toString(_Data[i + 2] & 0xFF) + "." + Integer.toString(_Data[i + 3] & 0xFF) + "." + Integer.toString(_Data[i + 4] & 0xFF);
                    r += (temp1 + "," + temp2 + "&");
                    i += 5;
                    break;
                case 0x60:
                    // The type is printed in decimal, so bytes 0x60 0x05 give "96,5".
                    r += (Integer.toString(_Data[i] & 0xFF) + "," + Integer.toString(_Data[i + 1] & 0xFF) + "&");
                    i += 2;
                    break;
                case 0x61:
                    // Eight 2-byte groups at i+1 through i+15 are rendered by ByteToString and
                    // joined by ':'. That uses 16 value bytes plus the type byte, so i moves by
                    // 17.
                    r += (Integer.toString(_Data[i] & 0xFF) + "," + Helper_String.ByteToString(_Data, i + 1, 2) + ":" + Helper_String.ByteToString(_Data, i + 3, 2) + ":" + Helper_String.ByteToString(_Data, i + 5, 2) + ":" + Helper_String.ByteToString(_Data, i + 7, 2) + ":" + Helper_String.ByteToString(_Data, i + 9, 2) + ":" + Helper_String.ByteToString(_Data, i + 11, 2) + ":" + Helper_String.ByteToString(_Data, i + 13, 2) + ":" + Helper_String.ByteToString(_Data, i + 15, 2) + "&");
                    i += 17;
                    break;
                case 0x62:
                    r += (Integer.toString(_Data[i] & 0xFF) + "," + Integer.toString(_Data[i + 1] & 0xFF) + "&");
                    i += 2;
                    break;
                // Types 0x63 and 0x64 use the same 17-byte layout as 0x61.
                case 0x63:
                    r += (Integer.toString(_Data[i] & 0xFF) + "," + Helper_String.ByteToString(_Data, i + 1, 2) + ":" + Helper_String.ByteToString(_Data, i + 3, 2) + ":" + Helper_String.ByteToString(_Data, i + 5, 2) + ":" + Helper_String.ByteToString(_Data, i + 7, 2) + ":" + Helper_String.ByteToString(_Data, i + 9, 2) + ":" + Helper_String.ByteToString(_Data, i + 11, 2) + ":" + Helper_String.ByteToString(_Data, i + 13, 2) + ":" + Helper_String.ByteToString(_Data, i + 15, 2) + "&");
                    i += 17;
                    break;
                case 0x64:
                    r += (Integer.toString(_Data[i] & 0xFF) + "," + Helper_String.ByteToString(_Data, i + 1, 2) + ":" + Helper_String.ByteToString(_Data, i + 3, 2) + ":" + Helper_String.ByteToString(_Data, i + 5, 2) + ":" + Helper_String.ByteToString(_Data, i + 7, 2) + ":" + Helper_String.ByteToString(_Data, i + 9, 2) + ":" + Helper_String.ByteToString(_Data, i + 11, 2) + ":" + Helper_String.ByteToString(_Data, i + 13, 2) + ":" + Helper_String.ByteToString(_Data, i + 15, 2) + "&");
                    i += 17;
                    break;
                default:
                    // unknown config type: its length is unknown, stop parsing
                    i = _Data.length;
                    break;
            }
        }

        // The '&' trim comes first so that, with no items, the second trim removes the '|' after
        // the third address. For example, exactly 12 bytes give "a.b.c.d|e.f.g.h|i.j.k.l".
        r = Helper_String.trimEnd(r, '&');
        return Helper_String.trimEnd(r, '|');//remove trailing separators
    }

}
