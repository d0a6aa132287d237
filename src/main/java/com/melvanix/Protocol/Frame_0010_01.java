/*
 * Group "0010", id 0x01 frames: the string constructor packs '&'-separated "a,b" byte pairs into
 * the payload, the byte[] constructor passes a received frame to BaseFrame, and GetReturnData maps
 * the reply's first byte to one of four result texts.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class Frame_0010_01 extends BaseFrame
{
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
        {
            put(0, "0|OK");
            put(1, "1|The port parameter is not supported in hardware of reader");
            put(2, "2|The power parameter is not supported in hardware of reader");
            put(3, "3|Save failure");
        }
    };

    public Frame_0010_01() {
    }

    public Frame_0010_01(String sSettings) {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = 0x01;

            // The 256-byte buffer holds at most 128 pairs; more overflow, and like any parse error
            // that is only logged, so the payload is then left as this constructor found it.
            ByteBuffer bb = ByteBuffer.allocate(256);
            String[] sItems = sSettings.split("\\&");
            int		i;
            for (i = 0; i < sItems.length; i++) {
                // "1,30&2,27" gives bytes 1,30,2,27; both numbers of each pair must lie in the
                // byte range.
                String[] sProps = sItems[i].split(",");
                bb.put(Byte.parseByte(sProps[0]));
                bb.put(Byte.parseByte(sProps[1]));
            }
            // After the loop i is the pair count, so the copy takes exactly the bytes written.
            _Data = new byte[2 * i];
            System.arraycopy(bb.array(), 0, _Data, 0, _Data.length);

            _Data_Len = _Data.length;
        } catch (Exception e) {
            MyLog.P("Debug", "Frame_0010_01()," + "Error!" + e.getMessage());
        }
    }

    public Frame_0010_01(byte[] bSettings) {
        super(bSettings);
    }

    public String GetReturnData() {

        byte bResult = _Data[0];
        // The byte widens to a signed int, so only 0 to 3 match and any other value gives null.
        String sRet = DIC_RESPONSE_CODE.get((int) bResult);
        return sRet;
    }

}
