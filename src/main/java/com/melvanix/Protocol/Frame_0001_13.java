/*
 * Builds a request with _CW_MID 19 from a dash-separated string of hex groups, and maps the first
 * reply byte to a "code|text" message.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

//设置MAC地址
public class Frame_0001_13 extends BaseFrame {
	public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<Byte, String>();

	static {
		DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
		DIC_RESPONSE_CODE.put((byte) 1, "1|MAC parameter error");
	}
	
	public Frame_0001_13() {
		
	}

	public Frame_0001_13(String parm) {
		try {
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 19;
			
			ArrayList<Byte> tmp_data = new ArrayList<Byte>();
			
			// Each group is converted on its own, and the resulting bytes are appended in group
			// order with no separator; the dashes themselves are not sent.
			for (String  item : parm.split("-")) {
				tmp_data.addAll(Helper_String.BytesToArraylist(Helper_String.hexStringToBytes(item)));
			}
			
			_Data = Helper_String.ArraylisttoBytes(tmp_data);
			_Data_Len = _Data.length;
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_13()," + "Error!" + ex.getMessage());
		}
	}

	@Override
	public String GetReturnData() {
		return DIC_RESPONSE_CODE.get(_Data[0]);
	}
}
