/*
 * Builds a request with _CW_MID 18 whose payload is the given int as four big-endian bytes, and
 * prints the reply's first four bytes back as a decimal int. IntToBytes writes the low byte first
 * and ArrayReverse reverses the array. ByteArrayToInt reads the high byte first, so encoding and
 * decoding round-trip.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;

//设置UTC时间
public class Frame_0001_12 extends BaseFrame {
	public Frame_0001_12() {
		
	}

	public Frame_0001_12(int utc) {
		// 获取CW
		try {
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 18;
			
			ArrayList<Byte> tmp_data = new ArrayList<Byte>();
			// Example: 258 becomes {2,1,0,0} and then {0,0,1,2}.
			tmp_data.addAll(Helper_String.BytesToArraylist(GetReverseS32(utc)));
			
			_Data = Helper_String.ArraylisttoBytes(tmp_data);
			_Data_Len = _Data.length;
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_12()," + "Error!" + ex.getMessage());
		}
	}

	@Override
	public String GetReturnData() {
		// Only the first four reply bytes are read; a shorter reply raises the RuntimeException
		// from GetS32ByBytes.
		return "" + GetS32ByBytes(_Data, 0);
	}
	
	public static int GetS32ByBytes(byte[] bts, int offset) {
		try {
			byte[] ret_bts = new byte[4];
			System.arraycopy(bts, offset, ret_bts, 0, ret_bts.length);
			return ByteArrayToInt(ret_bts);
		} catch (Exception ex) {
			throw new RuntimeException("网络字节序转换成Int32异常!");
		}
	}
	///大端序Byte[]转换为Int类型
	public static int ByteArrayToInt(byte[] bArr) {
		// Masking each byte with 0xff stops sign extension: bytes 0 0 1 2 give 258, and FF FF FF
		// FF gives -1.
		return (int) ((((bArr[0] & 0xff) << 24) | ((bArr[1] & 0xff) << 16)
				| ((bArr[2] & 0xff) << 8) | ((bArr[3] & 0xff) << 0)));
	}
	/// 反转S32(翻转byte[]内容)
	public static byte[] GetReverseS32(int value) {
		return ArrayReverse(IntToBytes(value));
	}
	///将Byte[]倒序(小端序变大端序)
	public static byte[] ArrayReverse(byte[] bts) {
		byte[] ret = new byte[bts.length];
		for (int i = 0; i < bts.length; i++) {
			ret[i] = bts[bts.length - i - 1];
		}
		return ret;
	}
	///Int转换为小端序Byte[]
	public static byte[] IntToBytes(int value) {
		return new byte[] { (byte) (value & 0xff), (byte) ((value & 0xff00) >> 8),
				(byte) ((value & 0xff0000) >> 16), (byte) ((value & 0xff000000) >> 24) };
	}
}
