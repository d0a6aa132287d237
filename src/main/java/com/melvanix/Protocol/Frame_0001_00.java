/*
 * Requests category-0001 MID 0x00 with an empty data field and formats the reply. The reply is
 * read as a four-byte version, a length-prefixed ASCII string, and a 32-bit number, joined with
 * '|'.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.io.UnsupportedEncodingException;

/**
 * 读取版本信息
 */
public class Frame_0001_00 extends BaseFrame {
    public Frame_0001_00() {
        /*
         * 读取版本信息数据帧
         */
        try{
            _CW=new ControlWord();

            _CW._CW_8_11="0001";

            _CW._CW_MID=(byte)0x00;

            _Data_Len=0;

        } catch (RuntimeException ee) {
            throw new RuntimeException("Frame_0001_00()," + "Error!" + ee.getMessage());
        }
    }

    @Override
    public String GetReturnData() {
        String s_version="";

        if(_Data[0]==0x00 && _Data[1]==0x00){
            s_version = "V" + _Data[2] + "." + _Data[3];
        }
        else if(_Data[0]==0x00){
            s_version = "V" + _Data[1] + "." + _Data[2] + "." + _Data[3];
        }
        else{
            s_version = "V" + _Data[0] + "." + _Data[1] + "." + _Data[2]+ "." + _Data[3];
        }

        int pt2=4;

        // A two-byte count at offset 4 gives the length of the ASCII text that follows it.
        int len_hard=Helper_String.GetU16ByBytes(_Data,pt2);

        pt2=pt2+2;
        byte[] barray=new byte[len_hard];
        System.arraycopy(_Data,pt2,barray,0,barray.length);
        String s_hard="";
        try {
            s_hard = new String(barray,"ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            s_hard=" ";
        }

        String s_soft_version="|" + s_hard;

        pt2=pt2+barray.length;

        // A four-byte value read just after the text.
        String MaxFre=String.valueOf(Helper_String.GetU32ByBytes(_Data,pt2));

        MaxFre="|" + MaxFre;

        s_version=s_version + s_soft_version + MaxFre;

        return s_version;
    }
}
