/*
 * Sends an empty request with _CW_MID 17 and decodes the reply's two big-endian 32-bit integers as
 * "first.second/1000".
 */
package com.melvanix.Protocol;

//获取时间
public class Frame_0001_11 extends BaseFrame {
	public Frame_0001_11() {
		try {
			// 获取CW
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 17;
			
			_Data_Len = 0;
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_11()," + "Error!"
					+ ex.getMessage());
		}
	}

	@Override
	public String GetReturnData() {
		
		// Integer division drops the remainder: bytes 00 00 00 64 00 00 13 88 give "100.5".
		return GetS32ByBytes(_Data, 0) + "." + ((int)GetS32ByBytes(_Data, 4)/1000);
	}
	
	public static int GetS32ByBytes(byte[] bts, int offset) {
		try {
			byte[] ret_bts = new byte[4];
			// A reply shorter than offset + 4 bytes makes the copy fail, and the catch rethrows a
			// RuntimeException with a fixed message.
			System.arraycopy(bts, offset, ret_bts, 0, ret_bts.length);
			return ByteArrayToInt(ret_bts);
		} catch (Exception ex) {
			throw new RuntimeException("网络字节序转换成Int32异常!");
		}
	}
	///大端序Byte[]转换为Int类型
	public static int ByteArrayToInt(byte[] bArr) {
		return (int) ((((bArr[0] & 0xff) << 24) | ((bArr[1] & 0xff) << 16)
				| ((bArr[2] & 0xff) << 8) | ((bArr[3] & 0xff) << 0)));
	}

}
