/*
 * Builds a frame with ControlWord fields "0101" and 1 whose payload is a mode byte then an hours
 * byte, and reads the first payload byte as a response code from a static table shared by all
 * instances. The no-argument constructor sets nothing, so _Data must be filled elsewhere before
 * GetReturnData is called.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

public class Frame_0101_01 extends BaseFrame {
    public Frame_0101_01() {

    }

    public Frame_0101_01(byte mode, byte hours) {
        try {
            this._CW = new ControlWord();
            this._CW._CW_8_11 = "0101";
            this._CW._CW_MID = 0x1;
            ArrayList<Byte> list = new ArrayList<>();
            list.add((byte) (mode & 0xff));
            list.add(hours);
            _Data = Helper_String.ArraylisttoBytes(list);
            _Data_Len = _Data.length;
        } catch (RuntimeException err) {
            throw new RuntimeException("Frame_0101_01()," + "Error!" + err.getMessage());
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
        DIC_RESPONSE_CODE.put((byte) 1, "1|Parameter save failed");
        DIC_RESPONSE_CODE.put((byte) 2, "2|Other error");
    }

//endregion

    @Override
    public String GetReturnData() {
        // _Data[0] autoboxes to Byte, which matches the table's Byte keys; any code other than 0,
        // 1 or 2 returns null.
        return DIC_RESPONSE_CODE.get(_Data[0]);
    }

}
