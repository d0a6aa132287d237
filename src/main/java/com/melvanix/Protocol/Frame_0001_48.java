/*
 * Builds a command from '|'-separated user values, each turned into two bytes. It maps the
 * one-byte reply through a table filled once in the static initializer.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义用户数据
 */
public class Frame_0001_48 extends BaseFrame {


    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();

    public Frame_0001_48() {

    }

    /**
     * 输入 string[]
     */
    public Frame_0001_48(String userData) {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 72;

            ArrayList<Byte> tlist = new ArrayList<Byte>();

            String[] userDataArr = userData.split("\\|");

            for (int i = 0; i < userDataArr.length; i++) {
                // Each field is converted by GetReverseU16, and only results of exactly two bytes
                // are appended. Any other result drops that field silently. The payload grows by
                // two bytes per accepted field, so three accepted fields give 6 bytes.
                byte[] user = Helper_String.GetReverseU16(userDataArr[i]);
                if (user.length == 2) {
                    tlist.add(user[0]);
                    tlist.add(user[1]);
                }

            }

            _Data = Helper_String.ArraylisttoBytes(tlist);
            _Data_Len = _Data.length;
        } catch (Exception e) {
            // Any Exception, checked or not, including the one from a null userData, is rewrapped
            // as a RuntimeException.
            throw new RuntimeException("Frame_0001_48()," + "Error!" + e.getMessage());
        }

    }

    /**
     * 输出
     */
    @Override
    public String GetReturnData() {

        // Codes 0, 1 and 2 have texts, and any other code gives null.
        return DIC_RESPONSE_CODE.get(_Data[0]);

    }

    static {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Param error");
        DIC_RESPONSE_CODE.put((byte) 2, "1|Save failed");
    }
}
