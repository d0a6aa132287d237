/*
 * Builds the payload for command 0x41 in group 0010. It writes a decimal byte, a hex block, a
 * Byte.parseByte value, a length-prefixed hex data block, and then optional '&'-separated
 * "type,hex" pairs. Bytes are staged in a 256-byte buffer, and _Data gets the counted length.
 * GetReturnData maps _Data[0] to a code-and-message string.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class Frame_0010_41 extends BaseFrame {
  public Frame_0010_41() {

  }

  public Frame_0010_41(String pcUidList) {
    try {
      this._CW = new ControlWord();
      _CW._CW_8_11 = "0010";
      _CW._CW_MID = 0x41;

      ByteBuffer datalistTemp = ByteBuffer.allocate(256);
      String[] temp = pcUidList.split("\\|");
      int paramLen = 0;

      // All four leading fields are needed; with fewer, they are all skipped.
      if (temp.length >= 4) {
        datalistTemp.put((byte) (Integer.parseInt(temp[0]) & 0xff));
        byte[] siddata = Helper_String.hexStringToBytes(temp[1]);
        datalistTemp.put(siddata);
        // The hex block counts as half its character count, plus the one leading byte.
        paramLen += temp[1].length() / 2 + 1;
        datalistTemp.put(Byte.parseByte(temp[2]));
        byte[] writeData = Helper_String.hexStringToBytes(temp[3]);
        // Only the last block gets a two-byte length prefix. For example, 4 data bytes add 1 + 2 +
        // 4 = 7.
        datalistTemp.put(Helper_Protocol.ReverseIntToU16Bytes(writeData.length));
        datalistTemp.put(writeData);
        paramLen += 1 + 2 + writeData.length;
      }
      if (temp.length >= 5) {
        // optional parameters are written to the buffer and counted in the frame length
        String[] temppw = temp[4].split("[&]", -1);
        // Because the split keeps trailing empty strings, an empty fifth field yields one empty
        // entry. Integer.parseInt then throws on it, and the error is caught below.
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
      MyLog.P("Debug", "Frame_0010_41(),Error!" + ex.getMessage());
    }
  }

  public Frame_0010_41(byte[] data) {
    super(data);
  }

  public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
    {
      put(0x00, "0|OK");
      put(0x01, "1|The antenna port parameter error");
      put(0x02, "2|Write parameter error");
      put(0x03, "3|Other error");
    }
  };

  @Override
  public String GetReturnData() {
    // The byte is not masked, so a reply byte of 0x80 or above becomes negative and returns null.
    int iResultCode = (int) _Data[0];
    return DIC_RESPONSE_CODE.get(iResultCode);
  }
}
