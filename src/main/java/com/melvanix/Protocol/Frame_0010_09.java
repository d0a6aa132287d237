package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * 设置标签上传参数：参数格式 1,更新时间(单位10ms)&2,更新类别
 */
public class Frame_0010_09 extends BaseFrame {
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
        {
            put(0, "0|OK");
            put(1, "1|The parameter is not supported in hardware of reader");
            put(2, "2|Save failure");
        }
    };

    public Frame_0010_09() {
    }

    /**
     * Key 1 (the update time) goes out as a U16, every other key as one byte.
     */
    public Frame_0010_09(String sSettings) {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = 0x09;

            ByteBuffer bb = ByteBuffer.allocate(256);
            for (String sItem : sSettings.split("\\&")) {
                String[] sProps = sItem.split(",");
                int key = Integer.parseInt(sProps[0].trim());
                int value = Integer.parseInt(sProps[1].trim());
                bb.put((byte) key);
                if (key == 1) {
                    bb.put(Helper_Protocol.ReverseIntToU16Bytes(value));
                } else {
                    bb.put((byte) value);
                }
            }
            _Data = new byte[bb.position()];
            System.arraycopy(bb.array(), 0, _Data, 0, _Data.length);
            _Data_Len = _Data.length;
        } catch (Exception e) {
            MyLog.P("Debug", "Frame_0010_09()," + "Error!" + e.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        return DIC_RESPONSE_CODE.get((int) _Data[0]);
    }
}
