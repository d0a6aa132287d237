/*
 * Builds a network settings command from "addr|addr|addr[|type,value&...]" text. The three dotted
 * four-part addresses are written as 12 bytes, followed by optional typed items. The one-byte
 * reply is mapped through a status table keyed by Integer. Frame_0001_36 prints the same item
 * layout with decimal type numbers, which is the form this parser reads.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改读卡器的TCP/IP上网设置
 */
public class Frame_0001_35 extends BaseFrame {
    /**
     * The table is filled by an instance initializer of an anonymous HashMap subclass.
     * GetReturnData widens the reply byte to int before the lookup, so a byte above 127 becomes
     * negative and finds no entry.
     */
    public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
        {
            put(0, "0|OK");

            put(1, "1|Reader IP parameter error");
        }
    };

    public Frame_0001_35() {
    }

    /**
     * 输入
     */
    public Frame_0001_35(String parameter) throws Exception {
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 53;
            ArrayList<Byte> tlist = new ArrayList<>();

            String[] parameterArr = parameter.split("\\|");
            // The field count must be 3 or 4, or else the checked "00" exception is thrown. Like
            // "01" below, it is not caught by the RuntimeException handler, so it leaves the
            // constructor unwrapped.
            if (3 != parameterArr.length && 4 != parameterArr.length) {
                throw new Exception("00");
            }
            for (int i = 0; i < 3; i++) {
                String[] tArr = parameterArr[i].split("\\.");
                if (tArr.length != 4) {
                    throw new Exception("01");
                }

                for (String s : tArr) {
                    // Parts are masked to their low eight bits, so 300 is stored as 44 and -1 as
                    // 255.
                    tlist.add((byte) (Integer.parseInt(s) & 0xFF));
                }
            }
            if (4 == parameterArr.length) {
                String[] configItem = parameterArr[3].split("&");
                for (int i = 0; i < configItem.length; i++) {
                    String[] temp = configItem[i].split(",");
                    // The type is parsed as decimal, so type 0x60 is given as "96". Its byte is
                    // written before the value for every type, including unknown ones that then
                    // add no value.
                    tlist.add((byte) (Integer.parseInt(temp[0]) & 0xFF));
                    switch (Integer.valueOf(temp[0])) {
                        // Type 0x01 takes a dotted address of exactly four parts, adding 4 bytes.
                        case 0x01:
                            String[] agateway = temp[1].split("\\.");
                            if (agateway.length != 4) {
                                throw new Exception("01");
                            }
                            for (String s : agateway) {
                                tlist.add((byte) (Integer.parseInt(s) & 0xFF));
                            }
                            break;
                        // Types 0x60 and 0x62 add one masked byte, so "96,5" becomes 0x60 0x05.
                        case 0x60:
                            tlist.add((byte) (Integer.parseInt(temp[1]) & 0xFF));
                            break;
                        case 0x61:
                            // Each colon-separated group is converted from hex text by
                            // hexStringToBytes and appended in order. Frame_0001_36 reads types
                            // 0x61, 0x63 and 0x64 back as 16 bytes in eight 2-byte groups, so
                            // eight groups of four hex digits keep both sides in step.
                            String[] IP = temp[1].split(":");
                            for (String ip : IP) {
                                byte[] bIP = Helper_String.hexStringToBytes(ip);
                                for (byte b : bIP) {
                                    tlist.add(b);
                                }
                            }
                            break;
                        case 0x62:
                            tlist.add((byte) (Integer.parseInt(temp[1]) & 0xFF));
                            break;
                        // Types 0x63 and 0x64 use the same colon-separated hex handling as 0x61.
                        case 0x63:
                            String[] MASK = temp[1].split(":");
                            for (String mask : MASK) {
                                byte[] bMASK = Helper_String.hexStringToBytes(mask);
                                for (byte b : bMASK) {
                                    tlist.add(b);
                                }
                            }
                            break;
                        case 0x64:
                            String[] Gateway = temp[1].split(":");
                            for (String gateway : Gateway) {
                                byte[] bGateway = Helper_String.hexStringToBytes(gateway);
                                for (byte b : bGateway) {
                                    tlist.add(b);
                                }
                            }
                            break;
                        // Unknown types keep only the type byte already added.
                        default:
                            break;
                    }
                }
            }

            _Data = Helper_String.ArraylisttoBytes(tlist);
            _Data_Len = _Data.length;
        } catch (RuntimeException ex) {
            throw new RuntimeException("Frame_0001_35()," + "Error!" + ex.getMessage());
        }
    }

    /**
     * 输出
     */
    @Override
    public String GetReturnData() {
        return DIC_RESPONSE_CODE.get((int) _Data[0]);
    }

}
