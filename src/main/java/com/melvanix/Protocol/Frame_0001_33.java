/*
 * Builds an antenna configuration command from "name|type,value&type,value" text and maps the
 * one-byte reply through a static status table that each constructor refills. The name and type-1
 * values are written as length-prefixed byte strings. Type-2 and type-3 values are raw bytes
 * converted from hex text.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置RFID Antenna的配置参数
 */
public class Frame_0001_33 extends BaseFrame {
    public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<>();

    public Frame_0001_33() {

        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
    }

    /**
     * 输入
     */
    public Frame_0001_33(String parameter) {
        DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
        DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
        try {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID = (byte) 51;
            ArrayList<Byte> tlist = new ArrayList();

            String[] parameterArr = parameter.split("\\|");
            // The name is turned into hex text first, so its byte count is the hex length divided
            // by two. That count passes through GetReverseU16 and ByteToString and is prepended as
            // two bytes, and then the whole hex string is converted back to bytes. For example, 6
            // hex digits get a count of 3 ahead of their 3 bytes.
            parameterArr[0] = Helper_String.stringToHexString(parameterArr[0]);//protocol name to hexString

            tlist.addAll(Helper_String.BytesToArraylist(Helper_String.hexStringToBytes(Helper_String.ByteToString(Helper_String.GetReverseU16((short) (parameterArr[0].length() / 2))) + parameterArr[0])));

            // Configuration items are added only when there are exactly two fields, and any
            // further fields are ignored.
            if (parameterArr.length == 2) {
                String[] configParameterArr = parameterArr[1].split("&");
                for (String temp : configParameterArr) {
                    String[] currentParameter = temp.split(",");
                    // Items whose type is not 1, 2 or 3 are dropped without writing even their
                    // type byte. An item with no comma throws ArrayIndexOutOfBoundsException,
                    // which is rewrapped below.
                    if (currentParameter[0].equals("1")) {
                        tlist.add((byte) 1);
                        currentParameter[1] = com.melvanix.Helper.Helper_String.stringToHexString(currentParameter[1]);
                        tlist.addAll(Helper_String.BytesToArraylist(Helper_String.hexStringToBytes(Helper_String.ByteToString(Helper_String.GetReverseU16((short) (currentParameter[1].length() / 2))) + currentParameter[1])));
                    } else if (currentParameter[0].equals("2")) {
                        tlist.add((byte) 2);
                        // The value is hex text with no length prefix, so its size is set only by
                        // what the caller passes.
                        tlist.addAll(Helper_String.BytesToArraylist(Helper_String.hexStringToBytes(currentParameter[1])));
                    } else if (currentParameter[0].equals("3")) {
                        tlist.add((byte) 3);
                        tlist.addAll(Helper_String.BytesToArraylist(Helper_String.hexStringToBytes(currentParameter[1])));
                    }
                }
            }
            _Data = Helper_String.ArraylisttoBytes(tlist);
            _Data_Len = _Data.length;
        } catch (RuntimeException ex) {
            throw new RuntimeException("Frame_0001_33()," + "Error!" + ex.getMessage());
        }
    }

    /**
     * 输出
     */
    @Override
    public String GetReturnData() {
        return DIC_RESPONSE_CODE.get(_Data[0]);

    }
}
