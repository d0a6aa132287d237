/*
 * Builds a request with _CW_MID 20 whose payload is the argument read as a hex string, or hands
 * raw bytes to the BaseFrame constructor. It maps the first reply byte to a "code|text" message.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

//设置GPIO口输出
public class Frame_0001_14 extends BaseFrame {
	public static HashMap<Integer, String> DIC_RESPONSE_CODE = new HashMap<Integer, String>() {
		{
			put(0, "0|OK");
			put(1, "1|Other error");
		}
	};

	public Frame_0001_14() {
		
	}
	
	public Frame_0001_14(byte[] parm) {
		super(parm);
	}
	
	public Frame_0001_14(String parm) {
		try {
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 20;
			
			ArrayList<Byte> tmp_data = new ArrayList<Byte>();
			
			tmp_data.addAll(Helper_String.BytesToArraylist(Helper_String.hexStringToBytes(parm)));
			
			_Data = Helper_String.ArraylisttoBytes(tmp_data);
			_Data_Len = _Data.length;
			
		} catch (Exception ex) {
			// Unlike the other constructors here, the error is only logged. A bad hex string still
			// returns an object, with _Data and _Data_Len not set by this constructor.
			MyLog.P("Debug","Frame_0001_14()," + "Error!" + ex.getMessage());
		}
	}

	@Override
	public String GetReturnData() {
		
		// The byte is widened to int, so codes other than 0 and 1, including negative bytes,
		// return null.
		return DIC_RESPONSE_CODE.get((int)_Data[0]);
	}
}
