/*
 * Builds the payload for command 0x43 in group 0010 the same way as the 0x42 frame, but without
 * checking how many fields there are. It also decodes replies that carry a lock state.
 * GetReturnData reads the result code from _Data[0]. Only when that code is 0 does it read the
 * state from _Data[2].
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class Frame_0010_43 extends BaseFrame {
  public Frame_0010_43() {

  }

  public Frame_0010_43(String pcUidList) {
    try {
      this._CW = new ControlWord();
      _CW._CW_8_11 = "0010";
      _CW._CW_MID = 0x43;

      ByteBuffer datalistTemp = ByteBuffer.allocate(256);
      String[] temp = pcUidList.split("\\|");
      int paramLen = 0;

      // The first three fields are read without a length check. Fewer fields throw
      // ArrayIndexOutOfBoundsException, which is only logged.
      datalistTemp.put((byte) (Integer.parseInt(temp[0]) & 0xff));
      byte[] siddata = Helper_String.hexStringToBytes(temp[1]);
      datalistTemp.put(siddata);
      paramLen += temp[1].length() / 2 + 1;
      datalistTemp.put(Byte.parseByte(temp[2]));
      paramLen += 1;

      if (temp.length >= 4) {
        // optional parameters are written to the buffer and counted in the frame length
        String[] temppw = temp[3].split("[&]", -1);
        // Each "type,hex" pair adds its type byte and its decoded bytes to the payload and to
        // paramLen.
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
      MyLog.P("Debug", "Frame_0010_43(),Error!" + ex.getMessage());
    }
  }

  public Frame_0010_43(byte[] data) {
    super(data);
  }

  public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
    {
      put(0x00, "0|OK");
      put(0x01, "1|Other error");
    }
  };
  /**
   * Lock state values for a successful reply: 1 means Lock, 0 means Unlock.
   */
  public static HashMap<Integer, String> DIC_LOCK = new HashMap<Integer, String>() {
    {
      put(1, "Lock");
      put(0, "Unlock");
    }
  };

  @Override
  public String GetReturnData() {
    int iResultCode = (int) _Data[0] & 0xff;
    // Any non-zero code returns its message, or null if the code is unknown.
    if (iResultCode != 0) {
      return DIC_RESPONSE_CODE.get(iResultCode);
    } else {
      // A reply of 00 xx 01 gives "0|Lock". A third byte other than 0 or 1 gives "0|null".
      return "0|" + DIC_LOCK.get((int) _Data[2] & 0xff);
    }
  }
}
