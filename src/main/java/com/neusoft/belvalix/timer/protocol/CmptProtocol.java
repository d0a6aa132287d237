/*
 * Sends two kinds of HTTP requests with xUtils HttpUtils and reports every outcome to the caller's
 * Handler as a Message whose what code names the result. getRoadInfo posts form fields, returns at
 * once and delivers a parsed CmptSubModel from its callback. timeSet issues one blocking GET per
 * road entry and sends a single summary code after all of them. One lazily created instance is
 * shared through getInstance; it holds no request state, so each call builds its own HttpUtils.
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.neusoft.belvalix.timer.domain.CmptModel;
import com.neusoft.belvalix.timer.domain.CmptSubModel;
import com.neusoft.belvalix.timer.utils.ConstantUrl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CmptProtocol {
	/**
	 * Lazily created shared instance; the constructor is private, so getInstance is the only way
	 * to obtain one.
	 */
	private static CmptProtocol cmptProtocol;

	private CmptProtocol() {

	}
	
	public static CmptProtocol getInstance(){
		if(cmptProtocol==null){
			// Locks on Context.class; the repeated null check inside the lock stops a thread that
			// waited here from building a second instance after another thread already did.
			synchronized (Context.class) {
				if(cmptProtocol==null){
					cmptProtocol=new CmptProtocol();
				}
			}
		}
		return cmptProtocol;
	}

	/**
	 * Posts cmptId (filled from orgId), keyword and level as a form. The callback later sends what
	 * 8 with the CmptSubModel as obj, or 9 when status is 0 but no cmpt object came back. It sends
	 * 10 for a transport failure, an empty body, unparsable JSON, a null model or a nonzero
	 * status.
	 */
	public void getRoadInfo(String orgId, String keyword,String level, final Handler handler) {
		RequestParams params=new RequestParams();
		params.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		params.addBodyParameter("cmptId", orgId);
		params.addBodyParameter("keyword", keyword);
		params.addBodyParameter("level", level);
		
		XLog.d("getRoadInfo "+params.toString());

		HttpUtils utils=new HttpUtils();
		// Connect and read timeouts are both 60 000 ms, and a failed request is retried up to 3
		// times before onFailure runs.
		utils.configTimeout(60*1000);
		utils.configSoTimeout(60*1000);
		utils.configRequestRetryCount(3);
		utils.send(HttpRequest.HttpMethod.POST, ConstantUrl.GET_CMPT,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String arg1) {
				e.printStackTrace();
				handler.sendEmptyMessage(10);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String result=info.result;
				if(TextUtils.isEmpty(result)){
					XLog.d("getRoadInfo 返回值为空");

					handler.sendEmptyMessage(10);
					return;
				}

				XLog.d("getRoadInfo "+result);
				CmptModel cmptModel;
				try {
					// Catching JsonParseException turns malformed JSON into the same code 10 as a
					// failed request, instead of an exception escaping the callback.
					cmptModel=new Gson().fromJson(result, CmptModel.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(10);
					return;
				}

				XLog.d("getRoadInfo cmptModel = "+cmptModel);
				// Status 0 is the only success value; a null model or any other status takes the
				// else branch and reports 10.
				if(cmptModel!=null && cmptModel.getStatus()==0){
					CmptSubModel cmptSub=cmptModel.getCmpt();
					if(cmptSub!=null){
						XLog.d("getRoadInfo cmptSub ="+cmptSub.toString());
						Message message=new Message();
						message.what=8;
						message.obj=cmptSub;
						handler.sendMessage(message);
					}else{
						XLog.d("getRoadInfo cmptSub = 空");
						handler.sendEmptyMessage(9);
					}
				}else{
					XLog.d("getRoadInfo Status = 0 /// cmptModel = null");
					handler.sendEmptyMessage(10);
				}
			}
		});
	}

	/**
	 * 设置时间的接口
	 */
	public void timeSet(int cmptId, String startTime, List<HashMap<String, Object>> list, Handler handler){

		// Blocks the calling thread while it sends one GET per map in list, in order. For each
		// road it records 0 for HTTP 200 with status 0, and -1 for another HTTP code, an empty
		// body or a nonzero status. It records -2 when encoding, the request, reading or JSON
		// parsing throws.
		String urlString = ConstantUrl.TIME_SET;
		List<Integer> dataList=new ArrayList<>();

		// Each map must hold String values (or null) under roadId and segId, because they are cast
		// before being appended; only startTime is URL-encoded.
		for(HashMap<String, Object> roadMap: list){
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("?");
				sb.append("cmptId=" + cmptId);
				sb.append("&roadId=" + (String)roadMap.get("roadId"));
				sb.append("&segId=" + (String)roadMap.get("segId"));
				sb.append("&startTime=" + URLEncoder.encode(startTime, "utf-8"));

				XLog.d("StringBuilder "+sb.toString());

				HttpUtils utils=new HttpUtils();
				utils.configTimeout(60*1000);
				utils.configSoTimeout(60*1000);
				ResponseStream stream=utils.sendSync(HttpRequest.HttpMethod.GET, urlString+sb.toString());
				int codeStatus=stream.getStatusCode();

				if(codeStatus==200){
					String result=stream.readString();
					if(TextUtils.isEmpty(result)){
						XLog.d("timeSet 返回值为空");
						dataList.add(-1);
						// continue skips the JSON parse; the -1 is already recorded, so each road
						// still contributes exactly one entry.
						continue;
					}
					XLog.d("timeSet "+result.toString());

					JSONObject jsonResult = new JSONObject(result);

					if (jsonResult.getInt("status") == 0) {
						dataList.add(0);
					}else{
						dataList.add(-1);
					}
				}else{
					dataList.add(-1);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				dataList.add(-2);
			} catch (HttpException e) {
				e.printStackTrace();
				dataList.add(-2);
			} catch (IOException e) {
				e.printStackTrace();
				dataList.add(-2);
			} catch (JSONException e) {
				e.printStackTrace();
				dataList.add(-2);
			}

		}

		// Sends 34 only when every entry is 0, and 35 otherwise. For example, results [0, -2, 0]
		// stop the scan at -2 and send 35. An empty list leaves flag false and also sends 35.
		if(dataList.size()==list.size()){
			boolean flag=false;
			for(Integer i:dataList){
				if(i==0){
					flag=true;
				}else{
					flag=false;
					break;
				}
			}
			if(flag){
				handler.sendEmptyMessage(34);
			}else{
				handler.sendEmptyMessage(35);
			}
		}else{
			handler.sendEmptyMessage(33);
		}

	}
}
