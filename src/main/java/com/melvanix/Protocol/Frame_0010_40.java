/*
 * Builds the payload for command 0x40 in group 0010: three decimal bytes, then optional
 * '&'-separated "type,hex" pairs. Each pair's hex value is left-padded to at least four hex digits
 * before it is decoded. Bytes are staged in a 256-byte buffer and copied to _Data at the counted
 * length.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class Frame_0010_40 extends BaseFrame {
  public Frame_0010_40() {
  }

  public Frame_0010_40(String pcUidList) {
    try {
      this._CW = new ControlWord();
      _CW._CW_8_11 = "0010";
      _CW._CW_MID = 0x40;

      ByteBuffer datalistTemp = ByteBuffer.allocate(256);
      String[] temp = pcUidList.split("\\|");
      // Unlike the other frames, the field count is not checked. Fewer than three fields throws
      // here, and the exception is logged by the catch below.
      datalistTemp.put((byte) Integer.parseInt(temp[0]));
      datalistTemp.put((byte) Integer.parseInt(temp[1]));
      datalistTemp.put((byte) Integer.parseInt(temp[2]));
      int paramLen = 3;
      if (temp.length == 4) {

        String[] paramlist = temp[3].split("\\&");

        for (int n = 0; n < paramlist.length; n++) {
          String[] param = paramlist[n].split(",");
          // Byte.parseByte accepts only -128 to 127, so a type such as "200" throws
          // NumberFormatException.
          datalistTemp.put(Byte.parseByte(param[0]));
          paramLen += 1;
          // Short values are zero-filled on the left to four hex digits: "5" becomes "0005".
          // Longer values are kept as given.
          if (param[1].length() < 4) {
            String str = "";
            for (int i = 0; i < 4 - param[1].length(); i++) {
              str += "0";
            }
            param[1] = str + param[1];
          }

          byte[] byTemp = Helper_String.hexStringToBytes(param[1]);
          datalistTemp.put(byTemp);
          paramLen += byTemp.length;
        }
      }
      // paramLen is 3 plus one type byte and the decoded value length for each pair.
      this._Data = new byte[paramLen];
      System.arraycopy(datalistTemp.array(), 0, _Data, 0, _Data.length);
      this._Data_Len = _Data.length;
    } catch (Exception ex) {
      MyLog.P("Debug", "Frame_0010_40(),Error!" + ex.getMessage());
    }
  }

  public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
    {
      put(0x00, "0|OK");
      put(0x01, "1|The antenna port parameter error");
      put(0x02, "2|Read content parameter error");
      put(0x03, "3|Userdata read parameter error");
      put(0x04, "4|Other error");
    }
  };
}
