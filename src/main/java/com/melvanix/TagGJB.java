package com.melvanix;

import com.melvanix.Enumeration.eAntennaNo;
import com.melvanix.Helper.Helper_Byte;
import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;

/**
 * 国军标操作类
 *
 */
public class TagGJB {
	/**
	 * 参数格式兼容处理
	 *
	 * @param cmd
	 *            指令参数
	 * @return 转化格式后的参数
	 */
	public static String ConvertToNewParam(String cmd) {
		// Passing null makes the two-argument overload fall back to key "6" for any command field
		// it appends.
		return ConvertToNewParam(cmd, null);
	}

	/**
	 * 参数格式兼容处理
	 *
	 * @param cmd
	 *            指令参数
	 * @param gjbCmd
	 *            指令参数
	 * @return 转化格式后的参数
	 */
	public static String ConvertToNewParam(String cmd, String gjbCmd) {
		// Rewrites a "first|rest..." parameter string. The first field is reduced by the
		// eAntennaNo thresholds. The amount removed, divided by 256, becomes a command number that
		// is appended as a "key,hhhh" field.
		int newAntParam;
		// Read calls leave the key null and so get "6". Write, lock and destroy calls pass "3".
		if (gjbCmd == null) {
			gjbCmd = "6";
		}
		// split takes a regex, so the pipe must be escaped. Trailing empty fields are dropped by
		// split.
		String[] list = cmd.split("\\|");
		// With fewer than two fields nothing is rewritten and the input is returned as given.
		if (list.length >= 2) {
			// A non-numeric first field throws NumberFormatException. Every caller in this class
			// catches it and returns -1.
			int nAnt = Integer.valueOf(list[0]);
			// The checks run from _24 down to _9, and each works on the result of the one before.
			// Apart from _24, a check only fires when the value lies between its own threshold and
			// the next higher one. Reordering the checks changes which subtractions apply.
			if (nAnt >= eAntennaNo._24.GetNum())
				nAnt -= eAntennaNo._24.GetNum();
			if (nAnt >= eAntennaNo._23.GetNum() && nAnt < eAntennaNo._24.GetNum())
				nAnt -= eAntennaNo._23.GetNum();
			if (nAnt >= eAntennaNo._22.GetNum() && nAnt < eAntennaNo._23.GetNum())
				nAnt -= eAntennaNo._22.GetNum();
			if (nAnt >= eAntennaNo._21.GetNum() && nAnt < eAntennaNo._22.GetNum())
				nAnt -= eAntennaNo._21.GetNum();
			if (nAnt >= eAntennaNo._20.GetNum() && nAnt < eAntennaNo._21.GetNum())
				nAnt -= eAntennaNo._20.GetNum();
			if (nAnt >= eAntennaNo._19.GetNum() && nAnt < eAntennaNo._20.GetNum())
				nAnt -= eAntennaNo._19.GetNum();
			if (nAnt >= eAntennaNo._18.GetNum() && nAnt < eAntennaNo._19.GetNum())
				nAnt -= eAntennaNo._18.GetNum();
			if (nAnt >= eAntennaNo._17.GetNum() && nAnt < eAntennaNo._18.GetNum())
				nAnt -= eAntennaNo._17.GetNum();
			if (nAnt >= eAntennaNo._16.GetNum() && nAnt < eAntennaNo._17.GetNum())
				nAnt -= eAntennaNo._16.GetNum();
			if (nAnt >= eAntennaNo._15.GetNum() && nAnt < eAntennaNo._16.GetNum())
				nAnt -= eAntennaNo._15.GetNum();
			if (nAnt >= eAntennaNo._14.GetNum() && nAnt < eAntennaNo._15.GetNum())
				nAnt -= eAntennaNo._14.GetNum();
			if (nAnt >= eAntennaNo._13.GetNum() && nAnt < eAntennaNo._14.GetNum())
				nAnt -= eAntennaNo._13.GetNum();
			if (nAnt >= eAntennaNo._12.GetNum() && nAnt < eAntennaNo._13.GetNum())
				nAnt -= eAntennaNo._12.GetNum();
			if (nAnt >= eAntennaNo._11.GetNum() && nAnt < eAntennaNo._12.GetNum())
				nAnt -= eAntennaNo._11.GetNum();
			if (nAnt >= eAntennaNo._10.GetNum() && nAnt < eAntennaNo._11.GetNum())
				nAnt -= eAntennaNo._10.GetNum();
			if (nAnt >= eAntennaNo._9.GetNum() && nAnt < eAntennaNo._10.GetNum())
				nAnt -= eAntennaNo._9.GetNum();

			// The value left after the subtractions is written back as the first field.
			newAntParam = nAnt;
			String strAnt = newAntParam + "|";

			// Integer division drops any remainder. If less than 256 was removed, gbCmd is 0 and
			// no command field is added. If 512 was removed, gbCmd is 2.
			int gbCmd = (Integer.valueOf(list[0]) - newAntParam) / 256;
			// Fields after the first are copied unchanged and in their original order.
			for (int i = 1; i < list.length; i++) {
				strAnt += list[i] + "|";
			}
			// Drops the separator left after the last copied field.
			strAnt = Helper_String.trimEnd(strAnt, '|');

			// 指令添加
			if (gbCmd > 0) {
				// If the last field already holds a "key,value" pair, the command joins it with
				// "&". Otherwise it becomes a new "|" field. For example, gbCmd 2 with key "6"
				// after "240,01" gives "...|240,01&6,0002".
				if (list[list.length - 1].contains(",")) {
					// The command is written as hex left-padded to four digits: 2 becomes "0002"
					// and 26 becomes "001a", since toHexString uses lowercase.
					strAnt += "&" + gjbCmd + "," + Helper_String.PadLeft(Integer.toHexString(gbCmd), 4, '0');
				} else {
					strAnt += "|" + gjbCmd + "," + Helper_String.PadLeft(Integer.toHexString(gbCmd), 4, '0');
				}
			}

			return strAnt;
		}

		return cmd;
	}

