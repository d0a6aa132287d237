package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 读取6C标签：天线号|读取方式|高级字段（字段号,十六进制数据&...）
 */
public class Frame_0010_10 extends BaseFrame {
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {{
        put(0x00, "0|OK");
        put(0x01, "1|The antenna port parameter error");
        put(0x02, "2|Select parameter error");
        put(0x03, "3|TID read parameter error");
        put(0x04, "4|Userdata read parameter error");
        put(0x05, "5|Other parameter error");
    }};

    public Frame_0010_10() {
    }

    /**
     * @param paramstr 天线号|读取方式[|高级字段]
     */
    public Frame_0010_10(String paramstr) {
        try {
            this._CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = (byte) 0x10;

            ArrayList<Byte> datalist = new ArrayList<>();
            String[] strlist = paramstr.split("[|]", -1);
            datalist.add((byte) (Integer.parseInt(strlist[0].trim()) & 0xff)); // 天线号
            datalist.add((byte) (Integer.parseInt(strlist[1].trim()) & 0xff)); // 读取方式
            if (strlist.length > 2) {
                datalist.addAll(GetOptionalParamBytes(strlist[2]));
            }

            this._Data = Helper_String.ArraylisttoBytes(datalist);
            this._Data_Len = _Data.length;
        } catch (Exception ex) {
            MyLog.P("Debug", "Frame_0010_10(),Error!" + ex.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        // Codes that are not in the table return null.
        return DIC_RESPONSE_CODE.get((int) _Data[0]);
    }
}
