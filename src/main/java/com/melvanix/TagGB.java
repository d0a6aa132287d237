/*
 * Builds parameter strings for GB tag read, write, lock and destroy commands. It passes each
 * string to RFID_Option or RFIDReader to form the command for a named reader, and returns the int
 * that RFIDReader.GetReturnData reports. Every string starts with the antenna number and a few '|'
 * fields. Its last field can hold several '&'-joined "code,hex" segments, such as "1," followed by
 * match data, "2,"/"3," selectors and "5,"/"2," tag data. Before sending, each string goes through
 * ConvertToNewParam, which folds an extended antenna number into a base number plus an extra
 * segment. The shorter overloads fill in a match start address of 0 and null tag data; the command
 * methods return -1 whenever a step throws.
 */
package com.melvanix;

import com.melvanix.Enumeration.eAntennaNo;
import com.melvanix.Enumeration.eReadType;
import com.melvanix.Helper.Helper_Byte;
import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;

/**
 * 国标标签操作指令
 */

public class TagGB {
    /**
     * Delegates with null, which the two-argument form turns into extension code "6". The write,
     * lock and destroy methods pass "3" instead.
     */
    public static String ConvertToNewParam(String data)
    {
        return ConvertToNewParam(data, null);
    }

    // 将扩展天线号拆分为基本天线号，扩展部分以 forcemem 参数附加在末尾
    public static String ConvertToNewParam(String data,String forcemem)
    {
        // A null forcemem falls back to the same "6" used by the one-argument overload, so both
        // entry points give identical output.
        if (forcemem == null)
        {
            forcemem = "6";
        }
        // The first '|' field must be a decimal antenna number, or Integer.valueOf throws
        // NumberFormatException. That exception is not caught here; every command method in this
        // class catches it and returns -1.
        String[] parameter = data.split("\\|");
        int startaddr = 0;
        if (parameter.length >= 2)
        {
            startaddr = Integer.valueOf(parameter[0]);
            // The checks run from _24 down to _9. The _24 check has no upper bound; every other
            // check subtracts its base only when the current value lies from that base up to the
            // next higher one. Each later check sees the already reduced value, so the order of
            // these blocks matters.
            if (startaddr >= eAntennaNo._24.GetNum())
            {
                startaddr -= eAntennaNo._24.GetNum();
            }
            if (startaddr >= eAntennaNo._23.GetNum() && startaddr < eAntennaNo._24.GetNum())
            {
                startaddr -= eAntennaNo._23.GetNum();
            }
            if (startaddr >= eAntennaNo._22.GetNum() && startaddr < eAntennaNo._23.GetNum())
            {
                startaddr -= eAntennaNo._22.GetNum();
            }
            if (startaddr >= eAntennaNo._21.GetNum() && startaddr < eAntennaNo._22.GetNum())
            {
                startaddr -= eAntennaNo._21.GetNum();
            }
            if (startaddr >= eAntennaNo._20.GetNum() && startaddr < eAntennaNo._21.GetNum())
            {
                startaddr -= eAntennaNo._20.GetNum();
            }
            if (startaddr >= eAntennaNo._19.GetNum() && startaddr < eAntennaNo._20.GetNum())
            {
                startaddr -= eAntennaNo._19.GetNum();
            }
            if (startaddr >= eAntennaNo._18.GetNum() && startaddr < eAntennaNo._19.GetNum())
            {
                startaddr -= eAntennaNo._18.GetNum();
            }
            if (startaddr >= eAntennaNo._17.GetNum() && startaddr < eAntennaNo._18.GetNum())
            {
                startaddr -= eAntennaNo._17.GetNum();
            }
            if (startaddr >= eAntennaNo._16.GetNum() && startaddr < eAntennaNo._17.GetNum())
            {
                startaddr -= eAntennaNo._16.GetNum();
            }
            if (startaddr >= eAntennaNo._15.GetNum() && startaddr < eAntennaNo._16.GetNum())
            {
                startaddr -= eAntennaNo._15.GetNum();
            }
            if (startaddr >= eAntennaNo._14.GetNum() && startaddr < eAntennaNo._15.GetNum())
            {
                startaddr -= eAntennaNo._14.GetNum();
            }
            if (startaddr >= eAntennaNo._13.GetNum() && startaddr < eAntennaNo._14.GetNum())
            {
                startaddr -= eAntennaNo._13.GetNum();
            }
            if (startaddr >= eAntennaNo._12.GetNum() && startaddr < eAntennaNo._13.GetNum())
            {
                startaddr -= eAntennaNo._12.GetNum();
            }
            if (startaddr >= eAntennaNo._11.GetNum() && startaddr < eAntennaNo._12.GetNum())
            {
                startaddr -= eAntennaNo._11.GetNum();
            }
            if (startaddr >= eAntennaNo._10.GetNum() && startaddr < eAntennaNo._11.GetNum())
            {
                startaddr -= eAntennaNo._10.GetNum();
            }
            if (startaddr >= eAntennaNo._9.GetNum() && startaddr < eAntennaNo._10.GetNum())
            {
                startaddr -= eAntennaNo._9.GetNum();
            }
            // The reduced number replaces the first field, and the remaining fields are copied in
            // their original order with '|' restored between them.
            String newparam = startaddr + "|";
            // The amount removed by the cascade is recomputed from the untouched first field and
            // integer-divided by 256. When nothing was removed this is 0 and no extension is
            // appended. For example, a removed amount of 512 gives 2, which is written below as
            // the four-digit hex "0002".
            startaddr = (Integer.valueOf(parameter[0]) - startaddr) / 256;
            for (int i = 1; i < parameter.length; i++)
            {
                newparam += parameter[i] + "|";
            }
            // Strips the separator added after the last field. Empty trailing fields in the input
            // are dropped along with it.
            newparam = Helper_String.trimEnd(newparam, '|');
            if (startaddr > 0)
            {
                // If the last field already holds a "code,value" segment, the extension is added
                // to it as another '&' segment; otherwise it becomes a new '|' field. With
                // quotient 2 and the default code, "A|T" ends in "|6,0002", while "A|T|5,x" ends
                // in "&6,0002".
                if (parameter[parameter.length - 1].contains(","))
                {
                    newparam += "&" + forcemem + "," + Helper_String.PadLeft(Integer.toHexString(startaddr), 4, '0');
                }
                else
                {
                    newparam += "|" + forcemem + "," + Helper_String.PadLeft(Integer.toHexString(startaddr), 4, '0');
                }
            }
            return newparam;
        }
        else
        {
            // With fewer than two fields, no antenna folding happens and the input is returned
            // unchanged.
            return data;
        }
    }


