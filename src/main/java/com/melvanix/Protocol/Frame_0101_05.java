/*
 * Builds an empty-payload frame with ControlWord fields "0101" and 5, or passes a byte[] frame to
 * the base-class constructor, and formats the payload as temperature and fan values with an
 * optional third field.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.MyLog;

@SuppressWarnings("unused")
public class Frame_0101_05 extends BaseFrame {
  public Frame_0101_05() {
    try {
      this._CW = new ControlWord();
      this._CW._CW_8_11 = "0101";
      this._CW._CW_MID = 0x5;
      _Data_Len = 0;
    } catch (Exception err) {
      // Failures are logged and not rethrown.
      MyLog.P("Debug", "Frame_0101_05()," + "Error!" + err.getMessage());
    }
  }

  public Frame_0101_05(byte[] frame) {
    super(frame);
  }

  @Override
  public String GetReturnData() {
    int temperature = _Data[0] & 0xFF;
    int fan = _Data[1] & 0xFF;
    String s = "" + temperature + "|" + fan + "";
    // optional extra 16-bit value when the reply carries 5 bytes and its flag is set
    if(_Data_Len == 5 && _Data[2] == 1) {
      // For bytes 25, 2, 1, x, y the result is "25|2|" followed by the value U16BytesToInt reads
      // from x and y.
      s += "|" + Helper_Protocol.U16BytesToInt(_Data, 3);
    }
    return s;
  }

}
