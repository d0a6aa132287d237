/*
 * Builds a request with _CW_MID 13 from a string such as "0|2|14" or "0|2|14|1,12", and maps the
 * first reply byte to a "code|text" message.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

//设置韦根接口参数
public class Frame_0001_0D extends BaseFrame {

	public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<Byte, String>();
	
	static {
		DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
		DIC_RESPONSE_CODE.put((byte) 1, "1|hardware of reader does not support Wiegand access");
		DIC_RESPONSE_CODE.put((byte) 2, "2|The Wiegand communication format does not support in the reader");
		DIC_RESPONSE_CODE.put((byte) 3, "3|The data content does not support in the reader");
	}
	
	public Frame_0001_0D() {
		
	}
	// 设置韦根接口参数
	/*
	 * 构造函数 参数格式 0|2|14 又或者这样0|2|14|1,12
	 */
	public Frame_0001_0D(String parm) {
		try {
			//设置CW
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 13;
			
			ArrayList<Byte> tmp_data = new ArrayList<Byte>();
			
			//解参数
			String[] parmarr = parm.split("[|]", -1);
			// The first three parts are required, and each must lie in -128..127 for
			// Byte.parseByte. Fewer parts throw, and the catch rethrows as RuntimeException.
			tmp_data.add(Byte.parseByte(parmarr[0]));
			tmp_data.add(Byte.parseByte(parmarr[1]));
			tmp_data.add(Byte.parseByte(parmarr[2]));
			
			if (parmarr.length == 4) {
				// 解析可选参数
				String[] rssiData_arr = parmarr[3].split(",");
				// Only field id "1" is encoded; any other id leaves the payload at three bytes.
				if (rssiData_arr[0].equals("1")) {
					// 字段号
					tmp_data.add((byte) 1);
					// 解析字节
					tmp_data.add((byte) (Integer.parseInt(rssiData_arr[1])));
				}
			}
				
			_Data = Helper_String.ArraylisttoBytes(tmp_data);
			//设置长度
			_Data_Len = _Data.length;
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_0D()," + "Error!"
					+ ex.getMessage());
		}
	}

	@Override
	public String GetReturnData() {
		return DIC_RESPONSE_CODE.get(_Data[0]);
	}

}
