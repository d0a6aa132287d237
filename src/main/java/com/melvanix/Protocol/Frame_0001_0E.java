/*
 * Sends an empty request with _CW_MID 14 and decodes the reply, reading each byte unsigned, into
 * the same "a|b|c" or "a|b|c|d,e" form that Frame_0001_0D takes.
 */
package com.melvanix.Protocol;

//获取韦根接口参数
public class Frame_0001_0E extends BaseFrame {
	public Frame_0001_0E() {
		try {
			// 获取CW
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 14;

			_Data_Len = 0;
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_0E()," + "Error!"
					+ ex.getMessage());
		}
	}

	@Override
	public String GetReturnData() {
		String ret_value = "";
		if (_Data.length > 0) {

			 ret_value = (_Data[0] & 0xff) + "|" + (_Data[1] & 0xff) + "|"
					+ (_Data[2] & 0xff);

			// The optional pair is printed only when the reply is exactly five bytes long.
			if (_Data.length == 5) {
				// 可选参数
				ret_value += "|"+(_Data[3] & 0xff) + "," + (_Data[4] & 0xff);
			}
		}
		return ret_value;
	}

}
