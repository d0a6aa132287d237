package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置扩展基带：国家代码|中国频率版本|iWork|跳频方案|最小频率|模组频率|信道间隔，如 69|1|2|3|852|0|300
 */
public class Frame_0010_E0 extends BaseFrame {
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {{
        put(0x00, "0|OK");
        put(0x01, "1|The baseband parameter is not supported in hardware of reader");
        put(0x02, "2|Save failure");
    }};

    public Frame_0010_E0() {
    }

    /**
     * The first four fields go out as one byte each, the minimum frequency as a U16, the module
     * frequency as a U32 and the channel spacing as a U16: 15 bytes.
     */
    public Frame_0010_E0(String paramstr) {
        try {
            this._CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = (byte) 0xE0;

            ArrayList<Byte> datalist = new ArrayList<>();
            String[] strlist = paramstr.split("[|]");
            for (int i = 0; i < 4; i++) {
                datalist.add((byte) (Integer.parseInt(strlist[i].trim()) & 0xff));
            }
            datalist.addAll(Helper_String.BytesToArraylist(Helper_Protocol.ReverseIntToU16Bytes(Integer.parseInt(strlist[4].trim()))));
            datalist.addAll(Helper_String.BytesToArraylist(Helper_Protocol.ReverseLongToU32Bytes(Long.parseLong(strlist[5].trim()))));
            datalist.addAll(Helper_String.BytesToArraylist(Helper_Protocol.ReverseIntToU16Bytes(Integer.parseInt(strlist[6].trim()))));
            this._Data = Helper_String.ArraylisttoBytes(datalist);
            this._Data_Len = _Data.length;
        } catch (Exception ex) {
            MyLog.P("Debug", "Frame_0010_E0(),Error!" + ex.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        return DIC_RESPONSE_CODE.get((int) _Data[0]);
    }
}
