/*
 * Requests category-0001 MID 0x01 with no data and returns only the four-byte version string. Its
 * rules for dropping leading zero bytes are the same as in Frame_0001_00; for example, {0,0,1,3}
 * gives "V1.3".
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.MyLog;

/**
 * 读取版本信息
 */

public class Frame_0001_01 extends BaseFrame {
    public Frame_0001_01() {
        /**
         * 读取版本信息数据帧，不带选参参数
         */
        try{

            _CW = new ControlWord();

            _CW._CW_8_11 = "0001";

            _CW._CW_MID =(byte)0x01;

            _Data_Len = 0;
        } catch (Exception ee) {
            // Unlike Frame_0001_00, a failure here is only logged and not rethrown.
            MyLog.P("Debug", "Frame_0001_01()," + "Error!" + ee.getMessage());
        }
    }

    @Override
    public String GetReturnData(){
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
        return s_version;
    }
}
