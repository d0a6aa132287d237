/*
 * Builds the payload for command 0x42 in group 0010: a decimal byte, a hex block, a Byte.parseByte
 * value, and then optional '&'-separated "type,hex" pairs. Bytes are staged in a 256-byte buffer
 * and copied to _Data at the counted length. GetReturnData reports only whether the first reply
 * byte is 0 or 1.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class Frame_0010_42 extends BaseFrame {
  public Frame_0010_42() {

  }

  public Frame_0010_42(String pcUidList) {
    try {
      this._CW = new ControlWord();
      _CW._CW_8_11 = "0010";
      _CW._CW_MID = 0x42;

      ByteBuffer datalistTemp = ByteBuffer.allocate(256);
      String[] temp = pcUidList.split("\\|");
      int paramLen = 0;

      // With fewer than three fields, no leading bytes are written.
      if (temp.length >= 3) {
        datalistTemp.put((byte) (Integer.parseInt(temp[0]) & 0xff));
        byte[] siddata = Helper_String.hexStringToBytes(temp[1]);
        datalistTemp.put(siddata);
        // For example, "1|E200|3" counts 1 + 2 + 1 = 4 bytes.
        paramLen += temp[1].length() / 2 + 1;
        datalistTemp.put(Byte.parseByte(temp[2]));
        paramLen += 1;
      }
      if (temp.length >= 4) {
        // optional parameters are written to the buffer and counted in the frame length
        String[] temppw = temp[3].split("[&]", -1);
        // Each pair adds one type byte plus its decoded value. An entry without a comma throws,
        // and the exception is logged below.
        for (String datastring : temppw) {
          String[] datas = datastring.split("[,]", -1);
          datalistTemp.put((byte) (Integer.parseInt(datas[0]) & 0xff));
          byte[] pwdata = Helper_String.hexStringToBytes(datas[1]);
          datalistTemp.put(pwdata);
          paramLen += 1 + pwdata.length;
        }
      }
      this._Data = new byte[paramLen];
      System.arraycopy(datalistTemp.array(), 0, _Data, 0, _Data.length);
      this._Data_Len = _Data.length;
    } catch (Exception ex) {
      MyLog.P("Debug", "Frame_0010_42(),Error!" + ex.getMessage());
    }
  }

  public Frame_0010_42(byte[] data) {
    super(data);
  }

  public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
    {
      put(0x00, "0|OK");
      put(0x01, "1|Other error");
    }
  };

  @Override
  public String GetReturnData() {
    // Masking maps the byte into 0 to 255. Any code other than 0 or 1 returns null.
    int iResultCode = (int) _Data[0] & 0xff;
    return DIC_RESPONSE_CODE.get(iResultCode);
  }
}
