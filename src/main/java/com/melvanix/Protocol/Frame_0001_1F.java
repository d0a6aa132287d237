/*
 * Builds a request with _CW_MID 31 whose two payload bytes come from the first four characters of
 * the argument, and maps the first reply byte to a "code|text" message.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

//设置智能天线功能
public class Frame_0001_1F extends BaseFrame {
	public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<Byte, String>();

	static {
		DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
		DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
	}

	public Frame_0001_1F() {
	
	}
	
	public Frame_0001_1F(String parm) {
		try {
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 31;
			
			ArrayList<Byte> tmp_data = new ArrayList<Byte>();
			
			// Each pair of characters is parsed as a decimal byte: "0102" gives 1 and 2. Shorter
			// text throws in substring and is rethrown, and characters past the fourth are
			// ignored.
			tmp_data.add(Byte.parseByte(parm.substring(0,2)));
			tmp_data.add(Byte.parseByte(parm.substring(2,4)));
				
			_Data = Helper_String.ArraylisttoBytes(tmp_data);
			_Data_Len = _Data.length;
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_1F()," + "Error!" + ex.getMessage());
		}
	}

	@Override
	public String GetReturnData() {
		
		return DIC_RESPONSE_CODE.get(_Data[0]);
	}
}
