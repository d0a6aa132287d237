/*
 * Builds a request with _CW_MID 16 from a "seconds.fraction" string by writing two big-endian
 * 32-bit integers, and maps the first reply byte to a "code|text" message. The static helpers
 * build each integer by writing the low byte first and then reversing the array.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

//设置时间
public class Frame_0001_10 extends BaseFrame {
	public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<Byte, String>();

	static {
		DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
		DIC_RESPONSE_CODE.put((byte) 1, "1|RTC error");
	}

	public Frame_0001_10() {

	}	
	
	public Frame_0001_10(String parm) {
		try {
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 16;
			
			ArrayList<Byte> tmp_data = new ArrayList<Byte>();
			
			String[] parmarr = parm.split("[.]",-1);
			// Without exactly one dot, the payload stays empty.
			if (parmarr.length == 2) {
				tmp_data.addAll(Helper_String.BytesToArraylist(GetReverseS32(Integer.parseInt(parmarr[0]))));
				
				// The text after the dot is read as a whole integer and scaled by 1000: "100.5"
				// gives 100 (00 00 00 64) and 5000 (00 00 13 88).
				int lang = Integer.parseInt(parmarr[1])*1000;
				tmp_data.addAll(Helper_String.BytesToArraylist(GetReverseS32(lang)));
			}
			_Data = Helper_String.ArraylisttoBytes(tmp_data);
			_Data_Len = _Data.length;
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_10()," + "Error!"
					+ ex.getMessage());
		}
	}
	/// 反转S32(翻转byte[]内容)
	public static byte[] GetReverseS32(int value) {
		// Example: 1 gives {1,0,0,0} from IntToBytes, which is reversed to {0,0,0,1}.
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

	@Override
	public String GetReturnData() {
		return DIC_RESPONSE_CODE.get(_Data[0]);
	}

	///Int转换为小端序Byte[]
	public static byte[] IntToBytes(int value) {
		// The top byte uses an arithmetic shift, but the byte cast keeps only the low eight bits,
		// so the sign extension has no effect.
		return new byte[] { (byte) (value & 0xff), (byte) ((value & 0xff00) >> 8),
				(byte) ((value & 0xff0000) >> 16), (byte) ((value & 0xff000000) >> 24) };
	}
}
