/*
 * Builds a request frame with _CW_8_11 "0001", _CW_MID 8 and an empty payload, then turns the
 * reply bytes in _Data into a pipe-separated string. The reply is read in a fixed order: one
 * status byte, a 16-bit value, four address bytes, a 16-bit port, then any run of 0xA2-tagged text
 * blocks. The result has the form "byte|value|host|port".
 */
package com.melvanix.Protocol;

import com.melvanix.Helper.Helper_String;

import java.nio.charset.Charset;

//获取以太网连接参数
public class Frame_0001_08 extends BaseFrame {
	public Frame_0001_08() {
		try {
			_CW = new ControlWord();
			_CW._CW_8_11 = "0001";
			_CW._CW_MID = 8;
			// A zero length means the request carries only the control word.
			_Data_Len = 0;
		} catch (RuntimeException ex) {
			throw new RuntimeException("Frame_0001_08()," + "Error!"
					+ ex.getMessage());
		}
	}
	
	@Override
	public String GetReturnData() {
		
		String ret_value = "";
		ret_value =ret_value+(_Data[0] & 0xff)+"|";
		int len = Helper_String.GetU16ByBytes(_Data, 1) & 0xffff;
		
		ret_value =ret_value+len+"|";
		
		int offset = 3;
		
		String ip="";
		
		//先获取固定长度的信息
		ip=""+(_Data[offset+0] & 0xff)+"."+(_Data[offset+1] & 0xff)+"."+(_Data[offset+2] & 0xff)+"."+(_Data[offset+3] & 0xff);
		// The port sits right after the four address bytes, at offset 7, and masking with 0xffff
		// keeps it unsigned.
		int port = Helper_String.GetU16ByBytes(_Data, offset+4) & 0xffff;
		offset = offset+6;
		
		String sn = "";
		// 依次读取0xA2标签,遇到其他字节时停止
		while (offset < _Data.length) {
			
			if (0xA2 == (_Data[offset] & 0xff)) {
				// Each tag needs a 3-byte header: one marker byte and a two-byte length. A
				// truncated header, or a length longer than the remaining bytes, ends parsing
				// without an error.
				if (offset + 3 > _Data.length) {
					break;
				}
				// 获取Tag长度
				int tag_len = Helper_String.GetU16ByBytes(_Data, 1 + offset) & 0xffff;
				if (tag_len > _Data.length - offset - 3) {
					break;
				}

				// 获取Tag内容
				byte[] t = new byte[tag_len];
				System.arraycopy(_Data, 3 + offset, t, 0, t.length);

				sn= new String(t,Charset.forName("utf-8"));
				// Skips the marker, the length and the content. A later tag overwrites sn, so with
				// two tags only the last text is returned.
				offset = offset + 3 + tag_len;
			} else {
				break;
			}
		}
		
		if(Helper_String.IsNullOrEmpty(sn)){
			ret_value=ret_value+""+ip;
		}else{
			ret_value=ret_value+""+sn;
		}
		
		ret_value=ret_value+"|"+  port ;
		
		return ret_value;
	}
}
