/*
 * Encodes text into the data field of a category-0001 MID 0x07 frame and maps the one-byte reply
 * through DIC_RESPONSE_CODE. The input is either a type on its own or "type|payload", and the type
 * decides how the payload is read. A type of "0" takes a single U16 value, and a type of "1" takes
 * '&'-separated options.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置LoadData
 */
public class Frame_0001_07 extends BaseFrame  {

    public Frame_0001_07()
    {
    }

    public Frame_0001_07(String setLoadDataOrgain)
    {
        try
        {
            _CW = new ControlWord();
            _CW._CW_8_11 = "0001";
            _CW._CW_MID =(byte)0x07;
            ArrayList<Byte> BodyData = new ArrayList<Byte>();

            // The -1 limit keeps empty trailing parts, so "1|" counts as two sectors.
            String[] sectors = setLoadDataOrgain.split("[|]",-1);

            if (sectors.length == 1) {
                //datain 第一字节,根据第一字节的不同而读取不同
                byte name = Byte.parseByte(sectors[0]);
                BodyData.add(name);
            }
            else if (sectors.length == 2) {
                {
                    //datain 第一字节,根据第一字节的不同而读取不同
                    byte name = Byte.parseByte(sectors[0]);
                    BodyData.add(name);

                    //按字段切断
                    if (sectors[0].equals("0")) {
                    String[] optional=sectors[1].split("[,]",-1);
                    BodyData.add((byte)0x01);
                    // Only the second comma field is used; for example, "0|x,100" sends 0, then
                    // 0x01, then the two bytes produced by GetReverseU16 from "100". The first
                    // field is ignored, and a payload without a comma throws.
                    byte[] data1 = Helper_String.GetReverseU16(optional[1]); //直接把U16起始高低颠倒。
                    BodyData.addAll(Helper_String.BytesToArraylist(data1));
                    }

                    else if(sectors[0].equals("1"))
                    {

                    String[] optional=sectors[1].split("[&]",-1);

                    //按选参掩码切断

                    //0x02
                    for(String opts:optional){
                        String[]mids=opts.split("[,]",-1);
                         if(mids[0].trim().equals("2")){
                             byte datamask1 = (byte)2;
                             BodyData.add(datamask1);
                             String[]antenlist=mids[1].split("[.]",-1);

                             for(String antens:antenlist){
                                 // Each antenna number becomes one byte, so "2,1.2.4" produces
                                 // 0x02, 1, 2, 4.
                                 byte antenno=(byte)Integer.valueOf(antens).intValue();
                                 BodyData.add(antenno);
                             }
                        }
                        else if(mids[0].trim().equals("3")){
                             byte datamask3 = (byte)3;
                             byte[] gpios=Helper_String.GetReverseU16(mids[1]);
                             BodyData.add(datamask3);
                             BodyData.addAll(Helper_String.BytesToArraylist(gpios));
                        }
                        else if(mids[0].trim().equals("162")){
                             byte datamask162 = (byte)0xA2;
                             BodyData.add(datamask162);
                             byte[] datastr=mids[1].getBytes(Charset.forName("utf8"));
                             //长度信息
                             BodyData.add((byte)((datastr.length >> 8) & 0xFF));
                             BodyData.add((byte)((datastr.length) & 0xFF));

                             BodyData.addAll(Helper_String.BytesToArraylist(datastr));
                         }
                    }
                }
                    else
                    {
                        // The "00" (wrong number of '|' parts) and "01" (unknown type) errors,
                        // along with any parse failures, are rethrown by the catch below with the
                        // constructor name prefixed.
                        throw new RuntimeException("01");
                    }
                }
            }
            else {
                throw new RuntimeException("00");
            }
                _Data=Helper_String.ArraylisttoBytes(BodyData);
                _Data_Len = _Data.length;
        }
        catch (RuntimeException ee) {
            throw new RuntimeException("Frame_0001_07()," + "Error!" + ee.getMessage());
        }
    }

    /**
     * Error code list
     */
    public static HashMap<Byte, String> DIC_RESPONSE_CODE =new HashMap<Byte,String>(){
        {
        put((byte)0x00,"0|OK");
        put((byte)0x01,"1|Reader IP parameter error");
    }};

    @Override
    public String GetReturnData()
    {
        // A reply code other than 0x00 or 0x01 returns null.
        String result =DIC_RESPONSE_CODE.get(_Data[0]);
        return result;
    }
}
