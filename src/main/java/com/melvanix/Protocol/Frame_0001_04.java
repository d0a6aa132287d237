/*
 * Encodes network settings given as text into the data field of a category-0001 MID 0x04 frame,
 * and maps the one-byte reply to text. The input has three dotted quads separated by '|', with an
 * optional fourth group of "key,value" options separated by '&'. It has the same shape as the text
 * Frame_0001_05 returns.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置Reader IP参数
 */

public class Frame_0001_04 extends BaseFrame {
        public Frame_0001_04() {
        }

        public Frame_0001_04(String ReaderIPPort) {
            try {
                _CW = new ControlWord();
                _CW._CW_8_11 = "0001";
                _CW._CW_MID = 0x04;
                ArrayList<Byte> BodyData = new ArrayList<Byte>();
                String[] infos = ReaderIPPort.split("\\|");
                if (3 == infos.length || 4 == infos.length) {
                    for (int i = 0; i < 3; i++) {
                        String[] ips = infos[i].split("\\.");
                        if (ips.length != 4) {
                            throw new Exception("01");
                        }
                        for (String s : ips) {
                            // Only the low 8 bits are kept, so 300 would be sent as 44 without any
                            // error.
                            byte ip = (byte) (Integer.parseInt(s) & 0xFF);
                            BodyData.add(ip);
                        }
                    }
                } else {
                    // The exceptions thrown with "00" (wrong group count) and "01" (a quad without
                    // four parts) are caught below. The catch only logs, so the assignment of
                    // _Data is never reached and _Data_Len stays 0.
                    throw new Exception("00");
                }

                if (4 == infos.length) {
                    String[] list_3 = infos[3].split("&");
                    for (int i = 0; i < list_3.length; i++) {
                        String[] list_4 = list_3[i].split(",");
                        // Keys are decimal text, so "96,30" is written as 0x60 followed by 0x1E.
                        // The key byte is added before the switch, which means an unknown key
                        // still adds its own byte but no value.
                        byte mask = (byte) (Integer.parseInt(list_4[0]) & 0xFF);
                        BodyData.add(mask);
                        switch (Integer.valueOf(list_4[0])) {
                            case 0x60:
                                byte coul = (byte) (Integer.parseInt(list_4[1]) & 0xFF);  //帧过期性时间
                                BodyData.add(coul);
                                break;
                            case 0x01:
                                String[] list_4_1 = list_4[1].split("\\.");
                                if (list_4_1.length == 4) {
                                    for (String ip1 : list_4_1) {
                                        byte ip = (byte) (Integer.parseInt(ip1) & 0xFF);
                                        BodyData.add(ip);
                                    }
                                } else {
                                    throw new Exception("01");
                                }
                                break;
                            case 0x61:
                                // The value is colon-separated groups, each turned into bytes by
                                // hexStringToBytes and appended in order with no length prefix.
                                String[] list_4_2 = list_4[1].split(":");
                                for (String s : list_4_2) {
                                    byte[] compoents = Helper_String.hexStringToBytes(s);
                                    for (byte b : compoents) {
                                        BodyData.add(b);
                                    }
                                }
                                break;
                            case 0x63:
                                String[] list_4_22 = list_4[1].split(":");
                                for (String s : list_4_22) {
                                    byte[] compoents = Helper_String.hexStringToBytes(s);
                                    for (byte b : compoents) {
                                        BodyData.add(b);
                                    }
                                }
                                break;
                            case 0x62:
                                byte access = (byte) (Integer.parseInt(list_4[1]) & 0xFF);
                                BodyData.add(access);
                                break;
                            case 0x64:
                                String[] list_4_3 = list_4[1].split(":");
                                for (String s : list_4_3) {
                                    byte[] compoents = Helper_String.hexStringToBytes(s);
                                    for (byte b : compoents) {
                                        BodyData.add(b);
                                    }
                                }
                                break;
                        }
                    }
                }
                _Data = Helper_String.ArraylisttoBytes(BodyData);
                _Data_Len = _Data.length;

            } catch (Exception e) {
                MyLog.P("Frame_0001_04()," + "Error!" + e.getMessage());
            }
        }
        public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {

        {
            put(0, "0|OK");
            put(1, "1|Reader IP parameter error");
        }
    };

    @Override
    public String GetReturnData()
    {
        byte resultByte = _Data[0];
        // The byte is sign-extended, so only replies 0 and 1 are found; any other value returns
        // null.
        String result = DIC_RESPONSE_CODE.get((int)resultByte);
        return result;
    }
}
