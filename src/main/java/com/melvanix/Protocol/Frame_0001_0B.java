/*
 * Builds a request with _CW_MID 11 from a pipe-separated string and maps the first reply byte to a
 * "code|text" message. The payload is laid out as byte, byte, a two-byte length, that many bytes
 * from a hex string, one more byte, then optional numbered fields.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

//设置模块调试串口参数
public class Frame_0001_0B extends BaseFrame {
	public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<Byte, String>();

	static {
		DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
		DIC_RESPONSE_CODE.put((byte) 1, "1|The port parameter is not supported in hardware of reader");
		DIC_RESPONSE_CODE.put((byte) 2, "2|parameter miss");
	}

	public Frame_0001_0B() {

	}

	public Frame_0001_0B(String parm) {
		
		try {
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 11;
			ArrayList<Byte> tmp_data = new ArrayList<Byte>();		
			
			// The -1 limit keeps empty fields, so "0|1||2" still has four parts and its hex part
			// is "".
			String[] parmarr = parm.split("[|]",-1);
			//解参数表,先解固定长度参数,再解组合参数
			if (parmarr.length >= 4) {
				//调试接口，适配器参数，默认00
				tmp_data.add(Byte.parseByte(parmarr[0]));				
				//调试接口选择
				tmp_data.add(Byte.parseByte(parmarr[1]));
				
				String param3 = parmarr[2];
				byte[] param3bytes=Helper_String.hexStringToBytes(param3);
				// An empty hex field is replaced by the conversion of "0", so both the length
				// field and the content come from that conversion.
				if (parmarr[2].equals("")) {
					param3bytes = Helper_String.hexStringToBytes("0");
				}
				//输入数据长度，长度后面接自定义参数块
				tmp_data.addAll(Helper_String.BytesToArraylist(Helper_String.GetReverseU16((short) param3bytes.length)));	
				//调试接口适配器参数
				tmp_data.addAll(Helper_String.BytesToArraylist(param3bytes));
				// This byte is written after the hex block, so in the payload the fourth field
				// always follows the variable-length content.
				tmp_data.add(Byte.parseByte(parmarr[3]));
			}	
			
			// Optional fields are read only when there are exactly five parts. With fewer than
			// four parts nothing is added and the payload stays empty.
			if (parmarr.length == 5) {
				// 解析可选参数
				for (String x : parmarr[4].split("[&]", -1)) {
					String[] paramItems = x.split("[,]", -1);

					// Field 1 is written as its id byte followed by the bytes
					// Helper_String.GetReverseU16 makes from the text. Field 2 is written as its
					// id byte and one signed byte. Any other id is skipped.
					if (paramItems[0].equals("1")) {
						// 字段号
						tmp_data.add((byte) 1);

						// 解析字节
						tmp_data.addAll(Helper_String.BytesToArraylist(Helper_String.GetReverseU16(paramItems[1])));
					} else if (paramItems[0].equals("2")) {
						// 字段号
						tmp_data.add((byte) 2);

						// 解析字节
						tmp_data.add(Byte.parseByte(paramItems[1]));
					}
				}
			}
			
			_Data =Helper_String.ArraylisttoBytes(tmp_data) ;
			_Data_Len = _Data.length;
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_0B()," + "Error!"
					+ ex.getMessage());
		}
	}

	@Override
	public String GetReturnData() {
		return DIC_RESPONSE_CODE.get(_Data[0]);
	}
}
