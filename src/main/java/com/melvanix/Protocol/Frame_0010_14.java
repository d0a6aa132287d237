/*
 * Builds the payload for command 0x14 in group 0010. It takes two decimal bytes and then optional
 * parameters, which are parsed inline here as "type,hex" pairs joined by '&'. The bytes pass
 * through a 256-byte scratch buffer and are copied to _Data at the counted length. On any
 * exception it prints to standard error instead of using MyLog.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class Frame_0010_14 extends BaseFrame {
  public Frame_0010_14() {

  }

  public Frame_0010_14(String pcUidList) {
    try {
      this._CW = new ControlWord();
      _CW._CW_8_11 = "0010";
      _CW._CW_MID = 0x14;

      ByteBuffer datalistTemp = ByteBuffer.allocate(256);
      String[] temp = pcUidList.split("\\|");
      int paramLen = 0;

      // With fewer than two fields, nothing is written here.
      if (temp.length >= 2) {
        datalistTemp.put((byte) Integer.parseInt(temp[0]));
        datalistTemp.put((byte) Integer.parseInt(temp[1]));
        paramLen += 2;
      }
      if (temp.length == 3) {
        // For example, "1,E200&3,0A" produces two entries; each entry is split on ',' into a type
        // and a hex value.
        String[] paramlist = temp[2].split("&");

        for (int n = 0; n < paramlist.length; n++) {
          String[] param = paramlist[n].split(",");
          switch (param[0]) {
            // Type "1" becomes 0x01, then a two-byte length of the decoded data, then the data. An
            // entry without a comma throws ArrayIndexOutOfBoundsException, which is caught below.
            case "1":
              datalistTemp.put((byte) 0x01);
              paramLen += 1;
              byte[] siddata = Helper_String.hexStringToBytes(param[1]);
              datalistTemp.put(Helper_Protocol.ReverseIntToU16Bytes(siddata.length));
              paramLen += 2;
              datalistTemp.put(siddata);
              paramLen += siddata.length;
              break;
            // Types "2" and "3" carry no length prefix; their bytes follow the type byte directly.
            // Any other type string is skipped.
            case "2":
              datalistTemp.put((byte) 0x02);
              paramLen += 1;
              byte[] paramadr = Helper_String.hexStringToBytes(param[1]);
              datalistTemp.put(paramadr);
              paramLen += paramadr.length;
              break;
            case "3":
              datalistTemp.put((byte) 0x03);
              paramLen += 1;
              byte[] work = Helper_String.hexStringToBytes(param[1]);
              datalistTemp.put(work);
              paramLen += work.length;
              break;
          }
        }
      }

      // The copy length is the running count, so each put above must add its byte count to
      // paramLen.
      this._Data = new byte[paramLen];
      System.arraycopy(datalistTemp.array(), 0, _Data, 0, _Data.length);
      this._Data_Len = _Data.length;
    } catch (Exception ex) {
      System.err.println("Frame_0010_14(),Error!" + ex.getMessage());
    }
  }

  public Frame_0010_14(byte[] data) {
    super(data);
  }

  /**
   * Reply codes 0x00 to 0x09, each stored as "code|message".
   */
  public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
    {
      put(0x00, "0|Success");
      put(0x01, "1|Antenna port parameter error");
      put(0x02, "2|Wrong parameter selection");
      put(0x03, "3|QT Wrong parameter");
      put(0x04, "4|CRC check error");
      put(0x05, "5|Power shortage");
      put(0x06, "6|Password error");
      put(0x07, "7|Other label errors");
      put(0x08, "8|Label loss");
      put(0x09, "9|Reader failed to send instructions");
    }
  };
}
