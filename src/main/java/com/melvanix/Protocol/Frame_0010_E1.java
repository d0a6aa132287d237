package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.MyLog;

/**
 * 读取扩展基带：应答与 Frame_0010_E0 的参数同样排列
 */
public class Frame_0010_E1 extends BaseFrame {
    public Frame_0010_E1() {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = (byte) 0xE1;
            _Data_Len = 0;
        } catch (Exception e) {
            MyLog.P("Debug", "Frame_0010_E1()," + "Error!" + e.getMessage());
        }
    }

    /**
     * Gives "69|1|2|3|852|0|300" for the 15 bytes Frame_0010_E0 sends.
     */
    @Override
    public String GetReturnData() {
        return (_Data[0] & 0xFF) + "|" + (_Data[1] & 0xFF) + "|" + (_Data[2] & 0xFF) + "|" + (_Data[3] & 0xFF)
                + "|" + Helper_Protocol.U16BytesToInt(_Data, 4)
                + "|" + Helper_Protocol.ReverseU32BytesToLong(_Data, 6)
                + "|" + Helper_Protocol.U16BytesToInt(_Data, 10);
    }
}
