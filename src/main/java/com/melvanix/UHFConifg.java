package com.melvanix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Static wrappers around RFIDReader. Each returns -1 if the call throws, and otherwise whatever
 * GetReturnData yields.
 */
public class UHFConifg {
	/**
	 * 结束标签循环读取<br/>
	 * 
	 * @param portNumber 连接标识
	 * @return 0:成功
	 */
	public static int Stop(String portNumber) {
		int Count = -1;
		try {						
			String RData = RFIDReader.Stop(portNumber);
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {			
		}
		return Count;
	}
	
	/**
	 * 读写器参数恢复出厂设置<br/>
	 * 
	 * @param portNumber 连接标识
	 * @return 0:成功
	 */
	public static int SetReaderRestoreFactory(String portNumber) {
		int Count = -1;
		try {						
			// The same fixed argument is sent on every call.
			String RData = Param_Option.SetReaderRestoreFactory(portNumber, "5AA5A55A");
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {			
		}
		return Count;
	}
	
	/**
	 * 配置天线工作时的基带参数<br/>
	 * 
	 * @param portNumber 连接标识
	 * @param Flag 参数1
	 * @param MaxFrequency 参数2
	 * @param MinFrequency 参数3
	 * @param BaseBandFrequency 参数4
	 * @return 0:成功
	 */
	public static int SetEPCBaseBandParam(String portNumber, int Flag, int MaxFrequency,int MinFrequency, int BaseBandFrequency) {
		int Count = -1;
		try {						
			// The fields are always sent in key order 1 to 4, joined by "&".
			String RData = RFIDReader.SetBaseBand(portNumber, "1," + Flag +"&" +"2," + MaxFrequency +"&" +"3," + MinFrequency +"&" +"4," + BaseBandFrequency);
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {			
		}
		return Count;
	}
	
	/**
	 * 设置读写器天线输出功率 <br/>
	 * 
	 * @param portNumber 连接标识
	 * @param hashMap 设置的天线功率（分贝数）
	 * @return 0:成功
	 */
	public static int SetANTPowerParam(String portNumber, HashMap<Integer, Integer> hashMap) {
		int Count = -1;
		try {		
			String antPower = "";
			
			// HashMap iteration order is not insertion order, so the antenna pairs may go out in
			// any order. For example, {1=30, 2=25} gives "1,30&2,25" or the reverse. An empty map
			// sends an empty string, and a null map returns -1.
			Iterator iter = hashMap.entrySet().iterator();
			while (iter.hasNext()) 
			{ 
			    Map.Entry entry = (Map.Entry) iter.next(); 
			    antPower= antPower + entry.getKey() + "," + entry.getValue(); 
			    // Adds "&" only between pairs, never after the last one.
			    if(iter.hasNext())
			    {
			    	antPower= antPower + "&";
			    }		    
			}
					
			String RData = RFIDReader.SetPower(portNumber, antPower);
			Count = RFIDReader.GetReturnData(RData);			
		} catch (Exception ex) {			
		}
		return Count;
	}
	
	/**
	 * 配置标签更新时的参数<br/>
	 * 
	 * @param portNumber 连接标识
	 * @param UpdateTime 标签更新时间 UpdateTime * 10ms
	 * @param UpdateType 更新类别
	 * @return 0:成功
	 */
	public static int SetTagUpdateParam(String portNumber, int UpdateTime, int UpdateType) {
		int Count = -1;
		try {	
			// UpdateTime counts 10 ms steps, so 50 means 500 ms.
			String RData = RFIDReader.SetTagUpdateParam(portNumber, "1," + UpdateTime +"&" +"2," + UpdateType);
			Count = RFIDReader.GetReturnData(RData);
		} catch (Exception ex) {
		}
		return Count;
	}
	
	/**
	 * 配置读写器GPO端口状态<br/>
	 * 
	 * @param portNumber 连接标识
	 * @param hashMap 设置的GPO参数
	 * @return 0:成功
	 */
	public static int SetReaderGPOState(String portNumber, HashMap<Integer, Integer> hashMap) {
		int Count = -1;
		try {		
			String readerGPO = "";
			
			// Builds the same "key,value&..." string in HashMap iteration order. An empty map
			// sends an empty string, and a null map returns -1.
			Iterator iter = hashMap.entrySet().iterator();
			while (iter.hasNext()) 
			{ 
			    Map.Entry entry = (Map.Entry) iter.next(); 
			    readerGPO= readerGPO + entry.getKey() + "," + entry.getValue(); 
			    if(iter.hasNext())
			    {
			    	readerGPO= readerGPO + "&";
			    }		    
			}
			
			String RData = RFIDReader.SetReaderGPOState(portNumber, readerGPO);
			Count = RFIDReader.GetReturnData(RData);			
		} catch (Exception ex) {			
		}
		return Count;
	}
}