	/*-------------------------------------读操作------------------------------------*/
	/**
	 * 获取标签 国军标
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB(String portNumber, int readerAddress, int btAryAnts) {
		// Without a mask the request is only "addr|ants|240,01".
		return GetGJB(portNumber, readerAddress, btAryAnts, null);
	}

	/**
	 * 获取标签 国军标
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            掩码;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf) {
		// The result stays -1 whenever anything in the try block throws. The exception is
		// discarded.
		int Count = -1;
		try {
			String str = readerAddress + "|" + btAryAnts;
			// With a mask the request is "addr|ants|5,mask&240,01". The "240,01" pair is always
			// last, so its comma makes ConvertToNewParam join any command with "&".
			if (btHttpBuf != null) {
				str += "|5," + btHttpBuf.trim();
				str += "&240,01";
			} else {
				str += "|240,01";
			}

			// ConvertToNewParam treats readerAddress as the first field. Any part of it above the
			// eAntennaNo thresholds becomes an appended command field.
			String RData = RFIDReader.GetGB(portNumber, ConvertToNewParam(str));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception e) {
		}
		return Count;
	}

	/*-------------------------------------EPC操作------------------------------------*/
	/**
	 * 获取标签 国军标 匹配EPC
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_MatchEPC(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf) {
		// A match start of 0 is used when none is given.
		return GetGJB_MatchEPC(portNumber, readerAddress, btAryAnts, btHttpBuf, 0);
	}

	/**
	 * 获取标签 国军标 匹配EPC
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_MatchEPC(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf, int MatchStart) {
		// No mask field is sent when none is given.
		return GetGJB_MatchEPC(portNumber, readerAddress, btAryAnts, btHttpBuf, MatchStart, null);
	}

	/**
	 * 获取标签 国军标 匹配EPC
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @param btMask
	 *            掩码;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_MatchEPC(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf, int MatchStart,
			String btMask) {
		// The match field is "1," followed by the prefix "10", the start as two bytes, the match
		// length in bits as one byte, and then the match hex digits.
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btAryAnts + "|";

			// 匹配数据区
			String matchValue = "";

			// 匹配地址
			matchValue += "10";
			// EPC matches shift the start by 16, so a MatchStart of 0 is sent as 16. The short
			// cast wraps when MatchStart is above 32751.
			matchValue += Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (MatchStart + 16)));

			// 匹配数据
			matchValue += Helper_String.PrintHexString((byte) (btHttpBuf.trim().length() * 4));
			// The length and the data come from the same trimmed text, so they stay in step. Inner
			// spaces are neither removed nor excluded from the count.
			matchValue += btHttpBuf.trim();

			// 指令添加
			str += "1," + matchValue;

			// 掩码
			if (btMask != null) {
				// Read commands send the mask under key 5. The write-with-match and
				// lock-with-match commands use key 2.
				str += "&5," + btMask.trim();
			}

			// "240,01" goes last so that the final field holds a comma, which makes any command
			// suffix join with "&".
			str += "&240,01";

			// Read requests go through GetGB with the default command key.
			String RData = RFIDReader.GetGB(portNumber, ConvertToNewParam(str));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/**
	 * 获取标签 国军标 匹配TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_MatchTID(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf) {
		// A match start of 0 is used when none is given.
		return GetGJB_MatchTID(portNumber, readerAddress, btAryAnts, btHttpBuf, 0);
	}

	/**
	 * 获取标签 国军标 匹配TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_MatchTID(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf, int MatchStart) {
		// No mask field is sent when none is given.
		return GetGJB_MatchTID(portNumber, readerAddress, btAryAnts, btHttpBuf, MatchStart, null);
	}

	/**
	 * 获取标签 国军标 匹配TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @param btMask
	 *            掩码;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_MatchTID(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf, int MatchStart,
			String btMask) {
		// The layout is the same as the EPC match, except the prefix is "00" and the start is not
		// shifted.
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btAryAnts + "|";

			// 匹配数据区
			String matchValue = "";

			// 匹配地址
			matchValue += "00";
			// TID matches send the start as given. Values above 32767 wrap in the short cast.
			matchValue += Helper_String.Bytes2String(Helper_Byte.short2Byte((short) MatchStart));

			// 匹配数据
			matchValue += Helper_String.PrintHexString((byte) (btHttpBuf.trim().length() * 4));
			matchValue += btHttpBuf.trim();

			// 指令添加
			str += "1," + matchValue;

			// 掩码
			if (btMask != null) {
				str += "&5," + btMask.trim();
			}

			str += "&240,01";

			String RData = RFIDReader.GetGB(portNumber, ConvertToNewParam(str));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/*-------------------------------------TID操作------------------------------------*/
	/**
	 * 获取标签 国军标 TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID(String portNumber, int readerAddress, int btAryAnts) {
		// Sends the fixed "2,0004" field followed by "240,01".
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btAryAnts + "|2,0004";

			String RData = RFIDReader.GetGB(portNumber, ConvertToNewParam(str + "&240,01"));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/**
	 * 获取标签 国军标 TID 匹配EPC
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_MatchEPC(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf) {
		// A match start of 0 is used when none is given.
		return GetGJB_TID_MatchEPC(portNumber, readerAddress, btAryAnts, btHttpBuf, 0);
	}

	/**
	 * 获取标签 国军标 TID 匹配EPC
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_MatchEPC(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf,
			int MatchStart) {
		// No mask field is sent when none is given.
		return GetGJB_TID_MatchEPC(portNumber, readerAddress, btAryAnts, btHttpBuf, MatchStart, null);
	}

	/**
	 * 获取标签 国军标 TID 匹配EPC
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @param btMask
	 *            掩码;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_MatchEPC(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf,
			int MatchStart, String btMask) {
		// The "2,0004" field comes first, then the EPC match, the optional mask and "240,01", all
		// joined by "&".
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btAryAnts + "|2,0004&";

			// 匹配数据区
			String matchValue = "";

			// 匹配地址
			matchValue += "10";
			// The start is shifted by 16 as in the other EPC matches, and it wraps above 32751.
			matchValue += Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (MatchStart + 16)));

			// 匹配数据
			matchValue += Helper_String.PrintHexString((byte) (btHttpBuf.trim().length() * 4));
			matchValue += btHttpBuf.trim();

			// 指令添加
			str += "1," + matchValue;

			// 掩码
			if (btMask != null) {
				str += "&5," + btMask.trim();
			}

			str += "&240,01";

			String RData = RFIDReader.GetGB(portNumber, ConvertToNewParam(str));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/**
	 * 获取标签 国军标 TID 匹配TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_MatchTID(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf) {
		// A match start of 0 is used when none is given.
		return GetGJB_TID_MatchTID(portNumber, readerAddress, btAryAnts, btHttpBuf, 0);
	}

	/**
	 * 获取标签 国军标 TID 匹配TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_MatchTID(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf,
			int MatchStart) {
		// No mask field is sent when none is given.
		return GetGJB_TID_MatchTID(portNumber, readerAddress, btAryAnts, btHttpBuf, MatchStart, null);
	}

	/**
	 * 获取标签 国军标 TID 匹配TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @param btMask
	 *            掩码;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_MatchTID(String portNumber, int readerAddress, int btAryAnts, String btHttpBuf, int MatchStart,
			String btMask) {
		// The "2,0004" field comes first, then the TID match with prefix "00" and the start
		// unshifted.
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btAryAnts + "|2,0004&";

			// 匹配数据区
			String matchValue = "";

			// 匹配地址
			matchValue += "00";
			matchValue += Helper_String.Bytes2String(Helper_Byte.short2Byte((short) MatchStart));

			// 匹配数据
			matchValue += Helper_String.PrintHexString((byte) (btHttpBuf.trim().length() * 4));
			matchValue += btHttpBuf.trim();

			// 指令添加
			str += "1," + matchValue;

			// 掩码
			if (btMask != null) {
				str += "&5," + btMask.trim();
			}

			str += "&240,01";

			String RData = RFIDReader.GetGB(portNumber, ConvertToNewParam(str));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/**
	 * 获取标签 国军标 TID UserData
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param gstartAddr
	 *            起始字地址;
	 * @param gdtBufRLen
	 *            要读取的字数;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_UserData(String portNumber, int readerAddress, int btAryAnts, int gstartAddr, int gdtBufRLen) {
		// Sends "2,0004&3,30" followed by the start word as a UInt16 hex string and the word count
		// as one byte. The byte cast makes counts above 255 wrap.
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btAryAnts + "|2,0004&";

			// 指令添加
			str += "3,30" + Helper_Protocol.GetHexStringByUInt16(gstartAddr)
					+ Helper_String.PrintHexString((byte) gdtBufRLen);

			str += "&240,01";

			String RData = RFIDReader.GetGB(portNumber, ConvertToNewParam(str));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/**
	 * 获取标签 国军标 TID UserData 匹配EPC
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param gstartAddr
	 *            起始字地址;
	 * @param gdtBufRLen
	 *            要读取的字数;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_UserData_MatchEPC(String portNumber, int readerAddress, int btAryAnts, int gstartAddr,
			int gdtBufRLen, String btHttpBuf) {
		// A match start of 0 is used when none is given.
		return GetGJB_TID_UserData_MatchEPC(portNumber, readerAddress, btAryAnts, gstartAddr, gdtBufRLen, btHttpBuf, 0);
	}

	/**
	 * 获取标签 国军标 TID UserData 匹配EPC
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param gstartAddr
	 *            起始字地址;
	 * @param gdtBufRLen
	 *            要读取的字数;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_UserData_MatchEPC(String portNumber, int readerAddress, int btAryAnts, int gstartAddr,
			int gdtBufRLen, String btHttpBuf, int MatchStart) {
		// No mask field is sent when none is given.
		return GetGJB_TID_UserData_MatchEPC(portNumber, readerAddress, btAryAnts, gstartAddr, gdtBufRLen, btHttpBuf,
				MatchStart, null);
	}

	/**
	 * 获取标签 国军标 TID UserData 匹配EPC
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param gstartAddr
	 *            起始字地址;
	 * @param gdtBufRLen
	 *            要读取的字数;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @param btMask
	 *            掩码;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_UserData_MatchEPC(String portNumber, int readerAddress, int btAryAnts, int gstartAddr,
			int gdtBufRLen, String btHttpBuf, int MatchStart, String btMask) {
		// The field order is fixed: "2,0004", the "3,30" read field, the EPC match, the optional
		// mask and "240,01", each joined by "&".
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btAryAnts + "|2,0004&";

			// 指令添加
			str += "3,30" + Helper_Protocol.GetHexStringByUInt16(gstartAddr)
					+ Helper_String.PrintHexString((byte) gdtBufRLen) + "&";

			// 匹配数据区
			String matchValue = "";

			// 匹配地址
			matchValue += "10";
			// The start is shifted by 16 and wraps above 32751.
			matchValue += Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (MatchStart + 16)));

			// 匹配数据
			matchValue += Helper_String.PrintHexString((byte) (btHttpBuf.trim().length() * 4));
			matchValue += btHttpBuf.trim();

			// 指令添加
			str += "1," + matchValue;

			// 掩码
			if (btMask != null) {
				str += "&5," + btMask.trim();
			}

			str += "&240,01";

			String RData = RFIDReader.GetGB(portNumber, ConvertToNewParam(str));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/**
	 * 获取标签 国军标 TID UserData 匹配TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param gstartAddr
	 *            起始字地址;
	 * @param gdtBufRLen
	 *            要读取的字数;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_UserData_MatchTID(String portNumber, int readerAddress, int btAryAnts, int gstartAddr,
			int gdtBufRLen, String btHttpBuf) {
		// A match start of 0 is used when none is given.
		return GetGJB_TID_UserData_MatchTID(portNumber, readerAddress, btAryAnts, gstartAddr, gdtBufRLen, btHttpBuf, 0);
	}

	/**
	 * 获取标签 国军标 TID UserData 匹配TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param gstartAddr
	 *            起始字地址;
	 * @param gdtBufRLen
	 *            要读取的字数;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_UserData_MatchTID(String portNumber, int readerAddress, int btAryAnts, int gstartAddr,
			int gdtBufRLen, String btHttpBuf, int MatchStart) {
		// No mask field is sent when none is given.
		return GetGJB_TID_UserData_MatchTID(portNumber, readerAddress, btAryAnts, gstartAddr, gdtBufRLen, btHttpBuf,
				MatchStart, null);
	}

	/**
	 * 获取标签 国军标 TID UserData 匹配TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param gstartAddr
	 *            起始字地址;
	 * @param gdtBufRLen
	 *            要读取的字数;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @param btMask
	 *            掩码;
	 * @return 0 返回正确,-1 命令执行错误,1，10 无天线，11 只发现EPC标签，12 只发现UHF标签，13 UHFEPC都有，co 数据
	 *         epc,UHF
	 */
	public int GetGJB_TID_UserData_MatchTID(String portNumber, int readerAddress, int btAryAnts, int gstartAddr,
			int gdtBufRLen, String btHttpBuf, int MatchStart, String btMask) {
		// This is the same layout as the EPC form, except the match uses prefix "00" and an
		// unshifted start.
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btAryAnts + "|2,0004&";

			// 指令添加
			str += "3,30" + Helper_Protocol.GetHexStringByUInt16(gstartAddr)
					+ Helper_String.PrintHexString((byte) gdtBufRLen) + "&";

			// 匹配数据区
			String matchValue = "";

			// 匹配地址
			matchValue += "00";
			matchValue += Helper_String.Bytes2String(Helper_Byte.short2Byte((short) MatchStart));

			// 匹配数据
			matchValue += Helper_String.PrintHexString((byte) (btHttpBuf.trim().length() * 4));
			matchValue += btHttpBuf.trim();

			// 指令添加
			str += "1," + matchValue;

			// 掩码
			if (btMask != null) {
				str += "&5," + btMask.trim();
			}

			str += "&240,01";

			String RData = RFIDReader.GetGB(portNumber, ConvertToNewParam(str));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/*-------------------------------------写标签------------------------------------*/
	/**
	 * 写标签 国军标
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param nCmdList
	 *            写入数据;
	 * @return 0 返回正确,-1 命令执行错误,4 功率错误
	 */
	public int WriteGJB(String portNumber, int readerAddress, String nCmdList) {
		// Builds "addr|16|0000|data|240,01". Only area 16 at word 0000 is written.
		int Count = -1;
		try {
			// An empty nCmdList sends nothing and returns -1. A null one throws and also returns
			// -1.
			if (nCmdList.length() > 0) {
				String str = readerAddress + "|";

				// 格式化 起始字地址
				str += "16|";
				str += "0000|";

				// 写数据
				int temp = 0;

				// EPC数据长度
				if (nCmdList.replace(" ", "").length() % 4 == 0) {
					// The word count rounds up, so 10 digits make 3 words. The count uses the
					// length with spaces removed.
					temp = nCmdList.replace(" ", "").length() / 4;
				} else {
					temp = (nCmdList.replace(" ", "").length() / 4 + 1);
				}

				// The header word puts the word count in its high byte: 3 words give 0x300,
				// written as "0300". Header plus data is then right-padded with '0' to (temp+1)*4
				// digits, so 10 data digits become 16 in total.
				String data = Helper_String.PadLeft(Integer.toHexString(temp << 8), 4, '0');

				// EPC数据
				data += nCmdList.replace(" ", "");

				// 总数据
				str += Helper_String.PadRight(data, (temp + 1) * 4, '0');

				// This overload sends through WriteGB with key "3".
				String RData = RFIDReader.WriteGB(portNumber, ConvertToNewParam(str + "|240,01", "3"));
				Count = RFIDReader.GetReturnData(RData);
			}
		} catch (Exception ex) {
		}
		return Count;
	}

	/**
	 * 写标签 国军标
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btArea
	 *            写入区域;
	 * @param nCmdList
	 *            写入数据;
	 * @return 0 返回正确,-1 命令执行错误,4 功率错误
	 */
	public int WriteGJB(String portNumber, int readerAddress, int btArea, String nCmdList) {
		// Builds "addr|area|0000|data|240,01" and sends it through WriteGB with key "3".
		int Count = -1;
		try {
			if (nCmdList.length() > 0) {
				String str = readerAddress + "|";

				// 格式化 起始字地址
				str += btArea + "|";

				// Both branches append the same start, so every write begins at word 0000 whatever
				// the area.
				if (btArea >= 48) {
					str += "0000|";
				} else {
					str += "0000|";
				}

				// Area 16 gets a word-count header. Area 32 is padded to 8 digits. Areas 48 and up
				// are padded to whole words. Any other area adds no data field.
				if (btArea == 16) {
					// 写数据
					int temp = 0;

					// EPC数据长度
					if (nCmdList.replace(" ", "").length() % 4 == 0) {
						// Rounds up to whole words; spaces do not count toward the length.
						temp = nCmdList.replace(" ", "").length() / 4;
					} else {
						temp = nCmdList.replace(" ", "").length() / 4 + 1;
					}

					// The word count goes in the high byte of the header; for example, 2 words
					// give "0200".
					String data = Helper_String.PadLeft(Integer.toHexString(temp << 8), 4, '0');

					// EPC数据
					data += nCmdList.replace(" ", "");

					// 总数据
					str += Helper_String.PadRight(data, (temp + 1) * 4, '0');
				} else if (btArea == 32) {
					// 总数据
					str += Helper_String.PadRight(nCmdList.replace(" ", ""), 8, '0');
				} else if (btArea >= 48) {
					// For example, 5 digits round up to 2 words and are padded to 8 digits.
					int temp = 0;

					// 数据长度
					if (nCmdList.replace(" ", "").length() % 4 == 0) {
						temp = nCmdList.replace(" ", "").length() / 4;
					} else {
						temp = (nCmdList.replace(" ", "").length() / 4 + 1);
					}

					// 总数据
					str += Helper_String.PadRight(nCmdList.replace(" ", ""), temp * 4, '0');
				}

				// Key "3" labels any command suffix that ConvertToNewParam extracts from
				// readerAddress.
				String RData = RFIDReader.WriteGB(portNumber, ConvertToNewParam(str + "|240,01", "3"));
				Count = RFIDReader.GetReturnData(RData);
			}
		} catch (Exception ex) {
		}
		return Count;
	}

	/**
	 * 写标签 国军标 TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btArea
	 *            写入区域;
	 * @param nCmdList
	 *            写入数据;
	 * @param TIDnCmdList
	 *            匹配的TID数据;
	 * @param byteoffset
	 *            匹配起始地址;
	 * @return 0 返回正确,-1 命令执行错误,4 功率错误
	 */
	public int WriteGJB_MatchTID(String portNumber, int readerAddress, int btArea, String nCmdList,
			String TIDnCmdList, int byteoffset) {
		// No mask field is sent when none is given.
		return WriteGJB_MatchTID(portNumber, readerAddress, btArea, nCmdList, TIDnCmdList, byteoffset, null);
	}

	/**
	 * 写标签 国军标 TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btArea
	 *            写入区域;
	 * @param nCmdList
	 *            写入数据;
	 * @param TIDnCmdList
	 *            匹配的TID数据;
	 * @param byteoffset
	 *            匹配起始地址;
	 * @param btMask
	 *            掩码;
	 * @return 0 返回正确,-1 命令执行错误,4 功率错误
	 */
	public int WriteGJB_MatchTID(String portNumber, int readerAddress, int btArea, String nCmdList,
			String TIDnCmdList, int byteoffset, String btMask) {
		// Uses the same data layout as WriteGJB, but each data field ends in "|" so that the TID
		// match follows as its own field.
		int Count = -1;
		try {
			if (nCmdList.length() > 0) {
				String str = readerAddress + "|";

				// 格式化 起始字地址
				str += btArea + "|";

				// Both branches append the same start, so every write begins at word 0000.
				if (btArea >= 48) {
					str += "0000|";
				} else {
					str += "0000|";
				}

				if (btArea == 16) {
					// 写数据
					int temp = 0;

					// EPC数据长度
					if (nCmdList.replace(" ", "").length() % 4 == 0) {
						temp = nCmdList.replace(" ", "").length() / 4;
					} else {
						temp = (nCmdList.replace(" ", "").length() / 4 + 1);
					}

					// The word count goes in the high byte of the header, as in WriteGJB.
					String data = Helper_String.PadLeft(Integer.toHexString(temp << 8), 4, '0');

					// EPC数据
					data += nCmdList.replace(" ", "");

					// 总数据
					str += Helper_String.PadRight(data, (temp + 1) * 4, '0') + "|";
				} else if (btArea == 32) {
					// 总数据
					str += Helper_String.PadRight(nCmdList.replace(" ", ""), 8, '0') + "|";
				} else if (btArea >= 48) {
					int temp = 0;

					// 数据长度
					if (nCmdList.replace(" ", "").length() % 4 == 0) {
						temp = nCmdList.replace(" ", "").length() / 4;
					} else {
						temp = (nCmdList.replace(" ", "").length() / 4 + 1);
					}

					// 总数据
					str += Helper_String.PadRight(nCmdList.replace(" ", ""), temp * 4, '0') + "|";
				}

				// 匹配地址
				String matchValue = "00";
				// The TID match uses prefix "00" and the unshifted byteoffset, which wraps above
				// 32767.
				matchValue += Helper_String.Bytes2String(Helper_Byte.short2Byte((short) byteoffset));

				// 匹配数据
				matchValue += Helper_String.PrintHexString((byte) (TIDnCmdList.trim().length() * 4));
				matchValue += TIDnCmdList.trim();

				// 指令添加
				str += "1," + matchValue;

				// 掩码
				if (btMask != null) {
					// On this path the mask uses key 2, not the key 5 used by reads.
					str += "&2," + btMask.trim();
				}

				String RData = RFIDReader.WriteGB(portNumber, ConvertToNewParam(str + "&240,01", "3"));
				Count = RFIDReader.GetReturnData(RData);
			}
		} catch (Exception ex) {
		}
		return Count;
	}

	/*-------------------------------------锁定------------------------------------*/
	/**
	 * 锁定/解锁 国军标
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btArea
	 *            锁定区域;
	 * @return 0 返回正确,-1 命令执行错误,4 功率错误, 11 X锁存区只读 12 TID区第0到15字节只读
	 *         21锁存指定区域时密码不可读 31口令错误
	 */
	public int LockGJB(String portNumber, int readerAddress, int btAryAnts, int btArea) {
		// Sends "addr|ants|area|240,01" through LockGB with key "3".
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btAryAnts;

			// 指令添加
			str += "|" + btArea;

			String RData = RFIDReader.LockGB(portNumber, ConvertToNewParam(str + "|240,01", "3"));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/**
	 * 锁定/解锁 国军标 匹配EPC
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btArea
	 *            锁定区域;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @return 0 返回正确,-1 命令执行错误,4 功率错误, 11 X锁存区只读 12 TID区第0到15字节只读
	 *         21锁存指定区域时密码不可读 31口令错误
	 */
	public int LockGJB_MatchEPC(String portNumber, int readerAddress, int btAryAnts, int btArea, String btHttpBuf,
			int MatchStart) {
		// No mask field is sent when none is given.
		return LockGJB_MatchEPC(portNumber, readerAddress, btAryAnts, btArea, btHttpBuf, MatchStart, null);
	}

	/**
	 * 锁定/解锁 国军标 匹配EPC
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btArea
	 *            锁定区域;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @param btMask
	 *            掩码;
	 * @return 0 返回正确,-1 命令执行错误,4 功率错误, 11 X锁存区只读 12 TID区第0到15字节只读
	 *         21锁存指定区域时密码不可读 31口令错误
	 */
	public int LockGJB_MatchEPC(String portNumber, int readerAddress, int btAryAnts, int btArea, String btHttpBuf,
			int MatchStart, String btMask) {
		// The area is its own field, ahead of the EPC match.
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btAryAnts + "|" + btArea + "|";

			// 匹配数据区
			String matchValue = "";

			// 匹配地址
			matchValue += "10";
			// The start is shifted by 16 as in the read matches, and it wraps above 32751.
			matchValue += Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (MatchStart + 16)));

			// 匹配数据
			matchValue += Helper_String.PrintHexString((byte) (btHttpBuf.trim().length() * 4));
			matchValue += btHttpBuf.trim();

			// 指令添加
			str += "1," + matchValue;

			// 掩码
			if (btMask != null) {
				// The lock mask goes under key 2.
				str += "&2," + btMask.trim();
			}

			String RData = RFIDReader.LockGB(portNumber, ConvertToNewParam(str + "&240,01", "3"));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/**
	 * 锁定/解锁 国军标 匹配TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btArea
	 *            锁定区域;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @return 0 返回正确,-1 命令执行错误,4 功率错误, 11 X锁存区只读 12 TID区第0到15字节只读
	 *         21锁存指定区域时密码不可读 31口令错误
	 */
	public int LockGJB_MatchTID(String portNumber, int readerAddress, int btAryAnts, int btArea, String btHttpBuf,
			int MatchStart) {
		// No mask field is sent when none is given.
		return LockGJB_MatchTID(portNumber, readerAddress, btAryAnts, btArea, btHttpBuf, MatchStart, null);
	}

	/**
	 * 锁定/解锁 国军标 匹配TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btAryAnts
	 *            通信天线号;
	 * @param btArea
	 *            锁定区域;
	 * @param btHttpBuf
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @param btMask
	 *            掩码;
	 * @return 0 返回正确,-1 命令执行错误,4 功率错误, 11 X锁存区只读 12 TID区第0到15字节只读
	 *         21锁存指定区域时密码不可读 31口令错误
	 */
	public int LockGJB_MatchTID(String portNumber, int readerAddress, int btAryAnts, int btArea, String btHttpBuf,
			int MatchStart, String btMask) {
		// The layout is the same as the EPC lock, except the prefix is "00" and the start is
		// unshifted.
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btAryAnts + "|" + btArea + "|";

			// 匹配数据区
			String matchValue = "";

			// 匹配地址
			matchValue += "00";
			matchValue += Helper_String.Bytes2String(Helper_Byte.short2Byte((short) MatchStart));

			// 匹配数据
			matchValue += Helper_String.PrintHexString((byte) (btHttpBuf.trim().length() * 4));
			matchValue += btHttpBuf.trim();

			// 指令添加
			str += "1," + matchValue;

			// 掩码
			if (btMask != null) {
				// The lock mask goes under key 2.
				str += "&2," + btMask.trim();
			}

			String RData = RFIDReader.LockGB(portNumber, ConvertToNewParam(str + "&240,01", "3"));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/*-------------------------------------销毁------------------------------------*/
	/**
	 * 销毁标签 国军标
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btHttpBuf
	 *            销毁参数;
	 * @return 0 返回正确,-1 命令执行错误,4 功率错误, 12 密码区字节0到3只读 13 销毁口令为全零（表示标签不可被销毁）
	 *         30访问密码错误 31口令错误
	 */
	public int DestroyGJB(String portNumber, int readerAddress, String btHttpBuf) {
		// btHttpBuf is inserted as given between the address and "240,01", so any "|" inside it
		// creates extra fields. A null btHttpBuf becomes the text "null" and does not throw.
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btHttpBuf;

			// 指令添加
			String RData = RFIDReader.DestroyGB(portNumber, ConvertToNewParam(str + "|240,01", "3"));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/**
	 * 销毁标签 国军标 匹配EPC
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btHttpBuf
	 *            销毁参数;
	 * @param btPW
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @return 0 返回正确,-1 命令执行错误,4 功率错误, 12 密码区字节0到3只读 13 销毁口令为全零（表示标签不可被销毁）
	 *         30访问密码错误 31口令错误
	 */
	public int DestroyGJB_MatchEPC(String portNumber, int readerAddress, String btHttpBuf, String btPW, int MatchStart) {
		// btPW supplies the match data. A null btPW throws and -1 is returned.
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btHttpBuf + "|";

			// 匹配数据区
			String matchValue = "";

			// 匹配地址
			matchValue += "10";
			// The start is shifted by 16 and wraps above 32751.
			matchValue += Helper_String.Bytes2String(Helper_Byte.short2Byte((short) (MatchStart + 16)));

			// 匹配数据
			matchValue += Helper_String.PrintHexString((byte) (btPW.trim().length() * 4));
			matchValue += btPW.trim();

			// 指令添加
			str += "1," + matchValue;

			String RData = RFIDReader.DestroyGB(portNumber, ConvertToNewParam(str + "&240,01", "3"));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}

	/**
	 * 销毁标签 国军标 匹配TID
	 *
	 * @param portNumber
	 *            连接标识;
	 * @param readerAddress
	 *            读写器地址;
	 * @param btHttpBuf
	 *            销毁参数;
	 * @param btPW
	 *            匹配数据;
	 * @param MatchStart
	 *            匹配起始地址;
	 * @return 0 返回正确,-1 命令执行错误,4 功率错误, 12 密码区字节0到3只读 13 销毁口令为全零（表示标签不可被销毁）
	 *         30访问密码错误 31口令错误
	 */
	public int DestroyGJB_MatchTID(String portNumber, int readerAddress, String btHttpBuf, String btPW, int MatchStart) {
		// btPW supplies the match data, with prefix "00" and the start unshifted.
		int Count = -1;
		try {
			// 指令地址天线
			String str = readerAddress + "|" + btHttpBuf + "|";

			// 匹配数据区
			String matchValue = "";

			// 匹配地址
			matchValue += "00";
			matchValue += Helper_String.Bytes2String(Helper_Byte.short2Byte((short) MatchStart));

			// 匹配数据
			matchValue += Helper_String.PrintHexString((byte) (btPW.trim().length() * 4));
			matchValue += btPW.trim();

			// 指令添加
			str += "1," + matchValue;

			String RData = RFIDReader.DestroyGB(portNumber, ConvertToNewParam(str + "&240,01", "3"));
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}
}
