package com.melvanix.Protocol;

import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * 设置基带参数：参数格式 键,值&键,值（1 标准范围，2 协议，3 频率范围，4 信道间隔）
 */
public class Frame_0010_0B extends BaseFrame {
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
        {
            put(0, "0|OK");
            put(1, "1|The baseband parameter is not supported in hardware of reader");
            put(2, "2|Save failure");
        }
    };

    public Frame_0010_0B() {
    }

    /**
     * Each "key,value" item adds two bytes; values are taken as unsigned bytes, so 255 fits.
     */
    public Frame_0010_0B(String sSettings) {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0010";
            _CW._CW_MID = 0x0B;

            ByteBuffer bb = ByteBuffer.allocate(256);
            for (String sItem : sSettings.split("\\&")) {
                String[] sProps = sItem.split(",");
                bb.put((byte) Integer.parseInt(sProps[0].trim()));
                bb.put((byte) Integer.parseInt(sProps[1].trim()));
            }
            _Data = new byte[bb.position()];
            System.arraycopy(bb.array(), 0, _Data, 0, _Data.length);
            _Data_Len = _Data.length;
        } catch (Exception e) {
            MyLog.P("Debug", "Frame_0010_0B()," + "Error!" + e.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        return DIC_RESPONSE_CODE.get((int) _Data[0]);
    }
}
