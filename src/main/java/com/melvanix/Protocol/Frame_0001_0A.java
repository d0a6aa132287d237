/*
 * Sends an empty request with _CW_MID 10 and prints the reply as signed byte pairs, in the
 * "key,value&key,value" form that Frame_0001_09 accepts.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

//获取以太网连接参数
public class Frame_0001_0A extends BaseFrame {
	public Frame_0001_0A() {
		try {
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 10;
			_Data_Len = 0;
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_0A()," + "Error!"
					+ ex.getMessage());
		}
	}

	@Override
	public String GetReturnData() {
		String ret_value = "";
		if (_Data.length > 0) {
			// 解这些数据.
			ret_value = "";
			for (int i = 0; i < _Data.length;) {
				// Each pass consumes two bytes, so the reply must have an even length; bytes 1 2 3
				// 4 give "1,2&3,4&" before the trailing "&" is trimmed.
				ret_value = ret_value + _Data[i++] + "," + _Data[i++] + "&";
			}
			ret_value = Helper_String.trimEnd(ret_value,'&');
		}
		return ret_value;
	}

}
