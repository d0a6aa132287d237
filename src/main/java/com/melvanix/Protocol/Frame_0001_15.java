/*
 * Builds a request with _CW_MID 21 from "value" or "value|1,limit", and maps the first reply byte
 * to a "code|text" message.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

//设置温度安全防护参数
public class Frame_0001_15 extends BaseFrame {
	public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<Byte, String>();

	static {
		DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
		DIC_RESPONSE_CODE.put((byte) 1, "1|Other error");
	}
	
	public Frame_0001_15() {
		
	}
	
	//解参数
	public Frame_0001_15(String parm) {
		try {
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 21;
			
			ArrayList<Byte> tmp_data = new ArrayList<Byte>();
			
			String[] parmarr = parm.split("[|]",-1);
			//解参数表,先解固定长度参数,再解组合参数
			if (Integer.parseInt(parmarr[0]) > 127) {
				tmp_data.add((byte) (Integer.parseInt(parmarr[0]) - 256) );
			} else {
				tmp_data.add(Byte.parseByte(parmarr[0]));
			}
			
			// The optional part is read only when there are exactly two parts and the field id is
			// "1"; its value must lie in -128..127. Example: "200|1,60" gives bytes -56 1 60.
			if (parmarr.length == 2) {

				// 解析温度参数
				String[] temper_arr = parmarr[1].split("[,]",-1);

				if (temper_arr[0].equals("1")) {
					// 字段号
					tmp_data.add((byte) 1);

					// 解析字节
					tmp_data.add( Byte.parseByte(temper_arr[1]));
				}
			}
			
			_Data = Helper_String.ArraylisttoBytes(tmp_data);
			_Data_Len = _Data.length;
			
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_15()," + "Error!" + ex.getMessage());
		}
	}

	@Override
	public String GetReturnData() {
		
		return DIC_RESPONSE_CODE.get(_Data[0]);
	}
}
