/*
 * Builds a request with _CW_MID 12 whose payload is one signed byte parsed from the argument. It
 * decodes the reply into "byte|content|byte|value", with an optional trailing byte.
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.util.ArrayList;

//获取模块调试串口参数
public class Frame_0001_0C extends BaseFrame {
	public Frame_0001_0C() {

	}

	public Frame_0001_0C(String parm) {
		try {
			// 获取CW
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 12;
			
			ArrayList<Byte> tmp_data = new ArrayList<Byte>();
			// 自定义参数
			tmp_data.add(Byte.parseByte(parm));
			
			_Data = Helper_String.ArraylisttoBytes(tmp_data) ;
			_Data_Len = _Data.length;
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_0C()," + "Error!"
					+ ex.getMessage());
		}
	}

	@Override
	public String GetReturnData() {
		
		int offset=0;
		String retVal="";
		
		//调试接口适配器参数(默认00)
		retVal="" + _Data[offset] +"|";
		offset+=1;
		
		//适配器参数长度
		short length = Helper_String.GetU16ByBytes(_Data,offset);
		// The content length comes from the two bytes after the first byte; that many bytes are
		// copied and rendered with Helper_String.ByteToString.
		byte[] bts=new byte[length];
		offset+=2;
		
		//适配器参数内容
		System.arraycopy(_Data, offset, bts, 0, bts.length);
		retVal=retVal+Helper_String.ByteToString(bts)+"|";
		offset=offset+length;
		//调试接口选择
		retVal=retVal+""+ _Data[offset]+"|";
		offset=offset+1;
		// The 16-bit value follows the selection byte. Anything left after it adds just one more
		// byte to the output, and further bytes are not read.
		retVal=retVal+""+ Helper_String.GetU16ByBytes(_Data,offset);
		offset=offset+2;
		if(offset < _Data.length)
		{
			retVal=retVal+"|"+ _Data[offset];
		}
		
		return retVal;
	}
}
