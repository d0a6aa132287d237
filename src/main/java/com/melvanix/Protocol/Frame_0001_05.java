/*
 * Requests category-0001 MID 0x05 with no data and renders the reply as text. The reply is three
 * dotted quads separated by '|', followed by fixed-size options written as "key,value" and joined
 * with '&'. That is the same shape Frame_0001_04 accepts when setting these values.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

public class Frame_0001_05 extends BaseFrame{
    public Frame_0001_05() {
        try{
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID =(byte)0x05;
            _Data_Len = 0;
        } catch (RuntimeException ee) {
            throw new RuntimeException("Frame_0001_05()," + "Error!" + ee.getMessage());
        }
    }

    //获取网络参数，返回结果：
    /*
        消息参数，3组，每组4字节
        三组参数分别为IP地址，子网掩码和Reader默认网关
        可选项参数，Key和Value，对应内容为数据帧过期性，权限，更新密钥，加密密钥等
        三组参数以“|”符号拼合，可选项以“Key,Value”形式用“&”符号拼合
     */
    @Override
    public String GetReturnData(){

        int point=0;

        // The "& 0xFF" prints each byte as 0–255 instead of a signed value.
        String res_IP_Gate=Integer.toString(_Data[point] & 0xFF) + "." + Integer.toString(_Data[point+1] & 0xFF) + "." + Integer.toString(_Data[point+2] & 0xFF) + "." + Integer.toString(_Data[point+3] & 0xFF) + "|";

        point=point+4;

        String res_subnet=res_subnet=Integer.toString(_Data[point] & 0xFF) + "." + Integer.toString(_Data[point+1] & 0xFF) + "." + Integer.toString(_Data[point+2] & 0xFF) + "." + Integer.toString(_Data[point+3] & 0xFF) + "|";

        point=point+4;

        String res_defaultGate=res_defaultGate=Integer.toString(_Data[point] & 0xFF) + "." + Integer.toString(_Data[point+1] & 0xFF) + "." + Integer.toString(_Data[point+2] & 0xFF) + "." + Integer.toString(_Data[point+3] & 0xFF) + "|";

        point=point+4;

        String res_ref="";

        // Each option is an id byte followed by a length that depends on the id. The offset
        // advances by 1 plus that length (5, 2 or 17), so the ids must stay in step with the sizes
        // below. A truncated option makes the indexing throw out of this method.
        while(point < _Data.length)
        {
            switch (_Data[point])
            {
                case 0x01:
                    res_ref=res_ref + Integer.toString(_Data[point] & 0xFF) + "," + Integer.toString(_Data[point+1] & 0xFF) + "." + Integer.toString(_Data[point+2] & 0xFF) + "." + Integer.toString(_Data[point+3] & 0xFF) + "." + Integer.toString(_Data[point+4] & 0xFF) + "&";
                    point=point+5;
                    break;

                case 0x60:  //数据帧过期时间
                    res_ref=res_ref + Integer.toString(_Data[point] & 0xFF) + "," + Integer.toString(_Data[point+1] & 0xFF) + "&";
                    point=point+2;
                    break;

                case 0x61:  //权限ID
                    // The 16 value bytes are shown as eight two-byte groups separated by ':', so a
                    // value with all bytes set to 0x11 appears as "97,1111:1111:…".
                    res_ref=res_ref + Integer.toString(_Data[point] & 0xFF) + "," + Helper_String.ByteToString(_Data,point+1,2) + ":" + Helper_String.ByteToString(_Data,point+3,2) + ":" + Helper_String.ByteToString(_Data,point+5,2) + ":" + Helper_String.ByteToString(_Data,point+7,2) + ":" + Helper_String.ByteToString(_Data,point+9,2) + ":" + Helper_String.ByteToString(_Data,point+11,2) + ":" + Helper_String.ByteToString(_Data,point+13,2) + ":" + Helper_String.ByteToString(_Data,point+15,2) + "&";
                    point=point+17;
                    break;

                case 0x62:  //激活权限
                    res_ref=res_ref + Integer.toString(_Data[point] & 0xFF) + "," + Integer.toString(_Data[point+1] & 0xFF) + "&";
                    point=point+2;
                    break;

                case 0x63:  //更新密钥
                    res_ref=res_ref + Integer.toString(_Data[point] & 0xFF) + "," + Helper_String.ByteToString(_Data,point+1,2) + ":" + Helper_String.ByteToString(_Data,point+3,2) + ":" + Helper_String.ByteToString(_Data,point+5,2) + ":" + Helper_String.ByteToString(_Data,point+7,2) + ":" + Helper_String.ByteToString(_Data,point+9,2) + ":" + Helper_String.ByteToString(_Data,point+11,2) + ":" + Helper_String.ByteToString(_Data,point+13,2) + ":" + Helper_String.ByteToString(_Data,point+15,2) + "&";
                    point=point+17;
                    break;

                case 0x64:  //加密密钥
                    res_ref=res_ref + Integer.toString(_Data[point] & 0xFF) + "," + Helper_String.ByteToString(_Data,point+1,2) + ":" + Helper_String.ByteToString(_Data,point+3,2) + ":" + Helper_String.ByteToString(_Data,point+5,2) + ":" + Helper_String.ByteToString(_Data,point+7,2) + ":" + Helper_String.ByteToString(_Data,point+9,2) + ":" + Helper_String.ByteToString(_Data,point+11,2) + ":" + Helper_String.ByteToString(_Data,point+13,2) + ":" + Helper_String.ByteToString(_Data,point+15,2) + "&";
                    point=point+17;
                    break;

                default:  //未知选参，长度不可知，停止解析
                    // An unknown id has no known size, so parsing stops here and the rest of the
                    // data is dropped.
                    point=_Data.length;
                    break;
            }
        }

        String result=res_IP_Gate + res_subnet + res_defaultGate + res_ref;

        // The trailing '&' is trimmed first, and then a '|' that is only left when no option was
        // parsed. With twelve address bytes plus {0x60, 0x1E}, the result ends in "|96,30".
        result=Helper_String.trimEnd(result,'&');  //去尾巴

        result=Helper_String.trimEnd(result,'|');

        return result;
    }
}