    /**
     * Reads without a tag-data segment.
     */
    public static int GetGB(String ReaderName, int AntennaNo, eReadType readType) {
        return GetGB(ReaderName, AntennaNo, readType,null);
    }

    /**
     * Sends "antenna|readType", plus "|5," and the trimmed tagdata when it is given. A null
     * readType throws inside the try, so the caller gets -1.
     */
    public static int GetGB(String ReaderName, int AntennaNo, eReadType readType, String tagdata) {
        // 创建指令数组
        int r = -1;
        try
        {
            String parameter =AntennaNo + "|" + readType.GetNum();
            if (tagdata != null)
            {
                parameter +=  "|5," + tagdata.trim();
            }
            parameter = ConvertToNewParam(parameter);
            // RFID_Option.GetGB turns the folded parameter into the command string that
            // RFIDReader.GetReturnData then sends or evaluates for its int result.
            String cmd = RFID_Option.GetGB(ReaderName, parameter);
            r = RFIDReader.GetReturnData(cmd);
        } catch (Exception e) {
        }
        return r;
    }

    /**
     * Matches from EPC start address 0, with no tag data.
     */
    public static int GetGB_MatchEPC(String ReaderName, int AntennaNo, eReadType readType,String matchEpc) {
        return GetGB_MatchEPC(ReaderName, AntennaNo, readType,matchEpc, 0);
    }

    public static int GetGB_MatchEPC(String ReaderName, int AntennaNo, eReadType readType,String matchEpc,int matchEpcStartAddr) {
        return GetGB_MatchEPC(ReaderName, AntennaNo, readType,matchEpc,matchEpcStartAddr,null);
    }

