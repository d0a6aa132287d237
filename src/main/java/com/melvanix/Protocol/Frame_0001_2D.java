/*
 * Builds a command whose payload is one leading byte, optionally followed by a four-part dotted
 * address, and maps the one-byte reply to a status text. Both constructors write the same two
 * entries into the static reply table, so the table is filled whenever any instance exists.
 * Repeated construction only overwrites the same keys.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配置读卡器IP地址
 */
public class Frame_0001_2D extends BaseFrame {
    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();


    public Frame_0001_2D() {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
    }

    /**
     * 输入
     */
    public Frame_0001_2D(String parameter) throws Exception {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 45;
            ArrayList<Byte> tlist = new ArrayList<>();

            String[] parameterArr = parameter.split("\\|");
            tlist.add(Byte.parseByte(parameterArr[0]));
            // The address is added only when there are exactly two fields. With one field the
            // payload is the single byte, and any extra fields are ignored.
            if (parameterArr.length == 2) {
                String[] array_ip = parameterArr[1].split("\\.");
                // The checked Exception("01") is not caught by the RuntimeException handler below,
                // so it leaves the constructor unwrapped. Number parsing errors are rewrapped
                // instead.
                if (array_ip.length != 4)
                    throw new Exception("01");
                for (String ip_part : array_ip) {
                    // Each part is cast to a byte, so 192 is stored as the bit pattern 0xC0 and
                    // values over 255 keep only their low eight bits.
                    tlist.add((byte) Integer.parseInt(ip_part));
                }
            }
            _Data = Helper_String.ArraylisttoBytes(tlist);
            _Data_Len = _Data.length;
        } catch (RuntimeException ex) {
            throw new RuntimeException("Frame_0001_2D(),Error!" + ex.getMessage());
        }
    }

    /**
     * 输出
     */
    @Override
    public String GetReturnData() {
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }
}
