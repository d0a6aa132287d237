/*
 * Packs and unpacks the two-byte control word. The first byte is read as bits, with bit 15 as its
 * top bit down to bits 8–11 as its low nibble, and is kept as "0"/"1" strings. The second byte is
 * the MID. GetBytes reverses the parse; for example, _CW_8_11 "0001", _CW_13 "1" and MID 0x02 give
 * {0x21, 0x02}.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

public class ControlWord {

    public byte _CW_MID = (byte) 0xFF;

    public String _CW_8_11 = "0000";

    public String _CW_12 = "0";

    public String _CW_13 = "0";

    public String _CW_14 = "0";

    public String _CW_15 = "0";

    /**
     * 构造函数
     */
    public ControlWord(){

    }

    /**
     * 构造函数
     * @param MID
     * @param CW_8_11
     * @param CW_12
     * @param CW_13
     */
    public ControlWord(byte MID,String CW_8_11,String CW_12,String CW_13){
        _CW_MID=MID;
        _CW_8_11=CW_8_11;
        _CW_12=CW_12;
        _CW_13=CW_13;
    }

    /**
     * The cw[] array must hold at least two bytes; a shorter one is only logged, and the defaults
     * stay in place.
     */
    public ControlWord(byte[] cw){
        try{
            _CW_MID=cw[1];
            String bits="";
            bits=byte2bits(cw[0]);

            bits=Helper_String.PadRight(bits,8,'0');

            // The leftmost character is the top bit, so the last four characters are the low
            // nibble.
            _CW_8_11=bits.substring(4,8);

            _CW_12=bits.substring(3,4);

            _CW_13=bits.substring(2,3);

            _CW_14=bits.substring(1,2);

            _CW_15=bits.substring(0,1);

        }catch(Exception ee){
            MyLog.P("Debug", "\u534f\u8bae\u63a7\u5236\u5b57\uff0c\u89e3\u6790\u5f02\u5e38!");
        }
    }

    public byte[] GetBytes(){
        byte[] result=new byte[2];

        try{

            // Rebuilds the eight-character bit string with the top bit first, mirroring the
            // substring positions used in the parsing constructor.
            String bin_cw=_CW_15 + _CW_14 + _CW_13 + _CW_12 + _CW_8_11;

            byte bcw=bit2byte(bin_cw);

            result[1]=_CW_MID;

            result[0]=bcw;

        }catch(Exception ee){
            MyLog.P("Debug", "\u534f\u8bae\u63a7\u5236\u5b57\uff0c\u83b7\u53d6\u5f02\u5e38!");
        }
        return result;
    }

    private String byte2bits(byte bt)
    {
        String result="";
        // OR-ing in 0x100 forces at least nine binary digits, so the last eight keep their leading
        // zeros. For a negative byte, sign extension still leaves the right eight digits; for
        // example, 0x05 gives "100000101", which becomes "00000101".
        String btr=Integer.toBinaryString(bt | 0x100);
        int len_btr=btr.length();
        result=btr.substring(len_btr-8,len_btr);
        return result;
    }

    public static byte bit2byte(String bString) {
        byte result = 0;
        for(int i = bString.length()-1,j = 0;i >= 0;i--,j++) {
            // Each digit is weighted by its power of two counted from the right. The compound +=
            // narrows back to byte, so "10000000" comes out as -128, which is 0x80.
            result += (Byte.parseByte(bString.charAt(i)  + "") * Math.pow(2,j));
        }
        return result;
    }
}