    public static int GetGB_MatchEPC(String ReaderName, int AntennaNo, eReadType readType,String matchEpc,int matchEpcStartAddr,String tagdata) {
        // 创建指令数组
        int r = -1;
        try
        {
            String parameter =AntennaNo + "|" + readType.GetNum() + "|";
            // The match segment is "1,", then "10", then the start address plus 0x10 as two bytes
            // rendered by Helper_String, then the match length in bits and the EPC hex. Bits are
            // four per hex digit: "E2001234" has 8 digits, so 32. The byte cast wraps when there
            // are more than 63 digits.
            parameter += "1," +  "10" + Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (matchEpcStartAddr + 0x10)));
            // This builder writes the length byte with ByteToString, while the other match
            // builders in this class use PrintHexString.
            parameter +=  Helper_String.ByteToString((byte) (matchEpc.trim().length() * 4));
            parameter +=  matchEpc.trim();
            if (tagdata != null)
            {
                // Unlike GetGB, tagdata is appended untrimmed, as another '&' segment of the match
                // field.
                parameter += "&5," + tagdata;
            }
            parameter = ConvertToNewParam(parameter);
            String cmd = RFID_Option.GetGB(ReaderName, parameter);
            r = RFIDReader.GetReturnData(cmd);
        } catch (Exception e) {
        }
        return r;
    }

    /**
     * Matches from TID start address 0, with no tag data.
     */
    public static int GetGB_MatchTID(String ReaderName, int AntennaNo, eReadType readType,String matchEpc) {
        return GetGB_MatchTID(ReaderName, AntennaNo, readType,matchEpc, 0);
    }

    public static int GetGB_MatchTID(String ReaderName, int AntennaNo, eReadType readType,String matchEpc,int matchEpcStartAddr) {
        return GetGB_MatchTID(ReaderName, AntennaNo, readType,matchEpc,matchEpcStartAddr,null);
    }

    public static int GetGB_MatchTID(String ReaderName, int AntennaNo, eReadType readType,String matchEpc,int matchEpcStartAddr,String tagdata) {
        // 创建指令数组
        int r = -1;
        try
        {
            String parameter =AntennaNo + "|" + readType.GetNum() + "|";
            // TID matching uses the prefix "00" and the start address with nothing added, whereas
            // EPC matching adds 0x10. The default start of 0 therefore encodes address 0.
            parameter += "1," +  "00" + Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (matchEpcStartAddr + 0x00)));
            parameter +=  Helper_String.PrintHexString((byte) (matchEpc.trim().length() * 4));
            parameter +=  matchEpc.trim();
            if (tagdata != null)
            {
                parameter += "&5," + tagdata;
            }
            parameter = ConvertToNewParam(parameter);
            String cmd = RFID_Option.GetGB(ReaderName, parameter);
            r = RFIDReader.GetReturnData(cmd);
        } catch (Exception e) {
        }
        return r;
    }

    /**
     * Reads TID without tag data.
     */
    public static int GetGB_TID(String ReaderName, int AntennaNo, eReadType readType) {
        return GetGB_TID(ReaderName, AntennaNo, readType,null);
    }

    public static int GetGB_TID(String ReaderName, int AntennaNo, eReadType readType, String tagdata)
    {
        //创建指令数组
        int r = -1;
        try
        {
            String parameter = AntennaNo + "|" + readType.GetNum();
            // The fixed segment "2,0006" is always sent. Because the last field now contains a
            // comma, tag data and any antenna extension are joined to it with '&'.
            parameter += "|2," + "0006";
            if (tagdata != null)
            {
                parameter += "&5," + tagdata;
            }
            String cmd = RFID_Option.GetGB(ReaderName,ConvertToNewParam( parameter));
            r = RFIDReader.GetReturnData(cmd);
        }
        catch (Exception ex)
        {
        }
        return r;
    }

    /**
     * EPC match from address 0, with no tag data.
     */
    public static int GetGB_TID_MatchEPC(String ReaderName, int AntennaNo, eReadType readType,String matchEpc)
    {
        return GetGB_TID_MatchEPC(ReaderName, AntennaNo, readType,matchEpc, 0);
    }

    public static int GetGB_TID_MatchEPC(String ReaderName, int AntennaNo, eReadType readType,String matchEpc,int matchEpcStartAddr)
    {
        return GetGB_TID_MatchEPC(ReaderName, AntennaNo, readType,matchEpc,matchEpcStartAddr,null);
    }

    public static int GetGB_TID_MatchEPC(String ReaderName, int AntennaNo, eReadType readType,String matchEpc,int matchEpcStartAddr,String tagdata)
    {
        //创建指令数组
        int r = -1;
        try
        {
            String parameter = AntennaNo + "|" + readType.GetNum();
            // The fixed "2,0006" segment comes first, and the EPC match segment, built as in
            // GetGB_MatchEPC, follows it after '&'.
            parameter += "|2," + "0006" + "&";
            parameter += "1," + "10" + Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (matchEpcStartAddr + 0x10))) ;
            parameter += Helper_String.PrintHexString((byte) (matchEpc.trim().length() * 4));
            parameter +=  matchEpc.trim();
            if (tagdata != null)
            {
                parameter += "&5," + tagdata;
            }
            String cmd = RFID_Option.GetGB(ReaderName,ConvertToNewParam( parameter));
            r = RFIDReader.GetReturnData(cmd);
        }
        catch (Exception ex)
        {
        }
        return r;
    }

    /**
     * TID match from address 0, with no tag data.
     */
    public static int GetGB_TID_MatchTID(String ReaderName, int AntennaNo, eReadType readType,String matchtid)
    {
        return GetGB_TID_MatchTID(ReaderName, AntennaNo, readType,matchtid, 0);
    }

    public static int GetGB_TID_MatchTID(String ReaderName, int AntennaNo, eReadType readType,String matchtid,int matchtidStartAddr)
    {
        return GetGB_TID_MatchTID(ReaderName, AntennaNo, readType,matchtid,matchtidStartAddr,null);
    }

    public static int GetGB_TID_MatchTID(String ReaderName, int AntennaNo, eReadType readType,String matchtid,int matchtidStartAddr,String tagdata)
    {
        //创建指令数组
        int r = -1;
        try
        {
            String parameter = AntennaNo + "|" + readType.GetNum();
            parameter += "|2,"  + "0006";
            parameter += "&";
            // The TID match segment follows "2,0006", using the "00" prefix and the unshifted
            // start address.
            parameter += "1,"  + "00" + Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (matchtidStartAddr + 0x00))) ;
            parameter += Helper_String.PrintHexString((byte) (matchtid.trim().length() * 4));
            parameter +=  matchtid.trim();
            if (tagdata != null)
            {
                parameter += "&5," + tagdata;
            }
            String cmd = RFID_Option.GetGB(ReaderName,ConvertToNewParam( parameter));
            r = RFIDReader.GetReturnData(cmd);
        }
        catch (Exception ex)
        {
        }
        return r;
    }

    /**
     * Reads with no tag data.
     */
    public static int GetGB_TID_UserData(String ReaderName, int AntennaNo, eReadType readType, int startAddr, int length, int source)
    {
        return GetGB_TID_UserData(ReaderName, AntennaNo, readType,  startAddr,  length, source, null);
    }

    public static int GetGB_TID_UserData(String ReaderName, int AntennaNo, eReadType readType, int startAddr, int length, int source,String tagdata)
    {
        int r = -1;
        try
        {
            String parameter =AntennaNo + "|" + readType.GetNum();
            parameter += "|2," + "0006"+"&";
            // Segment "3," holds source in hex without padding (0 to 15 give one digit), then
            // startAddr as a 16-bit hex value from Helper_Protocol, then length cast to a byte, so
            // lengths above 255 wrap.
            parameter += "3,"+Integer.toHexString(source)+ Helper_Protocol.GetHexStringByUInt16(startAddr)+Helper_String.PrintHexString((byte)length) ;
            if (tagdata != null)
            {
                parameter +=  "&5," + tagdata;
            }
            String cmd = RFID_Option.GetGB(ReaderName,ConvertToNewParam( parameter));
            r=RFIDReader.GetReturnData(cmd);
        } catch (Exception ex) {
        }
        return r;
    }

    /**
     * EPC match from address 0, with no tag data.
     */
    public static int GetGB_TID_UserData_MatchEPC(String ReaderName, int AntennaNo, eReadType readType,int startAddr, int length, int source, String matchEpc)
    {
        return GetGB_TID_UserData_MatchEPC(ReaderName, AntennaNo, readType,startAddr,  length, source, matchEpc, 0);
    }

    public static int GetGB_TID_UserData_MatchEPC(String ReaderName, int AntennaNo, eReadType readType,int startAddr, int length, int source, String matchEpc,int matchEpcStartAddr)
    {
        return GetGB_TID_UserData_MatchEPC(ReaderName, AntennaNo, readType,startAddr,  length, source, matchEpc, matchEpcStartAddr,null);
    }

    public static int GetGB_TID_UserData_MatchEPC(String ReaderName, int AntennaNo, eReadType readType,int startAddr, int length, int source, String matchEpc,int matchEpcStartAddr,String tagdata)
    {
        int r = -1;
        try
        {
            String parameter =AntennaNo + "|" + readType.GetNum();
            parameter += "|2," + "0006"+"&";
            // The segment order is "2,0006", then "3,", then the match, then the optional tag
            // data, all joined with '&' inside the last field.
            parameter += "3,"+Integer.toHexString(source)+ Helper_Protocol.GetHexStringByUInt16(startAddr)+Helper_String.PrintHexString((byte)length) +"&";
            parameter += "1," + "10" + Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (matchEpcStartAddr + 0x10))) ;
            parameter += Helper_String.PrintHexString((byte) (matchEpc.trim().length() * 4));
            parameter +=  matchEpc.trim();
            if (tagdata != null)
            {
                parameter +=  "&5," + tagdata;
            }
            String cmd =  RFID_Option.GetGB(ReaderName,ConvertToNewParam( parameter));
            r=RFIDReader.GetReturnData(cmd);
        }
        catch (Exception ex) {
        }
        return r;
    }

    /**
     * TID match from address 0, with no tag data.
     */
    public static int GetGB_TID_UserData_MatchTID(String ReaderName, int AntennaNo, eReadType readType,int startAddr, int length, int source, String matchTid)
    {
        return GetGB_TID_UserData_MatchTID(ReaderName, AntennaNo, readType,startAddr,  length, source, matchTid, 0);
    }

    public static int GetGB_TID_UserData_MatchTID(String ReaderName, int AntennaNo, eReadType readType,int startAddr, int length, int source, String matchTid,int matchTidStartAddr)
    {
        return GetGB_TID_UserData_MatchTID(ReaderName, AntennaNo, readType,startAddr,  length, source, matchTid, matchTidStartAddr, null);
    }

    public static int GetGB_TID_UserData_MatchTID(String ReaderName, int AntennaNo, eReadType readType,int startAddr, int length, int source, String matchTid,int matchTidStartAddr,String tagdata)
    {
        int r = -1;
        try
        {
            String parameter =AntennaNo + "|" + readType.GetNum();
            parameter += "|2,"  + "0006" +"&";
            parameter += "3,"+Integer.toHexString(source)+ Helper_Protocol.GetHexStringByUInt16(startAddr)+Helper_String.PrintHexString((byte) length) +"&";
            // The TID match uses the "00" prefix and the unshifted start address, placed after the
            // "3," segment.
            parameter += "1,"  + "00" + Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (matchTidStartAddr + 0x00)));
            parameter += Helper_String.PrintHexString((byte) (matchTid.trim().length() * 4));
            parameter +=  matchTid.trim();
            if (tagdata != null)
            {
                parameter += "&5," + tagdata;
            }
            String cmd =  RFID_Option.GetGB(ReaderName,ConvertToNewParam( parameter));
            r = RFIDReader.GetReturnData(cmd);
        }
        catch (Exception ex) {
        }
        return r;
    }

    public static int WriteGB( String ReaderName, int AntennaNo, String data)
    {
        int r = -1;
        try
        {
            // Empty data sends nothing and returns -1. Null data throws inside the try and also
            // returns -1.
            if (data.length() > 0)
            {
                // The write target is fixed at 16, with offset field "0000".
                String parameter = AntennaNo + "|"+"16|"+"0000|";
                int length = 0;
                // The word count is the character count divided by 4, rounded up. It is taken
                // before spaces are removed, so spaces in data raise it.
                if (data.length() % 4 == 0)
                {
                    length = data.length() / 4;
                }
                else
                {
                    length = (data.length() / 4) + 1;
                }
                // The word count is shifted into the high byte and written as four hex digits. The
                // data, with spaces removed, is then right-padded with '0' to cover the prefix
                // plus every word. For "E2001": 5 characters give 2 words and the prefix "0200",
                // producing "0200E2001000" (12 digits).
                data = Helper_String.PadLeft(Integer.toHexString(length << 8 ), 4, '0') + data.replace(" ", "");
                data = Helper_String.PadRight(data, (length+1) * 4, '0');
                parameter += data;
                // Folds the antenna with extension code "3"; since the last field has no comma,
                // any extension becomes a new '|' field.
                String cmd = RFID_Option.WriteGB(ReaderName,ConvertToNewParam( parameter,"3"));
                r= RFIDReader.GetReturnData(cmd);
            }
        }
        catch (Exception ex)
        {
        }
        return r;
    }

    /**
     * This is an instance method, unlike the static read methods, so callers need a TagGB object.
     * It delegates with null tag data.
     */
    public int WriteGB_MatchEPC( String ReaderName, int AntennaNo,int WriteAddr, String data, String matchEpc,int matchEpcStartAddr)
    {
        return WriteGB_MatchEPC(ReaderName,  AntennaNo, WriteAddr, data, matchEpc,matchEpcStartAddr,null);
    }

    public int WriteGB_MatchEPC( String ReaderName, int AntennaNo,int WriteAddr, String data, String matchEpc,int matchEpcStartAddr,String tagdata)
    {
        int r = -1;
        try
        {
            if (data.length() > 0)
            {
                String parameter = AntennaNo + "|"+WriteAddr+"|";
                // Addresses of 48 and above use offset field "0004"; every other address,
                // including 16 and 32, uses "0000".
                if (WriteAddr >= 48)
                {
                    parameter += "0004|";
                }
                else
                {
                    parameter += "0000|";
                }
                // Address 16 gets the same word-count prefix and padding as WriteGB.
                if (WriteAddr == 16)
                {
                    int length = 0;
                    if (data.length() % 4 == 0)
                    {
                        length = data.length() / 4;
                    }
                    else
                    {
                        length = (data.length() / 4) + 1;
                    }
                    data = Helper_String.PadLeft(Integer.toHexString(length << 8), 4, '0') + data.replace(" ", "");
                    data = Helper_String.PadRight(data, (length + 1) * 4, '0');
                    parameter += data +"|";
                }
                else if (WriteAddr == 32)
                {
                    // Address 32 takes the space-free data right-padded with '0' to eight hex
                    // digits.
                    parameter += Helper_String.PadRight(data.replace(" ", ""), 8, '0') +"|";
                }
                else if (WriteAddr >= 48)
                {
                    int length = 0;
                    if (data.length() % 4 == 0)
                    {
                        length = data.length() / 4;
                    }
                    else
                    {
                        length = (data.length() / 4) + 1;
                    }
                    // For addresses of 48 and above, the data is padded to whole four-digit words,
                    // with no length prefix.
                    parameter += Helper_String.PadRight(data.replace(" ", ""), length * 4, '0')+"|";
                }
                // Any address other than 16, 32 or 48 and above adds no data field, so this EPC
                // match segment then follows the offset field directly.
                parameter += "1,"+"10" + Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (matchEpcStartAddr + 0x10)));
                parameter += Helper_String.PrintHexString((byte) (matchEpc.trim().length() * 4));
                parameter += matchEpc.trim();
                // A '&' is appended whether or not tag data follows. Tag data here uses the code
                // "2," and is trimmed, unlike the "5," used by the read methods.
                parameter += "&";

                if (tagdata != null)
                {
                    parameter += "2,"+ tagdata.trim();
                }
                // The command is formed by RFIDReader.WriteGB rather than RFID_Option. The last
                // field contains a comma, so the "3" extension is joined with '&'.
                String cmd = RFIDReader.WriteGB(ReaderName,ConvertToNewParam( parameter,"3"));
                r= RFIDReader.GetReturnData(cmd);
            }
        }
        catch (Exception ex) {
        }
        return r;
    }

    /**
     * Delegates with null tag data.
     */
    public int WriteGB_MatchTID(String ReaderName, int AntennaNo,int WriteAddr, String data, String matchtid,int matchtidStartAddr)
    {
        return WriteGB_MatchTID(ReaderName,  AntennaNo, WriteAddr, data, matchtid,matchtidStartAddr,null);
    }

    public int WriteGB_MatchTID( String ReaderName, int AntennaNo,int WriteAddr, String data, String matchtid,int matchtidStartAddr,String tagdata)
    {
        int r = -1;
        try
        {
            if (data.length() > 0)
            {
                String parameter = AntennaNo + "|"+WriteAddr+"|";
                if (WriteAddr >= 48)
                {
                    parameter += "0004|";
                }
                else
                {
                    parameter += "0000|";
                }
                if (WriteAddr == 16)
                {
                    int length = 0;
                    if (data.length() % 4 == 0)
                    {
                        length = data.length() / 4;
                    }
                    else
                    {
                        length = (data.length() / 4) + 1;
                    }
                    data = Helper_String.PadLeft(Integer.toHexString(length << 8), 4, '0') + data.replace(" ", "");
                    data = Helper_String.PadRight(data, (length + 1) * 4, '0');
                    parameter += data +"|";
                }
                else if (WriteAddr == 32)
                {
                    parameter += Helper_String.PadRight(data.replace(" ", ""), 8, '0') +"|";
                }
                else if (WriteAddr >= 48)
                {
                    int length = 0;
                    if (data.length() % 4 == 0)
                    {
                        length = data.length() / 4;
                    }
                    else
                    {
                        length = (data.length() / 4) + 1;
                    }
                    parameter += Helper_String.PadRight(data.replace(" ", ""), length * 4, '0')+"|";
                }
                // The TID match uses the "00" prefix and the start address cast to short with no
                // offset.
                parameter +="1,"+"00"+Helper_String.Bytes2String(Helper_Byte.short2Byte((short) matchtidStartAddr));
                parameter += Helper_String.PrintHexString((byte) (matchtid.trim().length() * 4));
                parameter += matchtid.trim();
                parameter += "&";

                if (tagdata != null)
                {
                    parameter += "2,"+ tagdata.trim();
                }
                String cmd = RFIDReader.WriteGB(ReaderName,ConvertToNewParam( parameter,"3"));
                r= RFIDReader.GetReturnData(cmd);
            }
        }
        catch (Exception ex) {
        }
        return r;
    }

    /**
     * Sends antenna, lockobj and mem as three '|' fields. With no comma in the last field, any
     * antenna extension becomes a fourth field with code "3".
     */
    public int LockGB( String ReaderName, int AntennaNo,int lockobj,int mem)
    {
        int r = -1;
        try
        {
            String parameter = AntennaNo + "|"+lockobj + "|" + mem;
            String cmd = RFIDReader.LockGB(ReaderName,ConvertToNewParam( parameter,"3"));
            r= RFIDReader.GetReturnData(cmd);
        }
        catch (Exception ex)
        {
        }
        return r;
    }

    public int LockGB_MatchEPC( String ReaderName, int AntennaNo,int lockobj,int mem, String matchEpc, int matchEpcStartAddr)
    {
        return LockGB_MatchEPC(ReaderName,  AntennaNo, lockobj, mem, matchEpc, matchEpcStartAddr,null);
    }

    public int LockGB_MatchEPC( String ReaderName, int AntennaNo,int lockobj,int mem, String matchEpc, int matchEpcStartAddr,String tagdata)
    {
        int r = -1;
        try
        {
            String parameter = AntennaNo + "|"+lockobj + "|" + mem+ "|";
            // The EPC match segment is built as in the read methods, with the start address
            // shifted by 0x10.
            parameter += "1," +  "10" + Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (matchEpcStartAddr + 0x10)));
            parameter += Helper_String.PrintHexString((byte) (matchEpc.trim().length() * 4));
            parameter += matchEpc.trim();
            if (tagdata != null)
            {
                // Tag data is trimmed and tagged "2,", joined to the match with '&'.
                parameter +=  "&2,"+tagdata.trim();
            }
            parameter = ConvertToNewParam(parameter, "3");
            String cmd = RFIDReader.LockGB(ReaderName,parameter);
            r= RFIDReader.GetReturnData(cmd);
        }
        catch (Exception ex)
        {
        }
        return r;
    }

    /**
     * Delegates with null tag data.
     */
    public int LockGB_MatchTID( String ReaderName, int AntennaNo,int lockobj,int mem, String matchtid, int matchtidStartAddr)
    {
        return LockGB_MatchTID(ReaderName,  AntennaNo, lockobj, mem, matchtid, matchtidStartAddr,null);
    }

    public int LockGB_MatchTID( String ReaderName, int AntennaNo,int lockobj,int mem, String matchtid, int matchtidStartAddr,String tagdata)
    {
        int r = -1;
        try
        {
            String parameter = AntennaNo + "|"+lockobj + "|" + mem+ "|";
            // The TID match segment uses the "00" prefix and the start address cast to short
            // without an offset.
            parameter += "1," + "00" + Helper_String.Bytes2String(Helper_Byte.short2Byte((short) matchtidStartAddr));
            parameter += Helper_String.PrintHexString((byte) (matchtid.trim().length() * 4));
            parameter += matchtid.trim();
            if (tagdata != null)
            {
                parameter +=  "&2,"+tagdata.trim();
            }
            parameter = ConvertToNewParam(parameter, "3");
            String cmd = RFIDReader.LockGB(ReaderName,parameter);
            r= RFIDReader.GetReturnData(cmd);
        }
        catch (Exception ex)
        {
        }
        return r;
    }

    /**
     * KillPwd is inserted exactly as given, as the second field.
     */
    public int DestroyGB( String ReaderName, int AntennaNo,String KillPwd)
    {
        int r = -1;
        try
        {
            String parameter = AntennaNo + "|"+KillPwd;
            String cmd = RFIDReader.DestroyGB(ReaderName,ConvertToNewParam( parameter,"3"));
            r= RFIDReader.GetReturnData(cmd);
        }
        catch (Exception ex) {
        }
        return r;
    }

    public int DestroyGB_MatchEPC( String ReaderName, int AntennaNo,String KillPwd, String matchEpc, int matchEpcStartAddr)
    {
        int r = -1;
        try
        {
            String parameter = AntennaNo + "|"+KillPwd+"|";
            // Destroy has no tag-data overload. The EPC match segment is the last field, so an
            // antenna extension is joined to it with '&'.
            parameter += "1," +  "10" + Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (matchEpcStartAddr + 0x10)));
            parameter += Helper_String.PrintHexString((byte) (matchEpc.trim().length() * 4));
            parameter += matchEpc.trim();
            parameter = ConvertToNewParam(parameter, "3");
            String cmd = RFIDReader.DestroyGB(ReaderName,parameter);
            r=RFIDReader.GetReturnData(cmd);
        }
        catch (Exception ex) {
        }
        return r;
    }

    public int DestroyGB_MatchTID( String ReaderName, int AntennaNo,String KillPwd, String matchtid, int matchtidStartAddr)
    {
        int r = -1;
        try
        {
            String parameter = AntennaNo + "|"+KillPwd+"|";
            // The TID match segment uses the "00" prefix; adding 0x00 leaves the start address
            // unchanged.
            parameter += "1," +  "00" + Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (matchtidStartAddr + 0x00)));
            parameter += Helper_String.PrintHexString((byte) (matchtid.trim().length() * 4));
            parameter += matchtid.trim();
            parameter = ConvertToNewParam(parameter, "3");
            String cmd = RFIDReader.DestroyGB(ReaderName,parameter);
            r=RFIDReader.GetReturnData(cmd);
        }
        catch (Exception ex) {
        }
        return r;
    }
}
