/*
 * Builds a request with _CW_MID 30 whose whole payload is one signed byte from the argument, and
 * looks up the first reply byte in a two-entry "code|text" table.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;
import java.util.HashMap;

//设置智能天线保存
public class Frame_0001_1E extends BaseFrame {
	public static HashMap<Byte, String> DIC_RESPONSE_CODE = new HashMap<Byte, String>();

	static {
		DIC_RESPONSE_CODE.put((byte) 0, "0|OK");
		DIC_RESPONSE_CODE.put((byte) 1, "1|Error");
	}

	public Frame_0001_1E() {
	
	}
	
	public Frame_0001_1E(String parm) {
		try {
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 30;
			
			ArrayList<Byte> tmp_data = new ArrayList<Byte>();
			
			//天线编号
			tmp_data.add(Byte.parseByte(parm));
			// Text outside -128..127 fails in Byte.parseByte before _Data is assigned, so the
			// catch rethrows and no payload is built.
			_Data =Helper_String.ArraylisttoBytes(tmp_data);
			
			_Data_Len = _Data.length;
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_1E()," + "Error!" + ex.getMessage());
		}
	}

	@Override
	public String GetReturnData() {
		
		// Reply codes other than 0 and 1 are not in the table and give null.
		return DIC_RESPONSE_CODE.get(_Data[0]);
	}
}
