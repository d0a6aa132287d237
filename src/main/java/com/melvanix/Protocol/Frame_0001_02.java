/*
 * Builds a category-0001 MID 0x02 frame whose one data byte is parsed from the decimal text
 * argument. The one-byte reply is turned into text through DIC_RESPONSE_CODE, which holds codes 0
 * and 1.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置波特率
 */
public class Frame_0001_02 extends BaseFrame {

    public Frame_0001_02(String s_outBL){  //参数为波特率

        try{
            _CW = new ControlWord();

            _CW._CW_8_11="0001";

            _CW._CW_MID =(byte)0x02;

            ArrayList<Byte> BodyData = new ArrayList<Byte>();  //初始化

            //s_outBL更新进数据域
            byte ubyte_outBL=Byte.parseByte(s_outBL);

            BodyData.add(ubyte_outBL);

            _Data=Helper_String.ArraylisttoBytes(BodyData);

            _Data_Len = _Data.length;

        } catch (RuntimeException ee) {

            throw new RuntimeException("Frame_0001_02()," + "Error!" + ee.getMessage());

        }
    }

    public Frame_0001_02() {

    }

    /**
     * Error code list
     */
    public static HashMap<Byte, String> DIC_RESPONSE_CODE =new HashMap<Byte, String>();
    static {
        DIC_RESPONSE_CODE.put((byte)0x00, "0|OK");
        DIC_RESPONSE_CODE.put((byte)0x01, "1|Failure,This baud rate is not supported");
        }

    @Override
    public String GetReturnData()
    {
        byte resultByte = _Data[0];
        // A reply code other than 0x00 or 0x01 is not in the map, so null is returned.
        String result =DIC_RESPONSE_CODE.get(resultByte);
        return result;
    }
}
