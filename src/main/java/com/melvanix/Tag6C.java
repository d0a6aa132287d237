/*
 * Builds the parameter strings for tag reads, EPC and user-data writes, password changes, locks,
 * destroys, tag-option access and sensor reads, then sends each through an RFIDReader call and
 * returns the outcome. Each string starts with an antenna number and continues with command fields
 * separated by '|'. It may end with advanced fields written as number,hex and joined by '&'. Most
 * builders then pass the string to ConvertToNewParam, which folds a large antenna number into a
 * base one and appends the removed group as one more advanced field. The temperature converters
 * make no reader call; they decode hex sensor words already stored in a Tag_Model. Every method
 * that calls RFIDReader catches any exception and returns -1, or an empty string for the
 * tag-option methods, so a malformed argument and a failed call look the same to the caller.
 */
package com.melvanix;

import com.melvanix.Enumeration.eAntennaNo;
import com.melvanix.Enumeration.eLockArea;
import com.melvanix.Enumeration.eLockType;
import com.melvanix.Enumeration.eReadType;
import com.melvanix.Helper.Helper_Byte;
import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;
import com.melvanix.Models.G2V2AuthenticateModel;
import com.melvanix.Models.Tag_Model;

/**
 * Declares no fields, and every method works only from its arguments, so any instance serves for
 * calling the non-static ones such as the temperature converters, the tag-option methods and the
 * G2V2 reads.
 */
public class Tag6C {

    /**
     * Uses 10 as the field number for the appended group. The write builders pass 4 to the
     * two-argument form, and the lock and destroy builders pass 3.
     */
    public static String ConvertToNewParam(String tmp) {
        return ConvertToNewParam(tmp, null);
    }

    /**
     * 将扩展天线号折算为基础天线号，扩展组号作为附加字段追加到参数末尾。
     *
     * @param tmp    原始参数，首项为天线号
     * @param memory 附加字段的字段号，为null时使用"10"
     */
    public static String ConvertToNewParam(String tmp, String memory) {
        // w holds the group number that may be appended. It stays 0, and nothing is appended, when
        // fewer than two fields are present or when the antenna tests below subtract nothing.
        long w = 0;
        if (memory == null) {
            memory = "10";
        }
        // The pipe is escaped because split takes a regular expression; Java's split also drops
        // trailing empty fields. rs[0] is the antenna and the rest are the command fields in
        // order. With a single field the input is returned exactly as it came, so a lone antenna
        // number is never folded.
        String[] rs = tmp.split("\\|");
        if (rs.length >= 2) {
            // A first field that is not a decimal integer throws NumberFormatException out of this
            // method. Each caller in this class makes the call inside a try and turns that into
            // its own failure value.
            int ant = Integer.valueOf(rs[0]);
            // The first test has no upper bound, so any value at or above the _24 number loses
            // that number. Each later test covers the half-open range from one eAntennaNo number
            // up to the next higher one.
            if (ant >= eAntennaNo._24.GetNum()) {
                ant -= eAntennaNo._24.GetNum();
            }
            // The tests are separate ifs, not an else-if chain. A value reduced by one step is
            // still tested against every lower range below it, and it may be reduced again in the
            // same call if it lands in one of them.
            if (ant >= eAntennaNo._23.GetNum() && ant < eAntennaNo._24.GetNum()) {
                ant -= eAntennaNo._23.GetNum();
            }
            if (ant >= eAntennaNo._22.GetNum() && ant < eAntennaNo._23.GetNum()) {
                ant -= eAntennaNo._22.GetNum();
            }
            if (ant >= eAntennaNo._21.GetNum() && ant < eAntennaNo._22.GetNum()) {
                ant -= eAntennaNo._21.GetNum();
            }
            if (ant >= eAntennaNo._20.GetNum() && ant < eAntennaNo._21.GetNum()) {
                ant -= eAntennaNo._20.GetNum();
            }
            if (ant >= eAntennaNo._19.GetNum() && ant < eAntennaNo._20.GetNum()) {
                ant -= eAntennaNo._19.GetNum();
            }
            if (ant >= eAntennaNo._18.GetNum() && ant < eAntennaNo._19.GetNum()) {
                ant -= eAntennaNo._18.GetNum();
            }
            if (ant >= eAntennaNo._17.GetNum() && ant < eAntennaNo._18.GetNum()) {
                ant -= eAntennaNo._17.GetNum();
            }
            if (ant >= eAntennaNo._16.GetNum() && ant < eAntennaNo._17.GetNum()) {
                ant -= eAntennaNo._16.GetNum();
            }
            if (ant >= eAntennaNo._15.GetNum() && ant < eAntennaNo._16.GetNum()) {
                ant -= eAntennaNo._15.GetNum();
            }
            if (ant >= eAntennaNo._14.GetNum() && ant < eAntennaNo._15.GetNum()) {
                ant -= eAntennaNo._14.GetNum();
            }
            if (ant >= eAntennaNo._13.GetNum() && ant < eAntennaNo._14.GetNum()) {
                ant -= eAntennaNo._13.GetNum();
            }
            if (ant >= eAntennaNo._12.GetNum() && ant < eAntennaNo._13.GetNum()) {
                ant -= eAntennaNo._12.GetNum();
            }
            if (ant >= eAntennaNo._11.GetNum() && ant < eAntennaNo._12.GetNum()) {
                ant -= eAntennaNo._11.GetNum();
            }
            if (ant >= eAntennaNo._10.GetNum() && ant < eAntennaNo._11.GetNum()) {
                ant -= eAntennaNo._10.GetNum();
            }
            // The _9 range is the last one tested, so a value below the _9 number is left as it
            // is.
            if (ant >= eAntennaNo._9.GetNum() && ant < eAntennaNo._10.GetNum()) {
                ant -= eAntennaNo._9.GetNum();
            }
            // The folded antenna becomes the first field, and each later field is copied in order
            // with a pipe after it; trimEnd then removes the final pipe so the rebuilt string ends
            // on the last field.
            String cmdtmp = ant + "|";
            Integer f = Integer.valueOf(rs[0]);
            // f is the antenna as given, so f - ant is the total removed by the tests above, and
            // integer division by 256 turns it into the group number. A removal of 512 gives w =
            // 2, while any removal under 256 gives 0 and no suffix.
            w = (f - ant) / 256;
            for (int i = 1; i < rs.length; i++) {
                cmdtmp += rs[i] + "|";
            }
            tmp = Helper_String.trimEnd(cmdtmp, '|');
            // A positive w is written in hex, padded on the left with '0' to four characters. With
            // the default field number, w = 2 appends 10,0002 and w = 26 appends 10,001a, since
            // toHexString uses lower-case digits.
            if (w > 0) {
                // A comma in the last original field means the string already ends in an
                // advanced-field list, so the group is joined to it with '&'. Otherwise the group
                // opens a new '|' section. A string ending in the read type gets |10,0002, while
                // one ending in 2,0006 gets &10,0002.
                if (rs[rs.length - 1].contains(",")) {
                    tmp += "&" + memory + "," + Helper_String.PadLeft(Integer.toHexString((int) w), 4, '0');
                } else {
                    tmp += "|" + memory + "," + Helper_String.PadLeft(Integer.toHexString((int) w), 4, '0');
                }
            }
        }
        // Returns the rebuilt string, or the input unchanged when fewer than two fields were
        // found.
        return tmp;
    }

    //region 多天线读标签
    /**
     * 读取EPC。
     *
     * @param CommPipeType 通信接口类型
     * @param nAntenna     [in] 选择的天线
     * @param eReadType    [in] 帧类型
     */
    public static int GetEPC(String CommPipeType, int nAntenna, eReadType eReadType) {
        // The read type goes in as its GetNum value and no advanced field is added. If an
        // extension group is appended, it therefore starts a new '|' section right after the read
        // type.
        int ret = -1;
        try {
            // Read_EPC's reply is passed straight to GetReturnData and that int is returned; ret's
            // -1 is reached only when something in the try throws.
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(nAntenna + "|" + eReadType.GetNum())));

        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 读取EPC，带高级字段5。
     *
     * @param CommPipeType 通信接口类型
     * @param nAntenna     [in] 选择的天线
     * @param eReadType    [in] 帧类型
     * @param data         [in] 高级字段-5 字段
     */
    public static int GetEPC(String CommPipeType, int nAntenna, eReadType eReadType, String data) {
        // Field 5 carries data with its outer whitespace trimmed. A null data throws
        // NullPointerException inside the try, so the method gives -1 and sends no read at all.
        int ret = -1;
        try {
            // 高级字段5
            ret = RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(nAntenna + "|" + eReadType.GetNum() + "|5," + data.trim())));

