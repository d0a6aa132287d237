/*
 * Builds a frame with ControlWord fields "0101" and 6 carrying a mode byte and an intervalH byte,
 * and maps the first payload byte to a response code text from a static table shared by all
 * instances.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

public class Frame_0101_06 extends BaseFrame {
    public Frame_0101_06() {

    }

    public Frame_0101_06(byte mode, byte intervalH) {
        try {
            this._CW = new ControlWord();
            this._CW._CW_8_11 = "0101";
            this._CW._CW_MID = 0x6;

            ArrayList<Byte> list = new ArrayList<>();
            // The payload is exactly two bytes, mode then intervalH, so _Data_Len is 2.
            list.add(mode);
            list.add(intervalH);
            _Data = Helper_String.ArraylisttoBytes(list);
            _Data_Len = _Data.length;
        } catch (RuntimeException err) {
            throw new RuntimeException("Frame_0101_06()," + "Error!" + err.getMessage());
        }
    }

//region ResponseCode

    /**
     * 响应代码字典 <br/>
     * 0:成功<br/>
     * 1:参数保存失败<br/>
     * 2:其他错误<br/>
     */
    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();

    static {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Parameter sava error");
        DIC_RESPONSE_CODE.put((byte) 2, "2|Other error");
    }

//endregion

    @Override
    public String GetReturnData() {
        // Codes outside 0 to 2 give null.
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }
}
