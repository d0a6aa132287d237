package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 写6C标签：天线号|存储区|起始字地址|十六进制数据|高级字段
 */
public class Frame_0010_11 extends BaseFrame {
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {{
        put(0x00, "0|OK");
        put(0x01, "1|The antenna port parameter is incorrect");
        put(0x02, "2|Select parameter error");
        put(0x03, "3|Write parameter error");
        put(0x04, "4|CRC check error");
        put(0x05, "5|Power shortage");
        put(0x06, "6|Data area overflow");
        put(0x07, "7|The data area is locked");
        put(0x08, "8|Access password error");
        put(0x09, "9|Other tag error");
        put(0x0A, "10|Tag lost");
        put(0x0B, "11|Instruction error");
    }};

    public Frame_0010_11() {
    }

    /**
     * @param paramstr 天线号|存储区|起始字地址|数据[|高级字段]
     */
    public Frame_0010_11(String paramstr) {
        this(paramstr, 0x11);
    }

    /** The same layout under another message id (Frame_0010_51 writes GB tags with it). */
    protected Frame_0010_11(String paramstr, int mid) {
        try {
            this._CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = (byte) mid;

            ArrayList<Byte> datalist = new ArrayList<>();
            String[] strlist = paramstr.split("[|]", -1);
            datalist.add((byte) (Integer.parseInt(strlist[0].trim()) & 0xff)); // 天线号
            datalist.add((byte) (Integer.parseInt(strlist[1].trim()) & 0xff)); // 存储区
            // start word address, then the data with its U16 byte count
            datalist.addAll(Helper_String.BytesToArraylist(Helper_Protocol.ReverseIntToU16Bytes(Integer.parseInt(strlist[2].trim()))));
            byte[] writeData = Helper_String.hexStringToBytes(strlist[3]);
            datalist.addAll(Helper_String.BytesToArraylist(Helper_Protocol.ReverseIntToU16Bytes(writeData.length)));
            datalist.addAll(Helper_String.BytesToArraylist(writeData));
            if (strlist.length > 4) {
                datalist.addAll(GetOptionalParamBytes(strlist[4]));
            }

            this._Data = Helper_String.ArraylisttoBytes(datalist);
            this._Data_Len = _Data.length;
        } catch (Exception ex) {
            MyLog.P("Debug", getClass().getSimpleName() + "(),Error!" + ex.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        // Codes that are not in the table return null.
        return DIC_RESPONSE_CODE.get((int) _Data[0]);
    }
}