            return ret;
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC。
     *
     * @param CommPipeType 通信接口类型
     * @param nAntenna     [in] 选择的天线
     * @param eReadType    [in] 帧类型
     * @param MatchEPC     [in] 匹配的EPC
     */
    public static int GetEPC_MatchEPC(String CommPipeType, int nAntenna, eReadType eReadType, String MatchEPC) {
        // The match field is '1,' followed by area 01, a fixed start bit address of 0020, the
        // match length in bits and the EPC hex. For MatchEPC E2003412, which has 8 hex characters,
        // the length is 32 bits, so the field asks for 32 bits starting at bit address 0x20 of the
        // EPC area.
        int ret = -1;
        try {
            String Cmd_Param = "";
            String Mask = "";
            // 匹配区=01 EPC
            Mask += "01";
            // 匹配EPC起始位地址
            Mask += "0020";
            // 匹配的EPC长度，单位：bit
            String str = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));
            // Each hex character stands for 4 bits, hence length * 4. The byte cast keeps only the
            // low 8 bits of that count, so a count of 256 or more, from 64 characters upward,
            // wraps.
            Mask += str;
            // 匹配EPC数据
            Mask += MatchEPC.trim();
            // The match field sits after the read type and contains a comma, so ConvertToNewParam
            // joins any extension group to it with '&' rather than opening a new section.
            Cmd_Param = nAntenna + "|" + eReadType + "|" + 1 + "," + Mask;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC。
     *
     * @param CommPipeType       通信接口类型
     * @param nAntenna           [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param MatchEPC           [in] 匹配的EPC
     * @param MatchStartWordAddr [in] EPC匹配的起始地址，单位：word
     */
    public static int GetEPC_MatchEPC(String CommPipeType, int nAntenna, eReadType eReadType, String MatchEPC, int MatchStartWordAddr) {
        // Takes the start as a word address and converts it to bits as (word + 2) * 16. Word 0
        // becomes bit 32, which is 0x0020, the address the fixed overload uses; word 1 becomes bit
        // 48 (0x0030). The two-word offset skips the CRC and PC words that precede the EPC in the
        // EPC Gen2 EPC memory bank, so callers count words from the start of the EPC itself.
        int ret = -1;
        try {
            String Cmd_Param = "";
            String Mask = "";
            // 匹配区=01 EPC
            Mask += "01";
            // EPC匹配起始位地址
            String str = Helper_Protocol.GetHexStringByUInt16((MatchStartWordAddr + 2) * 16);
            Mask += str;
            // 匹配的EPC长度，单位：bit
            str = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));
            Mask += str;
            // 匹配EPC数据
            Mask += MatchEPC.trim();
            Cmd_Param = nAntenna + "|" + eReadType + "|" + 1 + "," + Mask;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC，带高级字段5。
     *
     * @param CommPipeType       通信接口类型
     * @param nAntenna           [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param MatchEPC           [in] 匹配的EPC
     * @param MatchStartWordAddr [in] EPC匹配的起始地址，单位：word
     * @param Mask               [in] 高级字段-5 字段
     */
    public static int GetEPC_MatchEPC(String CommPipeType, int nAntenna, eReadType eReadType, String MatchEPC, int MatchStartWordAddr, String Mask) {
        // Builds the same match field as the overload above, then closes it with '&' so field 5
        // follows in the same advanced list: antenna|type|1,mask&5,data. The parameter named Mask
        // holds the field 5 content; the match mask itself is built in str1.
        int ret = -1;
        try {
            String Cmd_Param = "";
            String str1 = "";
            // 匹配区=01 EPC
            str1 += "01";
            // EPC匹配起始位地址
            String str = Helper_Protocol.GetHexStringByUInt16((MatchStartWordAddr + 2) * 16);
            str1 += str;
            // 匹配的EPC长度，单位：bit
            str = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));
            str1 += str;
            // 匹配EPC数据
            str1 += MatchEPC.trim();
            Cmd_Param = nAntenna + "|" + eReadType + "|" + "1" + "," + str1 + "&";
            // 高级字段5
            str1 = "5,";
            str1 += Mask.trim();
            Cmd_Param = Cmd_Param + str1;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }


    /**
     * 按TID匹配信息读取EPC。
     *
     * @param CommPipeType 通信接口类型
     * @param nAntenna     [in] 选择的天线
     * @param eReadType    [in] 帧类型
     * @param MatchTID     [in] 匹配的TID
     */
    public static int GetEPC_MatchTID(String CommPipeType, int nAntenna, eReadType eReadType, String MatchTID) {
        // For TID matching the start bit address is fixed at 0000 with no word offset. The
        // comparison therefore begins at the first bit of the TID area, unlike the 0x20 start of
        // the EPC match.
        int ret = -1;
        try {
            // 参数=天线号|帧类型|匹配命令
            String Cmd_Param = nAntenna + "|" + eReadType + "|";
            String str1 = "";
            // 匹配区=02 TID
            String str = "02";
            // TID匹配起始地址
            str += "0000";
            // 匹配TID长度，单位：bit
            String temp = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));
            str += temp;
            // 匹配TID数据
            str += MatchTID.trim();
            // The '1,' prefix that marks the match field is added only here, once area, address,
            // length and data are all in place.
            str1 = 1 + "," + str;
            Cmd_Param = Cmd_Param + str1;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配指定起始地址的数据读取EPC。
     *
     * @param CommPipeType       通信接口类型
     * @param nAntenna           [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param MatchTID           [in] 匹配的TID
     * @param MatchStartWordAddr [in] TID匹配的起始地址，单位：word
     */
    public static int GetEPC_MatchTID(String CommPipeType, int nAntenna, eReadType eReadType, String MatchTID, int MatchStartWordAddr) {
        // The TID start is word * 16 without the +2 used for EPC matching. Word 0 is bit 0, the
        // fixed 0000 of the overload above, and word 2 is bit 32.
        int ret = -1;
        try {
            String Cmd_Param = "";
            String Mask = "";
            // 匹配区=02 TID
            Mask += "02";
            // TID匹配起始位地址
            String str = Helper_Protocol.GetHexStringByUInt16(MatchStartWordAddr * 16);
            Mask += str;
            // 匹配TID长度，单位：bit
            str = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));
            Mask += str;
            // 匹配TID数据
            Mask += MatchTID.trim();
            Cmd_Param = nAntenna + "|" + eReadType + "|" + 1 + "," + Mask;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配指定起始地址的数据读取EPC，带高级字段5。
     *
     * @param CommPipeType       通信接口类型
     * @param nAntenna           [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param MatchTID           [in] 匹配的TID
     * @param MatchStartWordAddr [in] TID匹配的起始地址，单位：word
     * @param Mask               [in] 高级字段-5 字段
     */
    public static int GetEPC_MatchTID(String CommPipeType, int nAntenna, eReadType eReadType, String MatchTID, int MatchStartWordAddr, String Mask) {
        // Same TID match as the previous overload, then '&' and field 5 with Mask trimmed, giving
        // antenna|type|1,mask&5,data before ConvertToNewParam.
        int ret = -1;
        try {
            String Cmd_Param = "";
            String str1 = "";
            // 匹配区=02 TID
            str1 = "02";
            // TID匹配起始位地址
            String str = Helper_Protocol.GetHexStringByUInt16(MatchStartWordAddr * 16);
            str1 += str;
            // 匹配TID长度，单位：bit
            str = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));
            str1 += str;

            // 匹配TID数据
            str1 += MatchTID.trim();

            Cmd_Param = nAntenna + "|" + eReadType + "|" + 1 + "," + str1 + "&";
            // 高级字段5
            str1 = "5," + Mask.trim();
            Cmd_Param = Cmd_Param + str1;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 读取EPC和TID。
     *
     * @param CommPipeType 通信接口类型
     * @param nAntenna     [in] 选择的天线
     * @param eReadType    [in] 帧类型
     */
    public static int GetEPC_TID(String CommPipeType, int nAntenna, eReadType eReadType) {
        // Sends field 2 with the value 0006 as the only advanced field, and uses GetNum for the
        // read type. The existing comments label field 2 as the TID read.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            Cmd_Param = Cmd_Param + "|2,0006";
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 读取EPC和TID，带高级字段5。
     *
     * @param CommPipeType 通信接口类型
     * @param nAntenna     [in] 选择的天线
     * @param eReadType    [in] 帧类型
     * @param Mask         [in] 高级字段-5 字段
     */
    public static int GetEPC_TID(String CommPipeType, int nAntenna, eReadType eReadType, String Mask) {
        // Field 5 follows the TID field in the same '&' list, so the string has the shape
        // antenna|type|2,0006&5,data before ConvertToNewParam.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            Cmd_Param = Cmd_Param + "|2,0006";

            // 高级字段5
            Cmd_Param += "&5,";
            Cmd_Param += Mask.trim();
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC和TID。
     *
     * @param CommPipeType 通信接口类型
     * @param nAntenna     [in] 选择的天线
     * @param eReadType    [in] 帧类型
     * @param MatchEPC     [in] 匹配的EPC
     */
    public static int GetEPC_TID_MatchEPC(String CommPipeType, int nAntenna, eReadType eReadType, String MatchEPC) {
        // The TID read field comes before the match field, and both share one '&'-joined list. The
        // result is antenna|type|2,0006&1,010020, followed by the bit length and the EPC.
        int ret = -1;
        try {
            // 参数=天线号|帧类型|读取TID&匹配命令
            String Cmd_Param = nAntenna + "|" + eReadType + "|" + "2,0006&";
            String Mask = "01";
            Mask += "0020";
            String temp = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));
            Mask += temp;
            Mask += MatchEPC.trim();
            Cmd_Param = Cmd_Param + "1," + Mask;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC和TID。
     *
     * @param CommPipeType       通信接口类型
     * @param nAntenna           [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param MatchEPC           [in] 匹配的EPC
     * @param MatchStartWordAddr [in] EPC匹配的起始地址，单位：word
     */
    public static int GetEPC_TID_MatchEPC(String CommPipeType, int nAntenna, eReadType eReadType, String MatchEPC, int MatchStartWordAddr) {
        // The EPC match start comes from the caller's word address by the (word + 2) * 16 rule;
        // MatchStartWordAddr 3 gives bit 80, which is 0x0050.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum() + "|2,0006&";
            // 匹配区=01 EPC
            String str = "01";
            str += Helper_Protocol.GetHexStringByUInt16((MatchStartWordAddr + 2) * 16);
            String temp = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));
            str += temp;
            str += MatchEPC.trim();
            Cmd_Param = Cmd_Param + "1," + str;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC和TID，带高级字段5。
     *
     * @param CommPipeType       通信接口类型
     * @param nAntenna           [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param MatchEPC           [in] 匹配的EPC
     * @param MatchStartWordAddr [in] EPC匹配的起始地址，单位：word
     * @param Mask               [in] 高级字段-5 字段
     */
    public static int GetEPC_TID_MatchEPC(String CommPipeType, int nAntenna, eReadType eReadType, String MatchEPC, int MatchStartWordAddr, String Mask) {
        // Field 5 is appended last, so the order is TID field, match field, field 5. Any extension
        // group from ConvertToNewParam comes after all three.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum() + "|2,0006&";
            // 匹配区=01 EPC
            String str = "01";
            // EPC匹配起始位地址
            str += Helper_Protocol.GetHexStringByUInt16((MatchStartWordAddr + 2) * 16);
            // 匹配的EPC长度，单位：bit
            String temp = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));
            str += temp;
            // 匹配EPC数据
            str += MatchEPC.trim();
            Cmd_Param = Cmd_Param + "1," + str;
            // 高级字段5
            str = "&5,";
            str += Mask.trim();
            Cmd_Param += str;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配信息读取EPC和TID。
     *
     * @param CommPipeType [in] 通信接口类型
     * @param nAntenna     [in] 选择的天线
     * @param eReadType    [in] 帧类型
     * @param MatchTID     [in] 匹配的TID
     */
    public static int GetEPC_TID_MatchTID(String CommPipeType, int nAntenna, eReadType eReadType, String MatchTID) {
        // Combines the TID read with a TID match starting at fixed bit 0000. temp keeps the
        // antenna, read type and TID field, ending in '&', so the match field can be appended
        // after it.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            String temp = Cmd_Param + "|2,0006&";

            // 匹配区=02 TID
            String str = "02";
            // TID匹配起始地址
            str += "0000";
            // 匹配TID长度，单位：bit
            str += Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));
            // 匹配TID数据
            str += MatchTID.trim();
            Cmd_Param = temp + "1," + str;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配信息读取EPC和TID。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param nAntenna           [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param MatchTID           [in] 匹配的TID
     * @param MatchStartWordAddr [in] TID匹配的起始地址，单位：word
     */
    public static int GetEPC_TID_MatchTID(String CommPipeType, int nAntenna, eReadType eReadType, String MatchTID, int MatchStartWordAddr) {
        // Same layout as the overload above, with the TID start computed as word * 16; word 4
        // becomes bit 64, which is 0x0040.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            String temp = Cmd_Param + "|2,0006&";

            // 匹配区=02 TID
            String str = "02";
            // TID匹配起始位地址
            str += Helper_Protocol.GetHexStringByUInt16(MatchStartWordAddr * 16);
            // 匹配TID长度，单位：bit
            str += Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));
            // 匹配TID数据
            str += MatchTID.trim();

            Cmd_Param = temp + "1," + str;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配信息读取EPC和TID，带高级字段5。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param nAntenna           [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param MatchTID           [in] 匹配的TID
     * @param MatchStartWordAddr [in] TID匹配的起始地址，单位：word
     * @param Mask               [in] 高级字段-5 字段
     */
    public static int GetEPC_TID_MatchTID(String CommPipeType, int nAntenna, eReadType eReadType, String MatchTID, int MatchStartWordAddr, String Mask) {
        // Same as the overload above, with field 5 appended after the match field and Mask trimmed
        // of outer whitespace.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            String temp = Cmd_Param + "|2,0006&";

            // 匹配区=02 TID
            String str = "02";
            // TID匹配起始位地址
            str += Helper_Protocol.GetHexStringByUInt16(MatchStartWordAddr * 16);
            // 匹配TID长度，单位：bit
            str += Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));
            // 匹配TID数据
            str += MatchTID.trim();
            Cmd_Param = temp + "1," + str;
            // 高级字段5
            str = "&5,";
            str += Mask.trim();
            Cmd_Param += str;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 读取EPC、TID和UserData。
     *
     * @param CommPipeType  [in] 通信接口类型
     * @param nAntenna      [in] 选择的天线
     * @param eReadType     [in] 帧类型
     * @param StartWordAddr [in] UserData起始地址，单位：word
     * @param Length        [in] 读取长度
     */
    public static int GetEPC_TID_UserData(String CommPipeType, int nAntenna, eReadType eReadType, int StartWordAddr, int Length) {
        // Field 3 packs the user-data start as GetHexStringByUInt16 of the word address itself,
        // not multiplied by 16 as in the match fields. It is followed by Length cast to a byte, so
        // a length above 255 keeps only its low 8 bits.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            Cmd_Param += "|2,0006&";
            // 读取UserData
            Cmd_Param = Cmd_Param + "3," + Helper_Protocol.GetHexStringByUInt16(StartWordAddr) + Helper_String.PrintHexString((byte) Length);
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 读取EPC、TID和UserData，带高级字段5。
     *
     * @param CommPipeType  [in] 通信接口类型
     * @param nAntenna      [in] 选择的天线
     * @param eReadType     [in] 帧类型
     * @param StartWordAddr [in] UserData起始地址，单位：word
     * @param Length        [in] 读取长度
     * @param Mask          [in] 高级字段-5 字段
     */
    public static int GetEPC_TID_UserData(String CommPipeType, int nAntenna, eReadType eReadType, int StartWordAddr, int Length, String Mask) {
        // Adds field 5 after the user-data field, giving antenna|type|2,0006&3,address
        // length&5,data before ConvertToNewParam.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            Cmd_Param += "|2,0006&";
            // 读取UserData
            Cmd_Param = Cmd_Param + "3," + Helper_Protocol.GetHexStringByUInt16(StartWordAddr) + Helper_String.PrintHexString((byte) Length);
            // 高级字段5
            String str = "&5,";
            str += Mask.trim();
            Cmd_Param += str;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC、TID和UserData。
     *
     * @param CommPipeType  [in] 通信接口类型
     * @param nAntenna      [in] 选择的天线
     * @param eReadType     [in] 帧类型
     * @param StartWordAddr [in] UserData起始地址，单位：word
     * @param Length        [in] 读取长度
     * @param MatchEPC      [in] 匹配的EPC
     */
    public static int GetEPC_TID_UserData_MatchEPC(String CommPipeType, int nAntenna, eReadType eReadType, int StartWordAddr, int Length, String MatchEPC) {
        // The user-data field ends with '&', so the EPC match, with its fixed 0020 start, joins
        // the same list after it.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            Cmd_Param += "|2,0006&";
            // 读取UserData
            Cmd_Param += "3," + Helper_Protocol.GetHexStringByUInt16(StartWordAddr) + Helper_String.PrintHexString((byte) Length) + "&";

            // 匹配区=01 EPC
            String str = "01";
            str += "0020";
            // 匹配的EPC长度，单位：bit
            str += Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));
            // 匹配EPC数据
            str += MatchEPC.trim();

            Cmd_Param += "1," + str;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC、TID和UserData。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param nAntenna           [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param StartWordAddr      [in] UserData起始地址，单位：word
     * @param Length             [in] 读取长度
     * @param MatchEPC           [in] 匹配的EPC
     * @param MatchStartWordAddr [in] EPC匹配的起始地址，单位：word
     */
    public static int GetEPC_TID_UserData_MatchEPC(String CommPipeType, int nAntenna, eReadType eReadType, int StartWordAddr, int Length, String MatchEPC, int MatchStartWordAddr) {
        // Same as the overload above, except that the EPC match start is (MatchStartWordAddr + 2)
        // * 16. The user-data start stays a plain word address, so the two address fields carry
        // different units.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            Cmd_Param += "|2,0006&";
            // 读取UserData
            Cmd_Param += "3," + Helper_Protocol.GetHexStringByUInt16(StartWordAddr) + Helper_String.PrintHexString((byte) Length) + "&";
            // 匹配区=01 EPC
            String str = "01";
            str += Helper_Protocol.GetHexStringByUInt16((MatchStartWordAddr + 2) * 16);
            // 匹配的EPC长度，单位：bit
            str += Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));
            // 匹配EPC数据
            str += MatchEPC.trim();

            Cmd_Param += "1," + str;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC、TID和UserData，带高级字段5。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param nAntenna           [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param StartWordAddr      [in] UserData起始地址，单位：word
     * @param Length             [in] 读取长度
     * @param MatchEPC           [in] 匹配的EPC
     * @param MatchStartWordAddr [in] EPC匹配的起始地址，单位：word
     * @param Mask               [in] 高级字段-5 字段
     */
    public static int GetEPC_TID_UserData_MatchEPC(String CommPipeType, int nAntenna, eReadType eReadType, int StartWordAddr, int Length, String MatchEPC, int MatchStartWordAddr, String Mask) {
        // Sends four advanced fields in this order: TID read, user data, EPC match starting at
        // (word + 2) * 16, and field 5 with Mask trimmed.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            Cmd_Param += "|2,0006&";
            // 读取UserData
            Cmd_Param += "3," + Helper_Protocol.GetHexStringByUInt16(StartWordAddr) + Helper_String.PrintHexString((byte) Length) + "&";

            // 匹配区=01 EPC
            String str = "01";
            // EPC匹配起始位地址
            str += Helper_Protocol.GetHexStringByUInt16((MatchStartWordAddr + 2) * 16);
            // 匹配的EPC长度，单位：bit
            str += Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));
            // 匹配EPC数据
            str += MatchEPC.trim();

            Cmd_Param += "1," + str;
            // 高级字段5
            Cmd_Param += "&5," + Mask.trim();
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配信息读取EPC、TID和UserData。
     *
     * @param CommPipeType  [in] 通信接口类型
     * @param nAntenna      [in] 选择的天线
     * @param eReadType     [in] 帧类型
     * @param StartWordAddr [in] UserData起始地址，单位：word
     * @param Length        [in] 读取长度
     * @param MatchTID      [in] 匹配的TID
     */
    public static int GetEPC_TID_UserData_MatchTID(String CommPipeType, int nAntenna, eReadType eReadType, int StartWordAddr, int Length, String MatchTID) {
        // Places a TID match from fixed bit 0000 after the TID and user-data fields, all in one
        // '&' list.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            Cmd_Param += "|2,0006&";
            // 读取UserData
            Cmd_Param += "3," + Helper_Protocol.GetHexStringByUInt16(StartWordAddr) + Helper_String.PrintHexString((byte) Length) + "&";
            // 匹配区=02 TID
            String str = "02";
            // TID匹配起始地址
            str += "0000";
            // 匹配TID长度，单位：bit
            str += Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));
            // 匹配TID数据
            str += MatchTID.trim();

            Cmd_Param += "1," + str;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配信息读取EPC、TID和UserData。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param nAntenna           [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param StartWordAddr      [in] UserData起始地址，单位：word
     * @param Length             [in] 读取长度
     * @param MatchTID           [in] 匹配的TID
     * @param MatchStartWordAddr [in] TID匹配的起始地址，单位：word
     */
    public static int GetEPC_TID_UserData_MatchTID(String CommPipeType, int nAntenna, eReadType eReadType, int StartWordAddr, int Length, String MatchTID, int MatchStartWordAddr) {
        // Same as the overload above, with the TID match start computed as word * 16 instead of
        // the fixed 0000.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            Cmd_Param += "|2,0006&";
            // 读取UserData
            Cmd_Param += "3," + Helper_Protocol.GetHexStringByUInt16(StartWordAddr) + Helper_String.PrintHexString((byte) Length) + "&";
            // 匹配区=02 TID
            String str = "02";
            // TID匹配起始位地址
            str += Helper_Protocol.GetHexStringByUInt16(MatchStartWordAddr * 16);
            // 匹配TID长度，单位：bit
            str += Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));
            str += MatchTID.trim();

            Cmd_Param += "1," + str;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配信息读取EPC、TID和UserData，带高级字段5。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param nAntenna           [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param StartWordAddr      [in] UserData起始地址，单位：word
     * @param Length             [in] 读取长度
     * @param MatchTID           [in] 匹配的TID
     * @param MatchStartWordAddr [in] TID匹配的起始地址，单位：word
     * @param Mask               [in] 高级字段-5 字段
     */
    public static int GetEPC_TID_UserData_MatchTID(String CommPipeType, int nAntenna, eReadType eReadType, int StartWordAddr, int Length, String MatchTID, int MatchStartWordAddr, String Mask) {
        // Sends four advanced fields in this order: TID read, user data, TID match starting at
        // word * 16, and field 5 with Mask trimmed.
        int ret = -1;
        try {
            String Cmd_Param = nAntenna + "|" + eReadType.GetNum();
            // 读取TID
            Cmd_Param += "|2,0006&";
            // 读取UserData
            Cmd_Param += "3," + Helper_Protocol.GetHexStringByUInt16(StartWordAddr) + Helper_String.PrintHexString((byte) Length) + "&";
            // 匹配区=02 TID
            String str = "02";
            // TID匹配起始位地址
            str += Helper_Protocol.GetHexStringByUInt16(MatchStartWordAddr * 16);
            // 匹配TID长度，单位：bit
            str += Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));
            // 匹配TID数据
            str += MatchTID.trim();

            Cmd_Param += "1," + str;

            // 高级字段5
            str = "&5,";
            str += Mask.trim();
            Cmd_Param += str;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 读取EPC和保留区数据。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param eAntennaNo         [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param RSV_OffSetWordAddr [in] 保留区起始地址，单位：word
     * @param RSV_Length         [in] 读取长度
     */
    public static int GetEPC_ReservedData(String CommPipeType, eAntennaNo eAntennaNo, eReadType eReadType, int RSV_OffSetWordAddr, int RSV_Length) {
        // Field 4 holds the reserved-area start as a word address, followed by RSV_Length cast to
        // a byte, in the same form as the user-data field. The antenna arrives as an eAntennaNo
        // rather than an int, and both enums are put into the string by concatenation.
        int ret = -1;
        try {
            String Cmd_Param = eAntennaNo + "|" + eReadType;
            // 高级字段4：保留区起始地址、长度
            Cmd_Param += "|4," + Helper_Protocol.GetHexStringByUInt16(RSV_OffSetWordAddr) + Helper_String.PrintHexString((byte) RSV_Length);
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 读取EPC和保留区数据，带高级字段5。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param eAntennaNo         [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param RSV_OffSetWordAddr [in] 保留区起始地址，单位：word
     * @param RSV_Length         [in] 读取长度
     * @param Mask               [in] 高级字段-5 字段
     */
    public static int GetEPC_ReservedData(String CommPipeType, eAntennaNo eAntennaNo, eReadType eReadType, int RSV_OffSetWordAddr, int RSV_Length, String Mask) {
        // Same as the overload above, with field 5 added after the reserved-area field in the same
        // '&' list.
        int ret = -1;
        try {
            String Cmd_Param = eAntennaNo + "|" + eReadType;
            // 高级字段4：保留区起始地址、长度
            Cmd_Param += "|4," + Helper_Protocol.GetHexStringByUInt16(RSV_OffSetWordAddr) + Helper_String.PrintHexString((byte) RSV_Length);

            // 高级字段5
            String str2 = "&5,";
            str2 += Mask.trim();
            Cmd_Param += str2;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC和保留区数据。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param eAntennaNo         [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param RSV_OffSetWordAddr [in] 保留区起始地址，单位：word
     * @param RSV_Length         [in] 读取长度
     * @param MacthEPC           [in] 匹配的EPC
     */
    public static int GetEPC_ReservedData_MacthEPC(String CommPipeType, eAntennaNo eAntennaNo, eReadType eReadType, int RSV_OffSetWordAddr, int RSV_Length, String MacthEPC) {
        // The EPC match is prefixed with '&1,' by itself because it follows field 4 in the same
        // list. Its start is the fixed 0020, and a 24-character EPC gives a 96-bit length.
        int ret = -1;
        try {
            String Cmd_Param = eAntennaNo + "|" + eReadType;
            // 高级字段4：保留区起始地址、长度
            Cmd_Param += "|4," + Helper_Protocol.GetHexStringByUInt16(RSV_OffSetWordAddr) + Helper_String.PrintHexString((byte) RSV_Length);
            // 按EPC匹配
            String Mask = "&1,";
            Mask += "01";
            Mask += "0020";
            Mask += Helper_String.PrintHexString((byte) (MacthEPC.trim().length() * 4));
            Mask += MacthEPC.trim();

            Cmd_Param += Mask;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC和保留区数据，带高级字段5。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param eAntennaNo         [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param RSV_OffSetWordAddr [in] 保留区起始地址，单位：word
     * @param RSV_Length         [in] 读取长度
     * @param MacthEPC           [in] 匹配的EPC
     * @param Mask               [in] 高级字段-5 字段
     */
    public static int GetEPC_ReservedData_MacthEPC(String CommPipeType, eAntennaNo eAntennaNo, eReadType eReadType, int RSV_OffSetWordAddr, int RSV_Length, String MacthEPC, String Mask) {
        // After the read type come the reserved-area field, the EPC match and field 5, each joined
        // by '&'. Mask is the field 5 content, and str1 is reused first for the match and then for
        // field 5.
        int ret = -1;
        try {
            String Cmd_Param = eAntennaNo + "|" + eReadType;
            // 高级字段4：保留区起始地址、长度
            Cmd_Param += "|4," + Helper_Protocol.GetHexStringByUInt16(RSV_OffSetWordAddr) + Helper_String.PrintHexString((byte) RSV_Length);
            // 按EPC匹配
            String str1 = "&1,";
            str1 += "01";
            str1 += "0020";
            str1 += Helper_String.PrintHexString((byte) (MacthEPC.trim().length() * 4));
            str1 += MacthEPC.trim();

            Cmd_Param += str1;
            // 高级字段5
            str1 = "&5,";
            str1 += Mask.trim();
            Cmd_Param += str1;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配信息读取EPC和保留区数据。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param eAntennaNo         [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param RSV_OffSetWordAddr [in] 保留区起始地址，单位：word
     * @param RSV_Length         [in] 读取长度
     * @param MacthTID           [in] 匹配的TID
     * @param MatchStartWordAddr [in] TID匹配的起始地址，单位：word
     */
    public static int GetEPC_ReservedData_MacthTID(String CommPipeType, eAntennaNo eAntennaNo, eReadType eReadType, int RSV_OffSetWordAddr, int RSV_Length, String MacthTID, int MatchStartWordAddr) {
        // The TID match start is word * 16, so MatchStartWordAddr 0 compares from the first bit of
        // the TID area. A 16-character MacthTID gives a 64-bit length.
        int ret = -1;
        try {
            String Cmd_Param = eAntennaNo + "|" + eReadType;
            // 高级字段4：保留区起始地址、长度
            Cmd_Param += "|4," + Helper_Protocol.GetHexStringByUInt16(RSV_OffSetWordAddr) + Helper_String.PrintHexString((byte) RSV_Length);
            // 按TID匹配
            String Mask = "&1,";
            Mask += "02";
            Mask += Helper_Protocol.GetHexStringByUInt16(MatchStartWordAddr * 16);
            Mask += Helper_String.PrintHexString((byte) (MacthTID.trim().length() * 4));
            Mask += MacthTID.trim();

            Cmd_Param += Mask;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配信息读取EPC和保留区数据，带高级字段5。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param eAntennaNo         [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param RSV_OffSetWordAddr [in] 保留区起始地址，单位：word
     * @param RSV_Length         [in] 读取长度
     * @param MacthTID           [in] 匹配的TID
     * @param MatchStartWordAddr [in] TID匹配的起始地址，单位：word
     * @param Mask               [in] 高级字段-5 字段
     */
    public static int GetEPC_ReservedData_MacthTID(String CommPipeType, eAntennaNo eAntennaNo, eReadType eReadType, int RSV_OffSetWordAddr, int RSV_Length, String MacthTID, int MatchStartWordAddr, String Mask) {
        // Same as the overload above, with field 5 appended last and Mask trimmed.
        int ret = -1;
        try {
            String Cmd_Param = eAntennaNo + "|" + eReadType;
            // 高级字段4：保留区起始地址、长度
            Cmd_Param += "|4," + Helper_Protocol.GetHexStringByUInt16(RSV_OffSetWordAddr) + Helper_String.PrintHexString((byte) RSV_Length);
            // 按TID匹配
            String str1 = "&1,";
            str1 += "02";
            str1 += Helper_Protocol.GetHexStringByUInt16(MatchStartWordAddr * 16);
            str1 += Helper_String.PrintHexString((byte) (MacthTID.trim().length() * 4));
            str1 += MacthTID.trim();

            Cmd_Param += str1;
            // 高级字段5
            str1 = "&5,";
            str1 += Mask.trim();
            Cmd_Param += str1;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 读取EPC、TID和保留区数据。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param eAntennaNo         [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param RSV_OffSetWordAddr [in] 保留区起始地址，单位：word
     * @param RSV_Length         [in] 读取长度
     */
    public static int GetEPC_ReservedData_TID(String CommPipeType, eAntennaNo eAntennaNo, eReadType eReadType, int RSV_OffSetWordAddr, int RSV_Length) {
        // The TID field and the reserved-area field come from one literal, '|2,0006&4,', so both
        // share one list: antenna|type|2,0006&4,address length.
        int ret = -1;
        try {
            String Cmd_Param = eAntennaNo + "|" + eReadType;
            // 读取TID，高级字段4：保留区起始地址、长度
            Cmd_Param += "|2,0006&4," + Helper_Protocol.GetHexStringByUInt16(RSV_OffSetWordAddr) + Helper_String.PrintHexString((byte) RSV_Length);
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 读取EPC、TID和保留区数据，带高级字段5。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param eAntennaNo         [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param RSV_OffSetWordAddr [in] 保留区起始地址，单位：word
     * @param RSV_Length         [in] 读取长度
     * @param Mask               [in] 高级字段-5 字段
     */
    public static int GetEPC_ReservedData_TID(String CommPipeType, eAntennaNo eAntennaNo, eReadType eReadType, int RSV_OffSetWordAddr, int RSV_Length, String Mask) {
        // Field 5 joins after the reserved-area field, so the list holds TID read, reserved area
        // and field 5.
        int ret = -1;
        try {
            String Cmd_Param = eAntennaNo + "|" + eReadType;
            // 读取TID，高级字段4：保留区起始地址、长度
            Cmd_Param += "|2,0006&4," + Helper_Protocol.GetHexStringByUInt16(RSV_OffSetWordAddr) + Helper_String.PrintHexString((byte) RSV_Length);
            // 高级字段5
            Cmd_Param += "&5," + Mask.trim();
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC、TID和保留区数据。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param eAntennaNo         [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param RSV_OffSetWordAddr [in] 保留区起始地址，单位：word
     * @param RSV_Length         [in] 读取长度
     * @param MacthEPC           [in] 匹配的EPC
     */
    public static int GetEPC_ReservedData_TID_MacthEPC(String CommPipeType, eAntennaNo eAntennaNo, eReadType eReadType, int RSV_OffSetWordAddr, int RSV_Length, String MacthEPC) {
        // Sends the TID read, the reserved area and an EPC match starting at fixed bit 0020, in
        // that order.
        int ret = -1;
        try {
            String Cmd_Param = eAntennaNo + "|" + eReadType;
            // 读取TID，高级字段4：保留区起始地址、长度
            Cmd_Param += "|2,0006&4," + Helper_Protocol.GetHexStringByUInt16(RSV_OffSetWordAddr) + Helper_String.PrintHexString((byte) RSV_Length);
            // 按EPC匹配
            String Mask = "&1,";
            Mask += "01";
            Mask += "0020";
            Mask += Helper_String.PrintHexString((byte) (MacthEPC.trim().length() * 4));
            Mask += MacthEPC.trim();

            Cmd_Param += Mask;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息读取EPC、TID和保留区数据，带高级字段5。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param eAntennaNo         [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param RSV_OffSetWordAddr [in] 保留区起始地址，单位：word
     * @param RSV_Length         [in] 读取长度
     * @param MacthEPC           [in] 匹配的EPC
     * @param Mask               [in] 高级字段-5 字段
     */
    public static int GetEPC_ReservedData_TID_MacthEPC(String CommPipeType, eAntennaNo eAntennaNo, eReadType eReadType, int RSV_OffSetWordAddr, int RSV_Length, String MacthEPC, String Mask) {
        // The fields run in this order: TID read, reserved area, EPC match from bit 0020, and
        // field 5 with Mask trimmed.
        int ret = -1;
        try {
            String Cmd_Param = eAntennaNo + "|" + eReadType;
            // 读取TID，高级字段4：保留区起始地址、长度
            Cmd_Param += "|2,0006&4," + Helper_Protocol.GetHexStringByUInt16(RSV_OffSetWordAddr) + Helper_String.PrintHexString((byte) RSV_Length);
            // 按EPC匹配
            String str1 = "&1,";
            str1 += "01";
            str1 += "0020";
            str1 += Helper_String.PrintHexString((byte) (MacthEPC.trim().length() * 4));
            str1 += MacthEPC.trim();

            Cmd_Param += str1;
            // 高级字段5
            str1 = "&5,";
            str1 += Mask.trim();
            Cmd_Param += str1;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配信息读取EPC、TID和保留区数据。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param eAntennaNo         [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param RSV_OffSetWordAddr [in] 保留区起始地址，单位：word
     * @param RSV_Length         [in] 读取长度
     * @param MacthTID           [in] 匹配的TID
     * @param MatchStartWordAddr [in] TID匹配的起始地址，单位：word
     */
    public static int GetEPC_ReservedData_TID_MacthTID(String CommPipeType, eAntennaNo eAntennaNo, eReadType eReadType, int RSV_OffSetWordAddr, int RSV_Length, String MacthTID, int MatchStartWordAddr) {
        // Sends the TID read, the reserved area and a TID match starting at word * 16, in that
        // order.
        int ret = -1;
        try {
            String Cmd_Param = eAntennaNo + "|" + eReadType;
            // 读取TID，高级字段4：保留区起始地址、长度
            Cmd_Param += "|2,0006&4," + Helper_Protocol.GetHexStringByUInt16(RSV_OffSetWordAddr) + Helper_String.PrintHexString((byte) RSV_Length);
            // 按TID匹配
            String Mask = "&1,";
            Mask += "02";
            Mask += Helper_Protocol.GetHexStringByUInt16(MatchStartWordAddr * 16);
            Mask += Helper_String.PrintHexString((byte) (MacthTID.trim().length() * 4));
            Mask += MacthTID.trim();

            Cmd_Param += Mask;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配信息读取EPC、TID和保留区数据，带高级字段5。
     *
     * @param CommPipeType       [in] 通信接口类型
     * @param eAntennaNo         [in] 选择的天线
     * @param eReadType          [in] 帧类型
     * @param RSV_OffSetWordAddr [in] 保留区起始地址，单位：word
     * @param RSV_Length         [in] 读取长度
     * @param MacthTID           [in] 匹配的TID
     * @param MatchStartWordAddr [in] TID匹配的起始地址，单位：word
     * @param Mask               [in] 高级字段-5 字段
     */
    public static int GetEPC_ReservedData_TID_MacthTID(String CommPipeType, eAntennaNo eAntennaNo, eReadType eReadType, int RSV_OffSetWordAddr, int RSV_Length, String MacthTID, int MatchStartWordAddr, String Mask) {
        // The fields run in this order: TID read, reserved area, TID match from word * 16, and
        // field 5 with Mask trimmed.
        int ret = -1;
        try {
            String Cmd_Param = eAntennaNo + "|" + eReadType;
            // 读取TID，高级字段4：保留区起始地址、长度
            Cmd_Param += "|2,0006&4," + Helper_Protocol.GetHexStringByUInt16(RSV_OffSetWordAddr) + Helper_String.PrintHexString((byte) RSV_Length);
            // 按TID匹配
            String str1 = "&1,";
            str1 += "02";
            str1 += Helper_Protocol.GetHexStringByUInt16(MatchStartWordAddr * 16);
            str1 += Helper_String.PrintHexString((byte) (MacthTID.trim().length() * 4));
            str1 += MacthTID.trim();

            Cmd_Param += str1;
            // 高级字段5
            str1 = "&5,";
            str1 += Mask.trim();
            Cmd_Param += str1;
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }
    //endregion

    //region 多天线-写EPC
    public static int WriteEPC(String CommPipeType, int nAntenna, String data) {
        // The write fields are the antenna, 1, 0001 and a data section. ConvertToNewParam gets
        // field number 4, so any extension group is added as 4,xxxx.
        int ret = -1;
        try {
            String CmdParam = "";
            int RepeatTime = 0;
            // Empty data skips the reader call and returns -1, and null data throws inside the try
            // and also returns -1.
            if (data.length() > 0) {
                String temp = "";
                CmdParam = nAntenna + "|";
                CmdParam += "1|";
                CmdParam += "0001|";
                // 数据长度，单位：word
                if (data.length() % 4 == 0) {
                    RepeatTime = data.length() / 4;
                } else {
                    RepeatTime = data.length() / 4 + 1;
                }
                // 新PC值在前，后接EPC数据
                temp = Helper_String.PadLeft(Integer.toHexString(RepeatTime << 11), 4, '0');
                temp += data.replace(" ", "");
                // The whole section is right-padded with '0' to one word more than the data, the
                // extra word being the PC value. Three data words make 16 characters, and a
                // 13-character EPC gains three zeros to reach 20.
                CmdParam += Helper_String.PadRight(temp, (RepeatTime + 1) * 4, '0');
                // The data section holds no comma, so an extension group from ConvertToNewParam
                // starts its own '|' section after it.
                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Builds the same data section as WriteEPC, here closed with '|' so the EPC match opens its
     * own section. The match start follows the (word + 2) * 16 rule, so word 0 is bit 32.
     */
    public static int WriteEPC_MatchEPC(String CommPipeType, int nAntenna, String data, String MatchEPC, int MatchStartWordAddr) {
        int ret = -1;
        try {
            String CmdParam = "";
            String Mask = "";
            int RepeatTime = 0;
            String str = "";
            if (data.length() > 0) {
                String temp = nAntenna + "|";
                temp += "1|";
                temp += "0001|";
                if (data.length() % 4 == 0) {
                    RepeatTime = data.length() / 4;
                } else {
                    RepeatTime = data.length() / 4 + 1;
                }
                str = Helper_String.PadLeft(Integer.toHexString(RepeatTime << 11), 4, '0');
                str += data.replace(" ", "");
                temp += Helper_String.PadRight(str, (RepeatTime + 1) * 4, '0') + "|";

                // 匹配区=01 EPC
                Mask += "01";
                // EPC匹配起始位地址
                str = Helper_Protocol.GetHexStringByUInt16((MatchStartWordAddr + 2) * 16);
                Mask += str;
                // 匹配的EPC长度，单位：bit
                str = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));
                Mask += str;
                // 匹配EPC数据
                Mask += MatchEPC.trim();
                CmdParam = temp + "1," + Mask;
                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Adds field 2 after the match field, joined with '&'. The parameter named Mask carries the
     * value the existing comments call the access password, trimmed of outer whitespace.
     */
    public static int WriteEPC_MatchEPC(String CommPipeType, int nAntenna, String data, String MatchEPC, int MatchStartWordAddr, String Mask) {
        int ret = -1;
        try {
            String CmdParam = "";
            int RepeatTime = 0;
            String str1 = "";
            if (data.length() > 0) {
                String temp = nAntenna + "|";
                temp += "1|";
                temp += "0001|";
                if (data.length() % 4 == 0) {
                    RepeatTime = data.length() / 4;
                } else {
                    RepeatTime = data.length() / 4 + 1;
                }
                str1 = Helper_String.PadLeft(Integer.toHexString(RepeatTime << 11), 4, '0');
                str1 += data.replace(" ", "");
                temp += Helper_String.PadRight(str1, (RepeatTime + 1) * 4, '0') + "|";

                // 匹配区=01 EPC
                String str = "01";
                // EPC匹配起始位地址
                String str2 = Helper_Protocol.GetHexStringByUInt16(((MatchStartWordAddr + 2) * 16));

                str += str2;
                // 匹配的EPC长度，单位：bit
                str2 = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));

                str += str2;
                // 匹配EPC数据
                str += MatchEPC.trim();
                CmdParam = temp + "1," + str;
                CmdParam += "&";
                // 高级字段2：访问密码
                str1 = "2," + Mask.trim();
                CmdParam += str1;
                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Uses the same PC-prefixed data section with a TID match whose start bit is word * 16, and
     * sends no password field.
     */
    public static int WriteEPC_MatchTID(String CommPipeType, int nAntenna, String data, String MatchTID, int MatchStartWordAddr) {
        int ret = -1;
        try {
            String CmdParam = "";
            int RepeatTime;
            String str1 = "";
            if (data.length() > 0) {
                String temp = nAntenna + "|";
                temp += "1|";
                temp += "0001|";
                if (data.length() % 4 == 0) {
                    RepeatTime = data.length() / 4;
                } else {
                    RepeatTime = data.length() / 4 + 1;
                }
                str1 = Helper_String.PadLeft(Integer.toHexString(RepeatTime << 11), 4, '0');
                str1 += data.replace(" ", "");
                temp += Helper_String.PadRight(str1, (RepeatTime + 1) * 4, '0') + "|";

                // 匹配区=02 TID
                String str = "02";
                // TID匹配起始位地址
                String str2 = Helper_Protocol.GetHexStringByUInt16(((MatchStartWordAddr) * 16));

                str += str2;
                // 匹配TID长度，单位：bit
                str2 = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));

                str += str2;
                // 匹配TID数据
                str += MatchTID.trim();

                CmdParam = temp + "1," + str;
                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Same as the overload above, then '&2,' and the trimmed Mask value, so the last section holds
     * the match field followed by field 2.
     */
    public static int WriteEPC_MatchTID(String CommPipeType, int nAntenna, String data, String MatchTID, int MatchStartWordAddr, String Mask) {
        int ret = -1;
        try {
            String CmdParam = "";
            int RepeatTime;
            String str1 = "";
            if (data.length() > 0) {
                String temp = nAntenna + "|";
                temp += "1|";
                temp += "0001|";
                if (data.length() % 4 == 0) {
                    RepeatTime = data.length() / 4;
                } else {
                    RepeatTime = data.length() / 4 + 1;
                }
                str1 = Helper_String.PadLeft(Integer.toHexString(RepeatTime << 11), 4, '0');
                str1 += data.replace(" ", "");
                temp += Helper_String.PadRight(str1, (RepeatTime + 1) * 4, '0') + "|";

                // 匹配区=02 TID
                String str = "02";
                // TID匹配起始位地址
                String str2 = Helper_Protocol.GetHexStringByUInt16((MatchStartWordAddr * 16));

                str += str2;
                // 匹配TID长度，单位：bit
                str2 = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));

                str += str2;
                // 匹配TID数据
                str += MatchTID.trim();
                CmdParam = temp + "1," + str;
                CmdParam += "&";
                // 高级字段2：访问密码
                str1 = "2," + Mask.trim();
                CmdParam += str1;
                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }
    //endregion

    //region 多天线-Write UserData
    public static int WriteUserData(String CommPipeType, int nAntenna, String data, int StartWordAddr) {
        // Writes user data as antenna|3|address|data. The start address is written in decimal by
        // int concatenation, not as hex like the address fields of the read builders, and no PC
        // word is added.
        int ret = -1;
        try {
            String CmdParam = "";
            int RepeatTime;
            if (data.length() > 0) {
                String temp = nAntenna + "|";
                temp += "3|";
                temp += StartWordAddr + "|";
                if (data.length() % 4 == 0) {
                    RepeatTime = data.length() / 4;
                } else {
                    RepeatTime = data.length() / 4 + 1;
                }
                // Data is trimmed and right-padded with '0' to a whole number of words, so 123456
                // becomes 12345600.
                temp += Helper_String.PadRight(data.trim(), (RepeatTime) * 4, '0');
                CmdParam = temp;

                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The data section gets a closing '|', so the EPC match, starting at (word + 2) * 16, opens
     * the next section.
     */
    public static int WriteUserData_MatchEPC(String CommPipeType, int nAntenna, String data, int StartWordAddr, String MatchEPC, int MatchStartWordAddr) {
        int ret = -1;
        try {
            String CmdParam = "";
            int RepeatTime;
            String str = "";
            if (data.length() > 0) {
                String temp = nAntenna + "|";
                temp += "3|";
                temp += StartWordAddr + "|";
                if (data.length() % 4 == 0) {
                    RepeatTime = data.length() / 4;
                } else {
                    RepeatTime = data.length() / 4 + 1;
                }
                temp += Helper_String.PadRight(data.trim(), (RepeatTime) * 4, '0') + "|";

                // 匹配区=01 EPC
                str = "01";
                // EPC匹配起始位地址
                String str2 = Helper_Protocol.GetHexStringByUInt16(((MatchStartWordAddr + 2) * 16));

                str += str2;
                // 匹配的EPC长度，单位：bit
                str2 = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));
                str += str2;
                // 匹配EPC数据
                str += MatchEPC.trim();
                CmdParam = temp + "1," + str;
                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The match field is followed by '&2,' and the trimmed Mask value, so the match and field 2
     * share one list.
     */
    public static int WriteUserData_MatchEPC(String CommPipeType, int nAntenna, String data, int StartWordAddr, String MatchEPC, int MatchStartWordAddr, String Mask) {
        int ret = -1;
        try {
            String CmdParam = "";
            int RepeatTime;
            String str1 = "";
            if (data.length() > 0) {
                String temp = nAntenna + "|";
                temp += "3|";
                temp += StartWordAddr + "|";
                if (data.length() % 4 == 0) {
                    RepeatTime = data.length() / 4;
                } else {
                    RepeatTime = data.length() / 4 + 1;
                }
                temp += Helper_String.PadRight(data.trim(), (RepeatTime) * 4, '0') + "|";

                // 匹配区=01 EPC
                String str = "01";
                // EPC匹配起始位地址
                String str2 = Helper_Protocol.GetHexStringByUInt16(((MatchStartWordAddr + 2) * 16));

                str += str2;
                // 匹配的EPC长度，单位：bit
                str2 = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));

                str += str2;
                // 匹配EPC数据
                str += MatchEPC.trim();
                CmdParam = temp + "1," + str + "&";
                str1 = "2," + Mask.trim();
                CmdParam += str1;
                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The TID match starts at word * 16, so word 1 becomes bit 16, which is 0x0010.
     */
    public static int WriteUserData_MatchTID(String CommPipeType, int nAntenna, String data, int StartWordAddr, String MatchTID, int MatchStartWordAddr) {
        int ret = -1;
        try {
            String CmdParam = "";
            int RepeatTime;
            String str;
            if (data.length() > 0) {
                String temp = nAntenna + "|";
                temp += "3|";
                temp += StartWordAddr + "|";
                if (data.length() % 4 == 0) {
                    RepeatTime = data.length() / 4;
                } else {
                    RepeatTime = data.length() / 4 + 1;
                }
                temp += Helper_String.PadRight(data.trim(), (RepeatTime) * 4, '0') + "|";

                // 匹配区=02 TID
                str = "02";
                // TID匹配起始位地址
                String str2 = Helper_Protocol.GetHexStringByUInt16((MatchStartWordAddr * 16));

                str += str2;
                // 匹配TID长度，单位：bit
                str2 = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));

                str += str2;
                // 匹配TID数据
                str += MatchTID.trim();

                CmdParam = temp + "1," + str;
                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The TID match is followed by field 2 holding the trimmed Mask value, joined with '&'.
     */
    public static int WriteUserData_MatchTID(String CommPipeType, int nAntenna, String data, int StartWordAddr, String MatchTID, int MatchStartWordAddr, String Mask) {
        int ret = -1;
        try {
            String CmdParam = "";
            int RepeatTime;
            String str1 = "";
            if (data.length() > 0) {
                String temp = nAntenna + "|";
                temp += "3|";
                temp += StartWordAddr + "|";
                if (data.length() % 4 == 0) {
                    RepeatTime = data.length() / 4;

                } else {
                    RepeatTime = data.length() / 4 + 1;
                }
                temp += Helper_String.PadRight(data.trim(), (RepeatTime) * 4, '0') + "|";

                // 匹配区=02 TID
                String str = "02";
                // TID匹配起始位地址
                String str2 = Helper_Protocol.GetHexStringByUInt16(((MatchStartWordAddr) * 16));

                str += str2;
                // 匹配TID长度，单位：bit
                str2 = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));

                str += str2;
                // 匹配TID数据
                str += MatchTID.trim();
                CmdParam = temp + "1," + str + "&";
                // 高级字段2：访问密码
                str1 = "2," + Mask.trim();
                CmdParam += str1;
                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }
    //endregion

    //region 多天线-修改密码
    public static int WriteAccessPassWord(String CommPipeType, int nAntenna, String AccessPassWord) {
        // Sends antenna|0|0002|password. Only a password of exactly 8 characters is sent; any
        // other length returns -1 without contacting the reader, and a null one throws and also
        // returns -1. The text is neither trimmed nor checked for hex digits.
        int ret = -1;
        try {
            String CmdParam = "";
            if (AccessPassWord.length() == 8) {
                String temp = nAntenna + "|";
                temp += "0|";
                temp += "0002|";
                temp += AccessPassWord;                     // 密码
                CmdParam = temp;

                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Adds '|2,' and Mask as a section of its own after the password, with Mask appended exactly
     * as given and not trimmed.
     */
    public static int WriteAccessPassWord(String CommPipeType, int nAntenna, String AccessPassWord, String Mask) {
        int ret = -1;
        try {
            String CmdParam = "";
            if (AccessPassWord.length() == 8) {
                String temp = nAntenna + "|";
                temp += "0|";
                temp += "0002|";
                temp += AccessPassWord;
                CmdParam = temp + "|2," + Mask;

                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Field 2 is written first, as a new '|' section, and the TID match starting at word * 16 is
     * then joined to it with '&'.
     */
    public static int WriteAccessPassWord_MatchTID(String CommPipeType, int nAntenna, String AccessPassWord, String MatchTID, int MatchStartWordAddr, String Mask) {
        int ret = -1;
        try {
            String CmdParam = "";
            String str1 = "";
            if (AccessPassWord.length() == 8) {
                String temp = nAntenna + "|";
                temp += "0|";
                temp += "0002|";
                // 密码
                temp += AccessPassWord;
                CmdParam = temp + "|2," + Mask;

                // 匹配区=02 TID
                String str = "02";
                // TID匹配起始位地址
                str1 = Helper_Protocol.GetHexStringByUInt16(((MatchStartWordAddr) * 16));

                str += str1;
                // 匹配TID长度，单位：bit
                str1 = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));

                str += str1;
                // 匹配TID数据
                str += MatchTID.trim();
                CmdParam += "&1," + str;
                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }
    //endregion

    //region 多天线-修改销毁密码
    public static int WriteDestroyPassWord(String CommPipeType, int nAntenna, String DestroyPassWord) {
        // Follows the same 8-character rule as WriteAccessPassWord, with the address field 0000
        // instead of 0002; nothing is sent for any other length.
        int ret = -1;
        try {
            String CmdParam = "";
            if (DestroyPassWord.length() == 8) {
                String temp = nAntenna + "|";
                temp += "0|";
                temp += "0000|";
                temp += DestroyPassWord;
                CmdParam = temp;

                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Adds Mask, untrimmed, as field 2 in its own section after the password.
     */
    public static int WriteDestroyPassWord(String CommPipeType, int nAntenna, String DestroyPassWord, String Mask) {
        int ret = -1;
        try {
            String CmdParam = "";
            if (DestroyPassWord.length() == 8) {
                String temp = nAntenna + "|";
                temp += "0|";
                temp += "0000|";

                CmdParam = temp + DestroyPassWord;
                CmdParam = CmdParam + "|2," + Mask;
                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Field 2 comes first, and then the TID match starting at word * 16 is joined to it with '&'.
     */
    public static int WriteDestroyPassWord_MatchTID(String CommPipeType, int nAntenna, String DestroyPassWord, String MatchTID, int MatchStartWordAddr, String Mask) {
        int ret = -1;
        try {
            String CmdParam = "";
            String str = "";
            if (DestroyPassWord.length() == 8) {
                String temp = nAntenna + "|";
                temp += "0|";
                temp += "0000|";
                // 密码
                temp += DestroyPassWord;
                CmdParam = temp + "|2," + Mask;
                // 匹配区=02 TID
                str = "02";

                // TID匹配起始位地址
                String str1 = Helper_Protocol.GetHexStringByUInt16((MatchStartWordAddr * 16));

                str += str1;
                // 匹配TID长度，单位：bit
                str1 = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));

                str += str1;
                str += MatchTID.trim();
                CmdParam += "&1," + str;
                return RFIDReader.GetReturnData(RFIDReader.WriteEPC(CommPipeType, ConvertToNewParam(CmdParam, "4")));
            }
        } catch (Exception e) {
        }
        return ret;

    }
    //endregion

    //region 多天线-锁定
    public static int Lock(String CommPipeType, int nAntenna, eLockArea eLockArea, eLockType eLockType) {
        // The lock area and lock type go in as their GetNum values with no advanced fields.
        // ConvertToNewParam uses 3 as the extension field number.
        int ret = -1;
        try {
            String CmdParam = "";
            // 天线号|锁定区域|锁定类型
            CmdParam = nAntenna + "|" + eLockArea.GetNum() + "|" + eLockType.GetNum();
            return RFIDReader.GetReturnData(RFIDReader.LockEPC(CommPipeType, ConvertToNewParam(CmdParam, "3")));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The EPC match, starting at (word + 2) * 16, is added as a '1,' section after the lock type.
     */
    public static int Lock_MatchEPC(String CommPipeType, int nAntenna, eLockArea eLockArea, eLockType eLockType, String MatchEPC, int MatchStartWordAddr) {
        int ret = -1;
        try {
            String CmdParam = "";
            String Mask = "";
            CmdParam = nAntenna + "|" + eLockArea.GetNum() + "|" + eLockType.GetNum() + "|";
            // 匹配区=01 EPC
            Mask += "01";
            // EPC匹配起始位地址
            String str1 = Helper_Protocol.GetHexStringByUInt16(((MatchStartWordAddr + 2) * 16));

            Mask += str1;
            // 匹配的EPC长度，单位：bit
            str1 = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));

            Mask += str1;
            // 匹配EPC数据
            Mask += MatchEPC.trim();
            CmdParam += "1," + Mask;
            return RFIDReader.GetReturnData(RFIDReader.LockEPC(CommPipeType, ConvertToNewParam(CmdParam, "3")));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The match field is followed by '&2,' and the trimmed Mask value, so both share the last
     * section.
     */
    public static int Lock_MatchEPC(String CommPipeType, int nAntenna, eLockArea eLockArea, eLockType eLockType, String MatchEPC, int MatchStartWordAddr, String Mask) {
        int ret = -1;
        try {
            String CmdParam = "";
            String str = "";
            String str1 = "";
            CmdParam = nAntenna + "|" + eLockArea.GetNum() + "|" + eLockType.GetNum() + "|";
            // 匹配区=01 EPC
            str = "01";
            // EPC匹配起始位地址
            String str2 = Helper_Protocol.GetHexStringByUInt16(((MatchStartWordAddr + 2) * 16));

            str += str2;
            // 匹配的EPC长度，单位：bit
            str2 = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));

            str += str2;
            // 匹配EPC数据
            str += MatchEPC.trim();
            CmdParam += "1," + str + "&";

            // 高级字段2：访问密码
            str1 = "2," + Mask.trim();
            CmdParam += str1;
            return RFIDReader.GetReturnData(RFIDReader.LockEPC(CommPipeType, ConvertToNewParam(CmdParam, "3")));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The TID match, starting at word * 16, is added as a '1,' section after the lock type.
     */
    public static int Lock_MatchTID(String CommPipeType, int nAntenna, eLockArea eLockArea, eLockType eLockType, String MatchTID, int MatchStartWordAddr) {
        int ret = -1;
        try {
            String CmdParam = "";
            String Mask = "";
            CmdParam = nAntenna + "|" + eLockArea.GetNum() + "|" + eLockType.GetNum() + "|";
            // 匹配区=02 TID
            Mask += "02";
            // TID匹配起始位地址
            String str2 = Helper_Protocol.GetHexStringByUInt16(((MatchStartWordAddr) * 16));

            Mask += str2;
            // 匹配TID长度，单位：bit
            str2 = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));

            Mask += str2;
            // 匹配TID数据
            Mask += MatchTID.trim();

            CmdParam += "1," + Mask;
            return RFIDReader.GetReturnData(RFIDReader.LockEPC(CommPipeType, ConvertToNewParam(CmdParam, "3")));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The TID match is followed by '&2,' and the trimmed Mask value, so the match and field 2
     * share one list.
     */
    public static int Lock_MatchTID(String CommPipeType, int nAntenna, eLockArea eLockArea, eLockType eLockType, String MatchTID, int MatchStartWordAddr, String Mask) {
        int ret = -1;
        try {

            String CmdParam = "";
            String str = "";
            String str1 = "";
            CmdParam = nAntenna + "|" + eLockArea.GetNum() + "|" + eLockType.GetNum() + "|";
            // 匹配区=02 TID
            str = "02";
            // TID匹配起始位地址
            str1 = Helper_Protocol.GetHexStringByUInt16(((MatchStartWordAddr) * 16));

            str += str1;
            // 匹配TID长度，单位：bit
            str1 = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));

            str += str1;
            // 匹配TID数据
            str += MatchTID.trim();

            CmdParam += "1," + str + "&";

            // 高级字段2：访问密码
            str1 = "2," + Mask.trim();
            CmdParam += str1;
            return RFIDReader.GetReturnData(RFIDReader.LockEPC(CommPipeType, ConvertToNewParam(CmdParam, "3")));
        } catch (Exception e) {
        }
        return ret;
    }
    //endregion

    //region 多天线-销毁
    public static int Destroy(String CommPipeType, int nAntenna, String DestroyPwd) {
        // Sends only antenna|password. The password is neither trimmed nor length-checked here, so
        // its format is left to the reader's reply.
        int ret = -1;
        try {
            String CmdParam = "";

            // 天线号|销毁密码
            CmdParam = nAntenna + "|" + DestroyPwd;
            return RFIDReader.GetReturnData(RFIDReader.DestroyEPC(CommPipeType, ConvertToNewParam(CmdParam, "3")));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The password section is followed by the EPC match as its own section, antenna|pwd|1,01
     * address length epc, with the start at (word + 2) * 16.
     */
    public static int Destroy_MatchEPC(String CommPipeType, int nAntenna, String DestroyPwd, String MatchEPC, int MatchEPCStartWordAddr) {
        int ret = -1;
        try {
            String CmdParam = "";
            String str = "";
            String str1 = "";
            // 匹配区=01 EPC
            str = "01";
            // EPC匹配起始位地址
            str1 = Helper_Protocol.GetHexStringByUInt16(((MatchEPCStartWordAddr + 2) * 16));

            str += str1;
            // 匹配的EPC长度，单位：bit
            str1 = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));

            str += str1;
            // 匹配EPC数据
            str += MatchEPC.trim();
            CmdParam = nAntenna + "|" + DestroyPwd + "|1," + str;
            return RFIDReader.GetReturnData(RFIDReader.DestroyEPC(CommPipeType, ConvertToNewParam(CmdParam, "3")));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Same as the EPC form, but with area 02 and the TID start at word * 16.
     */
    public static int Destroy_MatchTID(String CommPipeType, int nAntenna, String DestroyPwd, String MatchTID, int MatchTIDStartWordAddr) {
        int ret = -1;
        try {
            String CmdParam = "";
            String str = "";
            String str1 = "";
            // 匹配区=02 TID
            str = "02";
            // TID匹配起始位地址
            str1 = Helper_Protocol.GetHexStringByUInt16(((MatchTIDStartWordAddr) * 16));

            str += str1;
            // 匹配TID长度，单位：bit
            str1 = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));

            str += str1;
            // 匹配TID数据
            str += MatchTID.trim();

            CmdParam = nAntenna + "|" + DestroyPwd + "|1," + str;
            return RFIDReader.GetReturnData(RFIDReader.DestroyEPC(CommPipeType, ConvertToNewParam(CmdParam, "3")));
        } catch (Exception e) {
        }
        return ret;
    }
    //endregion

    //region 多天线-Alien 主控设置标签属性（Alien Higgs3标签）
    public static String GetQtTagOption(String CommPipeType, int nAntenna) {
        // Asks for option index 0 with antenna|0 and skips ConvertToNewParam. A reply containing
        // '|' is returned as it is; any other reply is decoded from its first character into two
        // flags written as a|b.
        String ret = "";
        try {
            // 参数构成为：天线号|选项索引
            String str = nAntenna + "|";
            // 读选项Quick Tag Options：index=0
            String CmdParam = RFIDReader.QtTagOption(CommPipeType, str + "0");
            if (!CmdParam.contains("|")) {
                // 将返回的选项值拆分为两个标志位
                int rdata = Integer.parseInt(String.format("%02x", Integer.valueOf(CmdParam.substring(0, 1))), 16);
                int r = rdata / 8;
                CmdParam = r + "|" + (rdata - r * 8) / 4;
            }
            ret = CmdParam;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Decodes the reply the same way as the overload above. The request adds the trimmed access
     * password as field 2 after index 0, giving AntennaNo|0|2,pwd, with the antenna taken from the
     * enum's string form.
     */
    public static String GetQtTagOption(String CommPipeType, eAntennaNo AntennaNo, String AccessPwd) {
        String ret = "";
        try {
            // 参数构成为：天线号|选项索引
            String str = AntennaNo + "|" + "0|";
            // 读选项Quick Tag Options：index=0，带访问密码
            String CmdParam = RFIDReader.QtTagOption(CommPipeType, str + "2," + AccessPwd.trim());
            if (!CmdParam.contains("|")) {
                // 将返回的选项值拆分为两个标志位
                int rdata = Integer.parseInt(String.format("%02x", Integer.valueOf(CmdParam.substring(0, 1))), 16);
                int r = rdata / 8;
                CmdParam = r + "|" + (rdata - r * 8) / 4;
            }
            ret = CmdParam;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The EPC match start is the word address plus 2, cast to a byte, turned into text by
     * ByteToString and left-padded to four characters, without the * 16 used by the other
     * builders. The bit length, also through ByteToString, the EPC and the password as field 2
     * follow.
     */
    public String GetQtTagOption_MatchEPC(String CommPipeType, eAntennaNo AntennaNo, String MatchEPC, int MatchStartWordAddr, String AccessPwd) {
        String ret = "";
        try {
            // 参数构成为：天线号|选项索引
            String str = AntennaNo + "|" + "0|";
            String str1 = "";
            // 匹配区=01 EPC
            str1 = str1 + "01" + Helper_String.PadLeft(Helper_String.ByteToString((byte) (MatchStartWordAddr + 2)), 4, '0');
            // 匹配的EPC长度，单位：bit
            str1 = str1 + Helper_String.ByteToString((byte) (MatchEPC.trim().length() * 4));
            // 匹配EPC数据
            str1 = str1 + MatchEPC.trim();

            // 读选项Quick Tag Options：index=0
            String CmdParam = RFIDReader.QtTagOption(CommPipeType, str + "1," + str1 + "&2," + AccessPwd.trim());
            // A reply containing '|' passes through unchanged; otherwise its first digit becomes
            // the two flags, as in GetQtTagOption.
            if (!CmdParam.contains("|")) {
                // 将返回的选项值拆分为两个标志位
                int rdata = Integer.parseInt(String.format("%02x", Integer.valueOf(CmdParam.substring(0, 1))), 16);
                int r = rdata / 8;
                CmdParam = r + "|" + (rdata - r * 8) / 4;
            }
            ret = CmdParam;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * In this TID version the start is the word address itself, cast to a byte with no offset, and
     * the area is 02.
     */
    public String GetQtTagOption_MatchTID(String CommPipeType, eAntennaNo AntennaNo, String MatchTID, int MatchStartWordAddr, String AccessPwd) {
        String ret = "";
        try {
            // 参数构成为：天线号|选项索引
            String str = AntennaNo + "|" + "0|";
            String str1 = "";
            // 匹配区=02 TID
            str1 = str1 + "02" + Helper_String.PadLeft(Helper_String.ByteToString((byte) MatchStartWordAddr), 4, '0');
            // 匹配TID长度，单位：bit
            str1 = str1 + Helper_String.ByteToString((byte) (MatchTID.trim().length() * 4));
            // 匹配TID数据
            str1 = str1 + MatchTID.trim();

            // 读选项Quick Tag Options：index=0
            String CmdParam = RFIDReader.QtTagOption(CommPipeType, str + "1," + str1 + "&2," + AccessPwd.trim());
            if (!CmdParam.contains("|")) {
                // 将返回的选项值拆分为两个标志位
                int rdata = Integer.parseInt(String.format("%02x", Integer.valueOf(CmdParam.substring(0, 1))), 16);
                int r = rdata / 8;
                CmdParam = r + "|" + (rdata - r * 8) / 4;
            }
            ret = CmdParam;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Writes option index 3 with AntennaNo|1|3,xx000. The reader's text is returned only if it
     * contains '|', otherwise an empty string.
     */
    public String SetQtTagOption(String CommPipeType, eAntennaNo AntennaNo, boolean readFastID, boolean readWriteProtection) {
        String ret = "";
        try {
            // 参数构成为：天线号|操作选项索引
            String Param = AntennaNo + "|" + "1|";
            int Index = 3;
            int readArea = !readFastID ? 1 : 0;
            int protection = !readWriteProtection ? 1 : 0;
            // Only three values can come out. readFastID true gives readArea 0 and so 00, whatever
            // the protection flag. readFastID false with readWriteProtection true gives 1 << 3 <<
            // 2 = 32, written 20, and both false give 1 << 4 << 2 = 64, written 40.
            String temporary = String.format("%02x", (readArea << (protection + 3)) << 2);

            Param += Index + "," + temporary + "000";
            // 写选项Quick Tag Options：index=3
            String CmdParam = RFIDReader.QtTagOption(CommPipeType, Param);
            // A reply without '|' leaves ret empty, so a caller sees either the reader's text or
            // an empty string.
            if (CmdParam.contains("|")) {
                ret = CmdParam;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Builds AntennaNo|1|1,01 start length epc&2,Rev&3,xx000: the match field, field 2 carrying
     * Rev, then the option value as field 3. The start is the raw word address cast to a byte,
     * with no +2 here.
     */
    public String SetQtTagOption_MatchEPC(String CommPipeType, eAntennaNo AntennaNo, String MatchEPC, int MatchStartWordAddr, boolean readFastID, boolean readWriteProtection, String Rev) {
        String ret = "";
        try {
            // 参数构成为：天线号|操作选项索引
            String Param = AntennaNo + "|" + "1|";
            // 匹配条件1
            String str = "1,";
            String str1 = "01";
            str += str1 + Helper_String.PadLeft(Helper_String.ByteToString((byte) MatchStartWordAddr), 4, '0');
            // 匹配的EPC长度，单位：bit
            str += Helper_String.ByteToString((byte) (MatchEPC.trim().length() * 4));
            // 匹配EPC数据
            str += MatchEPC.trim();
            str += "&2,";
            // 高级字段2：访问密码
            str += Rev.trim();
            Param += (str + "&3,");
            int readArea = !readFastID ? 1 : 0;
            int protection = !readWriteProtection ? 1 : 0;
            String temporary = String.format("%02x", (readArea << (protection + 3)) << 2);

            Param += temporary + "000";
            // 写选项Quick Tag Options：index=3
            String CmdParam = RFIDReader.QtTagOption(CommPipeType, Param);
            if (CmdParam.contains("|")) {
                ret = CmdParam;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * This TID version uses match area 02 and the raw word address cast to a byte as the start;
     * the option value and reply handling match SetQtTagOption_MatchEPC.
     */
    public String SetQtTagOption_MatchTID(String CommPipeType, eAntennaNo AntennaNo, String MatchTID, int MatchStartWordAddr, boolean readFastID, boolean readWriteProtection, String Rev) {
        String ret = "";
        try {
            // 参数构成为：天线号|操作选项索引
            String Param = AntennaNo + "|" + "1|";
            // 匹配条件1
            String str = "1,";
            String str1 = "02";
            str += str1 + Helper_String.PadLeft(Helper_String.ByteToString((byte) MatchStartWordAddr), 4, '0');
            // 匹配TID长度，单位：bit
            str += Helper_String.ByteToString((byte) (MatchTID.trim().length() * 4));
            // 匹配TID数据
            str += MatchTID.trim();
            str += "&2,";
            // 高级字段2：访问密码
            str += Rev.trim();
            Param += (str + "&3,");
            int readArea = !readFastID ? 1 : 0;
            int protection = !readWriteProtection ? 1 : 0;
            String temporary = String.format("%02x", (readArea << (protection + 3)) << 2);

            Param += temporary + "000";
            // 写选项Quick Tag Options：index=3
            String CmdParam = RFIDReader.QtTagOption(CommPipeType, Param);
            if (CmdParam.contains("|")) {
                ret = CmdParam;
            }
        } catch (Exception e) {
        }
        return ret;
    }
    //endregion

    //region 多天线读-温度标签-RFMicron
    public int GetRFMicron_Temperature(String CommPipeType, int nAntenna, int eReadType) {
        // Sends a fixed set of advanced fields after antenna|type and skips ConvertToNewParam, so
        // the antenna number is passed exactly as given. The read type here is a plain int.
        int ret = -1;
        try {
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType,
                    (nAntenna + "|" + eReadType + "|" + "7,01&4,000C03&3,000804&1,0300E000")));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Needs at least 2 hex characters of temperature data, 16 of calibration data (8 bytes) and 4
     * of RSSI (2 bytes); shorter strings give 0, and so does an RSSI of 0.
     */
    public float RFMicron_ConvertTemperature(Tag_Model t) {
        if (t._RFTemperatureData.length() < 2) {
            return 0;
        }
        if (t._RFCaliberateTemperatureData.length() < 16) {
            return 0;
        }
        if (t._RFRSSIData.length() < 4) {
            return 0;
        }

        byte[] rssiData = Helper_String.hexStringToBytes(t._RFRSSIData);
        byte[] temperatureData = Helper_String.hexStringToBytes(t._RFTemperatureData);
        byte[] caliberateTemperatureData1 = Helper_String.hexStringToBytes(t._RFCaliberateTemperatureData);

        // Each 16-bit value is read big-endian. Masking the shifted high byte with 0xFF00 and the
        // low byte with 0xFF keeps the sign extension of Java's signed bytes out of the result.
        short RSSI = (short) (((rssiData[0] << 8) & 0xFF00) | (rssiData[1] & 0xFF));
        if (RSSI == 0)
            return 0;

        short TemperatureSim = (short) (((temperatureData[0] << 8) & 0xFF00)
                | (temperatureData[1] & 0xFF));

        byte ccc = caliberateTemperatureData1[0];
        byte bbb = caliberateTemperatureData1[1];

        // The calibration bytes are cut into bit fields. bb is byte 2 with the high nibble of byte
        // 3 (12 bits), and cc is the low nibble of byte 3 with the top 7 bits of byte 4 (11 bits).
        // The & 0x0f and & 0x7f after each right shift drop the sign bits a negative byte would
        // bring in.
        short bb = (short) (((caliberateTemperatureData1[2] & 0xFF) << 4) | ((caliberateTemperatureData1[3] >> 4) & 0x0f));
        short cc = (short) (((caliberateTemperatureData1[3] & 0xF) << 7) | ((caliberateTemperatureData1[4] >> 1) & 0x7f));

        // ff is the last bit of byte 4, all of byte 5 and the top 3 bits of byte 6 (12 bits). ee
        // is the low 5 bits of byte 6 with the top 6 bits of byte 7 (11 bits).
        short ff = (short) (((caliberateTemperatureData1[4] & 0x1) << 11) | ((caliberateTemperatureData1[5] & 0xFF) << 3)
                | ((caliberateTemperatureData1[6] >> 5) & 0x7));
        short ee = (short) (((caliberateTemperatureData1[6] & 0x1F) << 6) | ((caliberateTemperatureData1[7] >> 2) & 0x3F));

        byte TempRev = caliberateTemperatureData1[7];
        // 按两组校准点对传感值做线性换算
        double temperature = (ee - cc) / (double) (ff - bb) * (TemperatureSim - bb) + cc - 800.0;
        // Take bb 1000, cc 1200, ff 2000, ee 1700 and a sensor code of 1500: the slope is 500 /
        // 1000 = 0.5, so 0.5 * 500 + 1200 - 800 = 650. Dividing by 10 gives 65.0, and rounding
        // value * 100 over 100 keeps two decimals, so 653.47 would give 65.35. Equal bb and ff
        // make the double division infinite or NaN instead of throwing.
        return Math.round(temperature / 10.0 * 100.0) / 100.0F;
    }
    //endregion

    //region 多天线读-温度标签-EM4325
    public int GetEM_Temperature(String CommPipeType, int nAntenna, int eReadType) {
        // Sends the fixed field 8,01 after antenna|type without ConvertToNewParam, so the antenna
        // goes in unchanged.
        int ret = -1;
        try {
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, (nAntenna + "|" + eReadType + "|" + "8,01")));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Needs at least 4 hex characters (2 bytes). The reading is a 9-bit two's-complement number:
     * byte 1 gives the low 8 bits, bit 0 of byte 0 is the sign, and each step counts 0.25.
     */
    public float EM_ConvertTemperature(Tag_Model t) {
        if (t._EMSensorData.length() < 4) {
            return 0;
        }
        byte[] wData = Helper_String.hexStringToBytes(t._EMSensorData);
        short value = (short) (wData[1] & 0xff);
        // 符号位
        if ((wData[0] & 0x1) == 0x1) {
            // Bytes 00 64 give 100 and so 25.0. Bytes 01 F0 give 0xFFF0, which is -16 as a short,
            // and so -4.0.
            value = (short) (0xFF00 | value);
        }
        return (float) (value * 0.25);
    }
    //endregion

    //region 多天线读-温度标签-CAB
    public float CAB_ConvertTemperature(Tag_Model t) {
        // Needs at least 8 hex characters, which is 4 bytes; a shorter string gives 0.
        if (t._CABSensorData.length() < 8) {
            return 0;
        }

        byte[] temperatureData = Helper_String.hexStringToBytes(t._CABSensorData);
        // Keeps the low 12 bits of the short that byte2Short builds from the byte array, dropping
        // any higher bits of that value.
        short CTemperature = (short) ((Helper_Byte.byte2Short(temperatureData) & 0xFFF));
        // Byte 3 is added as a correction, made negative by any nonzero byte 2, whatever that
        // byte's value.
        short wData = (short) (temperatureData[3] & 0xFF);
        if (temperatureData[2] != 0x00) {
            wData = (short) (wData * -1);
        }
        // A 12-bit value of 610 with a correction of 0 gives 110, and 110 / 5.4817 + 24.9 =
        // 44.9668, returned as 44.97. A value of 500 with no correction returns 24.9.
        double temperature = CTemperature + wData - 500;

        return Math.round((temperature / 5.4817 + 24.9) * 100.0) / 100.0F;
    }

    /**
     * Sends the fixed field 12,01 after antenna|type, again without ConvertToNewParam.
     */
    public int GetCAB_Temperature(String CommPipeType, int nAntenna, int eReadType) {
        int ret = -1;
        try {
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, (nAntenna + "|" + eReadType + "|" + "12,01")));
        } catch (Exception e) {
        }
        return ret;
    }
    //endregion

    //region 多天线读-温度标签-LTU3.2
    public boolean LTU_VerifyTemperature(Tag_Model t) {
        // Returns true only when at least 4 bytes decode, the high nibbles of bytes 0 and 2 are
        // both F, the 5-bit identifier equals 4 and all three parity checks pass. Every other case
        // returns false.
        byte[] LTUData;

        LTUData = Helper_String.hexStringToBytes(t._LTU32SensorData);
        if (LTUData != null && LTUData.length >= 4) {
            if ((LTUData[0] & 0xf0) == 0xf0 && (LTUData[2] & 0xf0) == 0xf0) {
                // The low nibbles of bytes 0 and 2 and the whole of bytes 1 and 3 form a 24-bit
                // word. Byte 0 fills bits 20–23, byte 1 bits 12–19, byte 2 bits 8–11 and byte 3
                // bits 0–7, and the identifier is bits 19–23.
                int value = ((LTUData[0] & 0xf) << 20) + ((LTUData[1] & 0xff) << 12) + ((LTUData[2] & 0xf) << 8) + ((LTUData[3] & 0xff) << 0);
                // 标识符
                if ((value >> 19 & 0x1f) == 0x4) {
                    // 三组校验位
                    if (((value >> 14 & 0x1) ^ (value >> 11 & 0x1) ^ (value >> 8 & 0x1) ^ (value >> 5 & 0x1)) == (value >> 2 & 0x1)) {
                        // A check fails when the XOR of its four data bits equals its parity bit,
                        // so each five-bit group must XOR to 1. The groups are bits 14, 11, 8, 5
                        // with bit 2; bits 13, 10, 7, 4 with bit 1; and bits 12, 9, 6, 3 with bit
                        // 0.
                        return false;
                    }
                    if (((value >> 13 & 0x1) ^ (value >> 10 & 0x1) ^ (value >> 7 & 0x1) ^ (value >> 4 & 0x1)) == (value >> 1 & 0x1)) {
                        return false;
                    }
                    if (((value >> 12 & 0x1) ^ (value >> 9 & 0x1) ^ (value >> 6 & 0x1) ^ (value >> 3 & 0x1)) == (value >> 0 & 0x1)) {
                        return false;
                    }

                } else {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Repeats the frame checks of LTU_VerifyTemperature and returns 0 for any frame they reject.
     * Since 0 is also a possible reading, a caller that must tell the two apart needs
     * LTU_VerifyTemperature.
     */
    public float LTU_ConvertTemperature(Tag_Model t) {
        short UserData2 = 0;

        byte[] LTUData;
        LTUData = Helper_String.hexStringToBytes(t._LTU32SensorData);
        int value = ((LTUData[0] & 0xf) << 20) + ((LTUData[1] & 0xff) << 12)
                + ((LTUData[2] & 0xf) << 8) + ((LTUData[3] & 0xff) << 0);

        if (((LTUData[0] & 0xf0) == 0xf0 && (LTUData[2] & 0xf0) == 0xf0)) {
            // 标识符
            if (!((value >> 19 & 0x1f) == 0x4)) {
                return 0;
            }
            // 三组校验位
            if (((value >> 14 & 0x1) ^ (value >> 11 & 0x1)
                    ^ (value >> 8 & 0x1) ^ (value >> 5 & 0x1)) == (value >> 2 & 0x1)) {
                return 0;
            }
            if (((value >> 13 & 0x1) ^ (value >> 10 & 0x1)
                    ^ (value >> 7 & 0x1) ^ (value >> 4 & 0x1)) == (value >> 1 & 0x1)) {
                return 0;
            }

            if (((value >> 12 & 0x1) ^ (value >> 9 & 0x1)
                    ^ (value >> 6 & 0x1) ^ (value >> 3 & 0x1)) == (value >> 0 & 0x1)) {
                return 0;
            }
            // ADC数据
            int adc_data = (value >> 3) & 0xffff;
            // 用户区数据作为偏移量叠加
            if (t._UserData != null && t._UserData.length() > 0) {
                // User data that is null, empty or shorter than 2 bytes leaves the offset at 0.
                byte[] _UserData = Helper_String.hexStringToBytes(t._UserData);
                if (_UserData != null && _UserData.length > 1)
                    UserData2 = Helper_Byte.byte2Short(_UserData);
            }
            // The ADC value is bits 3–18 of the word, the 16 bits just above the three parity
            // bits, and the user-data short is added to it before the conversion.
            double Measured_Tempreature = adc_data + UserData2;
            // An input of 3753 gives 3753 / 375.3 = 10, then 11109.6 / 34 = 326.75, and 36.75
            // after subtracting 290.
            Measured_Tempreature = 11109.6 / (Measured_Tempreature / 375.3 + 24.0) - 290.0;
            // Results above 125 are rescaled as value * 1.2 - 25. An input of 0 gives 462.9 - 290
            // = 172.9 and then 182.48.
            if (Measured_Tempreature > 125.0) {
                Measured_Tempreature = (Measured_Tempreature * 1.2 - 25.0);
            }
            return Math.round(Measured_Tempreature * 100.0) / 100.0F;
        }
        return 0;
    }

    /**
     * Sends the fixed fields 16,01 and 3,000801 after antenna|type, without ConvertToNewParam.
     */
    public int GetLTU_Temperature(String CommPipeType, int nAntenna, int eReadType) {
        int ret = -1;
        try {
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, (nAntenna + "|" + eReadType + "|" + "16,01&3,000801")));
        } catch (Exception e) {
        }
        return ret;
    }
    //endregion

    //region 多天线读-标签g2v2验证信息
    /**
     * g2v2验证读取EPC。
     *
     * @param CommPipeType          [in] 通信接口类型
     * @param nAntenna              [in] 选择的天线
     * @param eReadType             [in] 帧类型
     * @param g2v2AuthenticateModel [in] 验证信息
     */
    public int GetEPC_G2V2(String CommPipeType, int nAntenna, int eReadType, G2V2AuthenticateModel g2v2AuthenticateModel) {
        // Passes null for the optional field 5, so the read goes out with only the
        // G2V2AuthenticateModel text after the read type.
        return GetEPC_G2V2(CommPipeType, nAntenna, eReadType, g2v2AuthenticateModel, null);
    }

    /**
     * g2v2验证读取EPC，可带高级字段5。
     *
     * @param CommPipeType          [in] 通信接口类型
     * @param nAntenna              [in] 选择的天线
     * @param eReadType             [in] 帧类型
     * @param g2v2AuthenticateModel [in] 验证信息
     * @param Data                  [in] 高级字段-5 字段，可为空
     */
    public int GetEPC_G2V2(String CommPipeType, int nAntenna, int eReadType, G2V2AuthenticateModel g2v2AuthenticateModel, String Data) {
        // With Data the string is antenna|type|5,data&model, and without it antenna|type|model;
        // the model's toString text is appended in either case. An empty Data counts as absent,
        // and a null model throws and gives -1.
        int ret = -1;
        try {
            String Cmd_Param = "";
            Cmd_Param = nAntenna + "|" + eReadType;
            if (Data != null && !Data.isEmpty())
                Cmd_Param += "|5," + Data.trim() + "&";
            else
                Cmd_Param += "|";
            Cmd_Param += g2v2AuthenticateModel.toString();
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按EPC匹配信息g2v2验证读取EPC。
     *
     * @param CommPipeType          [in] 通信接口类型
     * @param nAntenna              [in] 选择的天线
     * @param eReadType             [in] 帧类型
     * @param g2v2AuthenticateModel [in] 验证信息
     * @param MatchEPC              [in] 匹配的EPC
     * @param MatchStartWordAddr    [in] EPC匹配的起始地址，单位：word
     */
    public int GetEPC_G2V2_MatchEPC(String CommPipeType, int nAntenna, int eReadType, G2V2AuthenticateModel g2v2AuthenticateModel, String MatchEPC, int MatchStartWordAddr) {
        // Delegates with Data null, so no field 5 is sent.
        return GetEPC_G2V2_MatchEPC(CommPipeType, nAntenna, eReadType, g2v2AuthenticateModel, MatchEPC, MatchStartWordAddr, null);
    }

    /**
     * 按EPC匹配信息g2v2验证读取EPC，可带高级字段5。
     *
     * @param CommPipeType          [in] 通信接口类型
     * @param nAntenna              [in] 选择的天线
     * @param eReadType             [in] 帧类型
     * @param g2v2AuthenticateModel [in] 验证信息
     * @param MatchEPC              [in] 匹配的EPC
     * @param MatchStartWordAddr    [in] EPC匹配的起始地址，单位：word
     * @param Data                  [in] 高级字段-5 字段，可为空
     */
    public int GetEPC_G2V2_MatchEPC(String CommPipeType, int nAntenna, int eReadType, G2V2AuthenticateModel g2v2AuthenticateModel, String MatchEPC, int MatchStartWordAddr, String Data) {
        // After the read type come the EPC match from (word + 2) * 16, the optional field 5 and
        // then the model text, each joined with '&'. An empty Data is treated like null and left
        // out.
        int ret = -1;
        try {
            String Cmd_Param = "";
            String Mask = "";
            Cmd_Param = nAntenna + "|" + eReadType + "|";
            // 匹配区=01 EPC
            Mask += "01";
            // EPC匹配起始位地址
            String str = Helper_Protocol.GetHexStringByUInt16((MatchStartWordAddr + 2) * 16);
            Mask += str;
            // 匹配的EPC长度，单位：bit
            str = Helper_String.PrintHexString((byte) (MatchEPC.trim().length() * 4));
            Mask += str;
            // 匹配EPC数据
            Mask += MatchEPC.trim();
            Cmd_Param = Cmd_Param + "1," + Mask;
            if (Data != null && !Data.isEmpty())
                Cmd_Param += "&5," + Data.trim();
            Cmd_Param += "&" + g2v2AuthenticateModel.toString();
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 按TID匹配信息g2v2验证读取EPC。
     *
     * @param CommPipeType          [in] 通信接口类型
     * @param nAntenna              [in] 选择的天线
     * @param eReadType             [in] 帧类型
     * @param g2v2AuthenticateModel [in] 验证信息
     * @param MatchTID              [in] 匹配的TID
     * @param MatchStartWordAddr    [in] TID匹配的起始地址，单位：word
     */
    public int GetEPC_G2V2_MatchTID(String CommPipeType, int nAntenna, int eReadType, G2V2AuthenticateModel g2v2AuthenticateModel, String MatchTID, int MatchStartWordAddr) {
        // Delegates with Data null, so no field 5 is sent.
        return GetEPC_G2V2_MatchTID(CommPipeType, nAntenna, eReadType, g2v2AuthenticateModel, MatchTID, MatchStartWordAddr, null);
    }

    /**
     * 按TID匹配信息g2v2验证读取EPC，可带高级字段5。
     *
     * @param CommPipeType          [in] 通信接口类型
     * @param nAntenna              [in] 选择的天线
     * @param eReadType             [in] 帧类型
     * @param g2v2AuthenticateModel [in] 验证信息
     * @param MatchTID              [in] 匹配的TID
     * @param MatchStartWordAddr    [in] TID匹配的起始地址，单位：word
     * @param Data                  [in] 高级字段-5 字段，可为空
     */
    public int GetEPC_G2V2_MatchTID(String CommPipeType, int nAntenna, int eReadType, G2V2AuthenticateModel g2v2AuthenticateModel, String MatchTID, int MatchStartWordAddr, String Data) {
        // Follows the same order as the EPC form, but with area 02 and the TID start at word * 16.
        int ret = -1;
        try {
            String Cmd_Param = "";
            String Mask = "";
            Cmd_Param = nAntenna + "|" + eReadType + "|";
            // 匹配区=02 TID
            Mask += "02";
            // TID匹配起始位地址
            String str = Helper_Protocol.GetHexStringByUInt16((MatchStartWordAddr) * 16);
            Mask += str;
            // 匹配TID长度，单位：bit
            str = Helper_String.PrintHexString((byte) (MatchTID.trim().length() * 4));
            Mask += str;
            // 匹配TID数据
            Mask += MatchTID.trim();
            Cmd_Param = Cmd_Param + "1," + Mask;
            if (Data != null && !Data.isEmpty())
                Cmd_Param += "&5," + Data.trim();
            Cmd_Param += "&" + g2v2AuthenticateModel.toString();
            return RFIDReader.GetReturnData(RFIDReader.Read_EPC(CommPipeType, ConvertToNewParam(Cmd_Param)));
        } catch (Exception e) {
        }
        return ret;

    }
    //endregion
}
