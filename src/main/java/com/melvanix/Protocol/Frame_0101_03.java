/*
 * Builds a frame with ControlWord fields "0101" and 3 that carries four bytes, highest first, and
 * reads the first payload byte as a response code from a static table. Only the four-argument
 * constructor sets the ControlWord.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

public class Frame_0101_03 extends BaseFrame {
    public Frame_0101_03() {

    }

    public Frame_0101_03(byte valueHigh, byte valueMiddleHigh, byte valueMiddleLow, byte valueLow) {
        try {
            this._CW = new ControlWord();
            this._CW._CW_8_11 = "0101";
            this._CW._CW_MID = 0x3;
           ArrayList<Byte> list = new ArrayList<>();
            // Order is high, middle-high, middle-low, low, so a value 0x01020304 is passed as 1,
            // 2, 3, 4 and stored in that order.
            list.add(valueHigh);
            list.add(valueMiddleHigh);
            list.add(valueMiddleLow);
            list.add(valueLow);
            _Data = Helper_String.ArraylisttoBytes(list);
            _Data_Len = _Data.length;
        } catch (RuntimeException err) {
            throw new RuntimeException("Frame_0101_03()," + "Error!" + err.getMessage());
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
        DIC_RESPONSE_CODE.put((byte) 1, "1|Parameter sava failed");
        DIC_RESPONSE_CODE.put((byte) 2, "2|Other error");
    }

//endregion

    @Override
    public String GetReturnData() {
        // Unlisted codes, such as 3 or a negative byte, give null.
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }
}
