/*
 * Builds a request with _CW_MID 9 whose payload is pairs of signed bytes taken from a
 * "key,value&key,value" string, and maps the first reply byte to a "code|text" message.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.MyLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

//设置以太网连接参数
public class Frame_0001_09 extends BaseFrame {
	/**
	 * Keyed by Integer, so the reply byte is widened to int before lookup; codes other than 0 and
	 * 1 give null.
	 */
	public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
		{
			put(0, "0|OK");
			put(1, "1|The port parameter is not supported in hardware of reader");
		}
	};
	
	public Frame_0001_09() {
		
	}
	/*
	 * 构造函数 参数格式: 键,值&键,值
	 */
	public Frame_0001_09(String parm) {
		try {
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 9;
			// The staging buffer holds 256 bytes, so more than 128 valid pairs overflow it, and
			// the catch turns that into IllegalArgumentException.
			ByteBuffer tmp_data = ByteBuffer.allocate(256);
			int parameters_length = 0;
			for (String parameter : parm.split("&")) {
				String[] items = parameter.split(",");

				// 忽略不是"键,值"格式的参数
				if (items.length == 2) {
					tmp_data.put(Byte.parseByte(items[0]));
					tmp_data.put(Byte.parseByte(items[1]));
					// Example: "1,2&3,4" yields bytes 1 2 3 4 and a length of 4.
					parameters_length = parameters_length + 2;
				}
			}
			
			_Data = new byte[parameters_length];
			System.arraycopy(tmp_data.array(), 0, _Data, 0, _Data.length);
			_Data_Len = _Data.length;
		} catch (Exception ex) {
			// Errors are logged and rethrown, so no frame is built from invalid parameters.
			MyLog.P("Frame_0001_09()," + "Error!" + ex.getMessage());
			throw new IllegalArgumentException(ex);
		}
	}

	@Override
	public String GetReturnData() {
		return DIC_RESPONSE_CODE.get((int)_Data[0]);
	}
}
