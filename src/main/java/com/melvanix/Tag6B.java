/*
 * Builds pipe-separated parameter strings for 6B tag reads, writes and locks, then rewrites them
 * with ConvertToNewParam and sends them through RFIDReader. Except in GetLock6B_State, the reply
 * is turned into an int with GetReturnData. ConvertToNewParam splits an antenna number that
 * carries a group offset into an in-group number plus a hex group suffix. The read and write
 * methods swallow exceptions and return -1, while Lock6B and GetLock6B_State let them propagate.
 */
package com.melvanix;

import com.melvanix.Enumeration.eAntennaNo;
import com.melvanix.Helper.Helper_String;

public class Tag6B {
    //#region 6B
    /// <summary>
    /// 把旧参数转换为新参数格式
    /// </summary>
    /// <param name="_Old_WorkPar"></param>
    /// <returns></returns>
    public static String ConvertToNewParam(String _Old_WorkPar) {
        // Reads use option type "3" by default; the write and lock calls pass "1".
        return ConvertToNewParam(_Old_WorkPar, null);
    }

    public static String ConvertToNewParam(String _Old_WorkPar, String OptionType) {
        if (OptionType == null)
            OptionType = "3";

        String result = _Old_WorkPar;
        String[] cmdBodyList = result.split("\\|");
        // A string with fewer than two fields is returned unchanged. A non-numeric first field
        // throws NumberFormatException.
        if (cmdBodyList.length >= 2) {
            // 把Old_WorkPar的天线号进行转换
            int at_0 = Integer.valueOf(cmdBodyList[0]);
            // 去掉天线号中的分组部分
            if (at_0 >= eAntennaNo._24.GetNum())
                at_0 -= eAntennaNo._24.GetNum();
            // Each check tests the value left by the checks above it and subtracts the base of the
            // range that value falls in; what remains is the antenna number inside its group.
            if (at_0 >= eAntennaNo._23.GetNum() && at_0 < eAntennaNo._24.GetNum())
                at_0 -= eAntennaNo._23.GetNum();
            if (at_0 >= eAntennaNo._22.GetNum() && at_0 < eAntennaNo._23.GetNum())
                at_0 -= eAntennaNo._22.GetNum();
            if (at_0 >= eAntennaNo._21.GetNum() && at_0 < eAntennaNo._22.GetNum())
                at_0 -= eAntennaNo._21.GetNum();
            if (at_0 >= eAntennaNo._20.GetNum() && at_0 < eAntennaNo._21.GetNum())
                at_0 -= eAntennaNo._20.GetNum();
            if (at_0 >= eAntennaNo._19.GetNum() && at_0 < eAntennaNo._20.GetNum())
                at_0 -= eAntennaNo._19.GetNum();
            if (at_0 >= eAntennaNo._18.GetNum() && at_0 < eAntennaNo._19.GetNum())
                at_0 -= eAntennaNo._18.GetNum();
            if (at_0 >= eAntennaNo._17.GetNum() && at_0 < eAntennaNo._18.GetNum())
                at_0 -= eAntennaNo._17.GetNum();
            if (at_0 >= eAntennaNo._16.GetNum() && at_0 < eAntennaNo._17.GetNum())
                at_0 -= eAntennaNo._16.GetNum();
            if (at_0 >= eAntennaNo._15.GetNum() && at_0 < eAntennaNo._16.GetNum())
                at_0 -= eAntennaNo._15.GetNum();
            if (at_0 >= eAntennaNo._14.GetNum() && at_0 < eAntennaNo._15.GetNum())
                at_0 -= eAntennaNo._14.GetNum();
            if (at_0 >= eAntennaNo._13.GetNum() && at_0 < eAntennaNo._14.GetNum())
                at_0 -= eAntennaNo._13.GetNum();
            if (at_0 >= eAntennaNo._12.GetNum() && at_0 < eAntennaNo._13.GetNum())
                at_0 -= eAntennaNo._12.GetNum();
            if (at_0 >= eAntennaNo._11.GetNum() && at_0 < eAntennaNo._12.GetNum())
                at_0 -= eAntennaNo._11.GetNum();
            if (at_0 >= eAntennaNo._10.GetNum() && at_0 < eAntennaNo._11.GetNum())
                at_0 -= eAntennaNo._10.GetNum();
            if (at_0 >= eAntennaNo._9.GetNum() && at_0 < eAntennaNo._10.GetNum())
                at_0 -= eAntennaNo._9.GetNum();
            // The reduced antenna number replaces the first field, and the remaining fields are
            // appended after it.
            String replaceStr = String.valueOf(at_0 + "|");
            // 计算天线分组号（每组256）
            int AntGPNum = (Integer.valueOf(cmdBodyList[0]) - at_0) / 256;

            for (int i = 1; i < cmdBodyList.length; i++) {
                replaceStr += cmdBodyList[i] + "|";
            }

            // trimEnd removes the trailing separator added by the loop: fields "5", "0" and "8"
            // give "5|0|8|" and then "5|0|8".
            result = Helper_String.trimEnd(replaceStr, '|');
            // 当存在分组时，
            if (AntGPNum > 0){
                // AntGPNum is the removed offset divided by 256. If the last field already holds a
                // comma-separated rule, the group rule is joined to it with "&"; otherwise it is
                // added as a new "|" field. The group number is written in hex, padded to four
                // digits, so group 3 with option "3" appends "3,0003".
                if(cmdBodyList[cmdBodyList.length - 1].contains(",")){
                    result += "&" + OptionType + "," +Helper_String.PadLeft(Integer.toHexString(AntGPNum), 4, '0');
                }else{
                    result += "|" + OptionType + "," + Helper_String.PadLeft(Integer.toHexString(AntGPNum), 4, '0');
                }
            }
        }
        return result;
    }

