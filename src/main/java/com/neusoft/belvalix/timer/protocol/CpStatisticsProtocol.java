/*
 * Fetches check-in statistics with xUtils HttpUtils, both per road and for a whole competition,
 * and reports results to a Handler by what code. getRoadStatistics blocks while it fills a map the
 * caller supplies, and the caller reads that map once 17 arrives. getCmptStatisticsInfo returns at
 * once and later sends the parsed CmptFinishModel. The class keeps no state beyond the one shared
 * instance returned by getInstance.
 */
package com.neusoft.belvalix.timer.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.neusoft.belvalix.timer.domain.CmptFinishModel;
import com.neusoft.belvalix.timer.domain.entity.CmptRoadFinishModel;
import com.neusoft.belvalix.timer.utils.ConstantUrl;

import java.util.HashMap;
import java.util.List;

public class CpStatisticsProtocol {
	private static CpStatisticsProtocol cmptProtocol;
	
	private CpStatisticsProtocol(){
		
	}
	
	public static CpStatisticsProtocol getInstance(){
		if(cmptProtocol == null){
			// Same double-checked creation as the other protocol singletons: it locks on
			// Context.class and checks for null again inside the lock.
			synchronized (Context.class) {
				if(cmptProtocol==null){
					cmptProtocol = new CpStatisticsProtocol();
				}
			}
		}
		
		return cmptProtocol;
	}
	
	/**
	 * For each road id, in order, issues a blocking GET with cmptId and roadId. It stores the
	 * Gson-parsed CmptRoadFinishModel under that id, or null when the body is empty, so an empty
	 * reply still counts as an answered road.
	 */
	public void getRoadStatistics(int cmptId,List<Integer> roadIds,HashMap<Integer, CmptRoadFinishModel> dataMaps,Handler handler){
		try {
			for (Integer roadId : roadIds) {
				StringBuilder sb = new StringBuilder(ConstantUrl.GET_CHECKININFOS_BYROADID);
			    sb.append("?cmptId=" + cmptId);
			    sb.append("&roadId=" + roadId);
				//拼接url
				XLog.d("getRoadStatistics " + sb.toString());
				HttpUtils utils = new HttpUtils();
				utils.configTimeout(60*1000);
				utils.configSoTimeout(60*1000);
				utils.configRequestRetryCount(3);
				// The body is read whatever the HTTP status code, so any reply text reaches Gson;
				// text that is not valid JSON throws into the outer catch.
				ResponseStream stream = utils.sendSync(HttpRequest.HttpMethod.GET, sb.toString());
				String json = stream.readString();
				if( TextUtils.isEmpty(json) ){
					XLog.d("getRoadStatistics 返回值为空");
					dataMaps.put(roadId,null);
					continue;
				}
				XLog.d("getRoadStatistics "+ json);
	
				CmptRoadFinishModel roadFinishModel = new Gson().fromJson(json, CmptRoadFinishModel.class);
				
				dataMaps.put(roadId,roadFinishModel);
			}
			// Sends 17 when the map's size equals the id count, and 18 otherwise. The counts match
			// only if the map started with no other keys and the ids are distinct; for example,
			// ids [4, 4] leave one key and send 18.
			if(dataMaps.size() == roadIds.size()){
				handler.sendEmptyMessage(17);
			}else{
				handler.sendEmptyMessage(18);
			}
		} catch (Exception e) {
			// Any exception, including a Gson parse error, ends the whole loop and sends 19; roads
			// stored before it stay in the caller's map.
			handler.sendEmptyMessage(19);
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns at once. The callback sends 14 with the CmptFinishModel as obj when status is 0, and
	 * 15 for a null model or another status. It sends 16 for a failed request, an empty body or
	 * malformed JSON.
	 */
	public void getCmptStatisticsInfo(int compId,final Handler handler){
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configTimeout(60*1000);
		httpUtils.configSoTimeout(60*1000);
		httpUtils.configRequestRetryCount(3);
		//拼接下url
		StringBuilder sb = new StringBuilder(ConstantUrl.GET_CHECKININFOS_BYCMPTID);
	    sb.append("?cmptId=" + compId);
	    
	    XLog.d("getCmptStatisticsInfo " + sb.toString());
	    
	    httpUtils.send(HttpRequest.HttpMethod.GET, sb.toString(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				handler.sendEmptyMessage(16);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String jsonString=info.result;
				if( TextUtils.isEmpty(jsonString) ){
					XLog.d("getCmptStatisticsInfo 返回值为空");
					handler.sendEmptyMessage(16);
					return;
				}
				XLog.d("getCmptStatisticsInfo " + jsonString);
				CmptFinishModel cmptFinishModel;
				try {
					cmptFinishModel = new Gson().fromJson(jsonString, CmptFinishModel.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(16);
					return;
				}
				if (cmptFinishModel != null && cmptFinishModel.getStatus() == 0) {
					Message msg = new Message();
					msg.obj = cmptFinishModel;
					msg.what = 14;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(15);
				}
			}
		});
	}
}
