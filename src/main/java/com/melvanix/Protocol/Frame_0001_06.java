/*
 * Requests category-0001 MID 0x06 with no data and renders every byte of the reply through
 * Helper_String.ByteToString, with '-' between the bytes.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

/**
 * 读取LoadData
 */
public class Frame_0001_06 extends BaseFrame {

    public Frame_0001_06(){
        /**
         * 读取LoadData
         */

        try{
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID =(byte)0x06;
            _Data_Len = 0;
        } catch (RuntimeException ee) {
            throw new RuntimeException("Frame_0001_06()," + "Error!" + ee.getMessage());
        }
    }

    @Override
    public String GetReturnData(){
        String s="";

        for(byte bt_iss:_Data){
            String st_bt=Helper_String.ByteToString(bt_iss);
            s=s + st_bt + "-";
        }

        // Removes the separator left after the last byte. An empty data field yields an empty
        // string.
        s=Helper_String.trimEnd(s,'-');

        return s;
    }
}
