/*
 * Builds the payload for command 0x50 in group 0010: two decimal bytes, then optional
 * '&'-separated "type,hex" pairs. Type 1 values get a two-byte length prefix. Bytes are collected
 * in an ArrayList instead of a fixed buffer, so there is no 256-byte limit. Each constructor fills
 * the shared static DIC_RESPONSE_CODE, which GetReturnData reads using Byte keys.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

public class Frame_0010_50 extends BaseFrame {
  public Frame_0010_50() {
    // The map is static and starts out empty, so each constructor adds the same six entries.
    // Repeating the puts only overwrites equal values.
    DIC_RESPONSE_CODE.put(((byte) 0x00), "0|OK");
    DIC_RESPONSE_CODE.put(((byte) 0x01), "1|The antenna pore parameter error");
    DIC_RESPONSE_CODE.put(((byte) 0x02), "2|Select read parameter error");
    DIC_RESPONSE_CODE.put(((byte) 0x03), "3|TID read parameter error");
    DIC_RESPONSE_CODE.put(((byte) 0x04), "4|Userdata read parameter error");
    DIC_RESPONSE_CODE.put(((byte) 0x05), "5|Other parameter error");
  }
  /**
   * @param paramstr 天线号 | 含标读取|选择参数
   */
  public Frame_0010_50(String paramstr) {
    DIC_RESPONSE_CODE.put(((byte) 0x00), "0|OK");
    DIC_RESPONSE_CODE.put(((byte) 0x01), "1|The antenna pore parameter error");
    DIC_RESPONSE_CODE.put(((byte) 0x02), "2|Select read parameter error");
    DIC_RESPONSE_CODE.put(((byte) 0x03), "3|TID read parameter error");
    DIC_RESPONSE_CODE.put(((byte) 0x04), "4|Userdata read parameter error");
    DIC_RESPONSE_CODE.put(((byte) 0x05), "5|Other parameter error");
    try {
      this._CW = new ControlWord();
      _CW._CW_8_11 = "0010";
      _CW._CW_MID = 0x50;

      // Expects "antenna|read|options", where the options field is optional.
      ArrayList<Byte> datalist = new ArrayList<>();
      String[] strlist = paramstr.split("[|]", -1);
      datalist.add((byte) (Integer.parseInt(strlist[0]) & 0xff));// 天线参数
      datalist.add((byte) (Integer.parseInt(strlist[1]) & 0xff));// 含标读取参数
      if (strlist.length == 3) {
        String[] paramlist = strlist[2].split("[&]", -1);

        for (String datastring : paramlist) {
          String[] datas = datastring.split("[,]", -1);
          // Type "1" is the only type that gets a length prefix.
          if (datas[0].equals("1")) {
            datalist.add(Byte.parseByte(datas[0])); // 参数类型
            // The length is the hex character count divided by 2. It is turned into two bytes,
            // rendered back to hex, and prepended, so the decode below produces the length
            // followed by the data.
            datas[1] = ByteToString(Helper_String.GetReverseU16((short) (datas[1].length() / 2))) + datas[1];
            datalist.addAll(Helper_String.BytesToArraylist(Helper_String.hexStringToBytes(datas[1])));
          } else {
            datalist.add((byte) (Integer.parseInt(datas[0]) & 0xff)); // 参数类型
            datalist.addAll(Helper_String.BytesToArraylist(Helper_String.hexStringToBytes(datas[1])));
          }
        }
      }
      this._Data = Helper_String.ArraylisttoBytes(datalist);
      this._Data_Len = _Data.length;
    } catch (RuntimeException ex) {
      // Unlike the other frames, errors are rethrown with the constructor name rather than only
      // logged.
      throw new RuntimeException("Frame_0010_50(),Error!" + ex.getMessage());
    }

  }

  /**
   * Keys are Byte, so lookups must use a byte value. An Integer key would never match.
   */
  public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<Byte, String>();

  @Override
  public String GetReturnData() {
    // _Data[0] autoboxes to a Byte, which matches the keys put by the constructors.
    return DIC_RESPONSE_CODE.get(_Data[0]);
  }

  /**
   * byte数组转16进制字符串
   */
  public static String ByteToString(byte[] pByte) {
    // Each byte becomes two uppercase hex digits. The Byte argument is formatted unsigned, so -1
    // gives "FF" and {0x04, 0x00} gives "0400".
    String strHexList = "";
    for (int i = 0; i < pByte.length; i++) {
      strHexList += String.format("%02X", pByte[i]);
    }
    return strHexList;
  }
}