    /// <summary>
    /// 读取标签6B数据 执行一次6B命令
    /// </summary>
    /// <param name="connID">连接ID</param>
    /// <param name="ant">天线号</param>
    /// <param name="address">标签起始地址</param>
    /// <param name="blocklength">数据长度</param>
    public int Get6B(String connID, int ant, int address, int blocklength) {
        int result = -1;
        try {
            // The fields are antenna, start address and length; -1 is returned when building,
            // sending or parsing throws.
            String Old_WorkPar = ant + "|" + address + "|" + blocklength;
            result = RFIDReader.GetReturnData(RFIDReader.Get6B(connID, ConvertToNewParam(Old_WorkPar)));
        } catch (Exception ex) {
        }
        return result;
    }

    /// <summary>
    /// 读取标签6B数据
    /// </summary>
    /// <param name="connID">连接ID</param>
    /// <param name="ant">天线号</param>
    /// <param name="address">标签起始地址</param>
    /// <param name="blocklength">数据长度</param>
    /// <param name="conditionB">匹配条件起始地址</param>
    /// <param name="conditionLenB">匹配条件长度</param>
    public int Get6B_UserData(String connID, int ant, int address, int blocklength, int conditionB, int conditionLenB) {
        int result = -1;
        try {
            String Old_WorkPar = ant + "|" + address + "|" +
                    blocklength + "|";
            // 筛选规则
            Old_WorkPar += "1,"
                    + String.format("%02x", conditionB)
                    + String.format("%02x", conditionLenB);

            // The filter field is "1," followed by conditionB and conditionLenB as two-digit
            // lowercase hex. Antenna 1, address 0, length 8, 10 and 4 give "1|0|8|1,0a04" before
            // conversion. Values above 255 produce more than two digits.
            int data = RFIDReader.GetReturnData(RFIDReader.Get6B(connID, ConvertToNewParam(Old_WorkPar)));
            result = data;
        } catch (Exception ex) {
        }
        return result;
    }

    public int Get6B_UserData_MatchTID(String connID, int ant, int address, int blocklength, int conditionB, int conditionLenB,
            String matchTID) {
        int result = -1;
        try {
            String Old_WorkPar = ant + "|" + address + "|" +
                    blocklength + "|";
            // 筛选规则
            Old_WorkPar += "1,"
                    + String.format("%02x", conditionB)
                    + String.format("%02x", conditionLenB) + "&";

            // 匹配TID
            Old_WorkPar += "2," + matchTID;

            // The TID rule is joined to the filter rule with "&" inside the last field. That field
            // therefore contains a comma, so any group suffix from ConvertToNewParam is also
            // joined with "&".
            int data = RFIDReader.GetReturnData(RFIDReader.Get6B(connID, ConvertToNewParam(Old_WorkPar)));
            result = data;
        } catch (Exception ex) {
        }
        return result;
    }

    /// <summary>
    /// Tag6B 写数据操作
    /// </summary>
    /// <param name="connID">连接ID</param>
    /// <param name="ant">天线ID</param>
    /// <param name="addr">写入标签地址</param>
    /// <param name="blocklength">数据长度</param>
    /// <param name="btDatas">写入数据</param>
    public int Write6B(String connID, int ant, String addr, int blocklength, String btDatas) {
        int result = -1;
        try {
            String Old_WorkPar = ant + "|" + addr + "|" +
                    String.valueOf(blocklength) + "|";
            Old_WorkPar += btDatas;
            // btDatas becomes the last field as given, and option type "1" is used for the group
            // suffix.
            String cmdRes = RFIDReader.Write6B(connID, ConvertToNewParam(Old_WorkPar, "1"));
            int flag = RFIDReader.GetReturnData(cmdRes);
            result = flag;
        } catch (Exception ex) {
        }
        return result;
    }

    /// <summary>
    /// Tag6B锁定操作
    /// </summary>
    /// <param name="connID"></param>
    /// <param name="ant">天线ID</param>
    /// <param name="addr">标签地址</param>
    /// <param name="opType">操作类型</param>
    /// <returns></returns>
    public int Lock6B(String connID, int ant, String addr, int opType ) throws Exception {
        String Old_WorkPar = ant + "|" + addr + ""
                + "|" + opType;

        // Failures are not caught here and reach the caller.
        int data = RFIDReader.GetReturnData(RFIDReader.Lock6B(connID, ConvertToNewParam(Old_WorkPar, "1")));
        return data;
    }

    /// <summary>
    /// 获取锁定状态
    /// </summary>
    /// <param name="connID"></param>
    /// <param name="ant">天线ID</param>
    /// <param name="addr">标签地址</param>
    /// <param name="lockLength">锁定长度</param>
    /// <returns></returns>
    public String GetLock6B_State(String connID, int ant, String addr, int lockLength) throws Exception {
        String _Par = ant + "|" + addr + "|" + lockLength;
        // Returns the reader's reply string as is, not a parsed code.
        return RFIDReader.GetLock6B(connID, ConvertToNewParam(_Par, "1"));
    }

    // #endregion
}
