package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.util.ArrayList;

/**
 * 升级基带软件：帧序号(S32，0 开始，-1 为结束)后接本帧数据
 */
public class Frame_0100_01 extends BaseFrame {
    public Frame_0100_01() {
    }

    public Frame_0100_01(int framePos, byte[] data) {
        try {
            this._CW = new ControlWord();
            _CW._CW_8_11 = "0100";
            _CW._CW_MID = 0x01;

            ArrayList<Byte> datalist = new ArrayList<>();
            datalist.addAll(Helper_String.BytesToArraylist(Helper_Protocol.ReverseLongToU32Bytes(framePos)));
            datalist.addAll(Helper_String.BytesToArraylist(data));
            this._Data = Helper_String.ArraylisttoBytes(datalist);
            this._Data_Len = _Data.length;
        } catch (Exception ex) {
            MyLog.P("Debug", "Frame_0100_01(),Error!" + ex.getMessage());
        }
    }

    /**
     * The result code as a number: "0" accepted, "1" refused.
     */
    @Override
    public String GetReturnData() {
        return String.valueOf(_Data[0]);
    }
}
