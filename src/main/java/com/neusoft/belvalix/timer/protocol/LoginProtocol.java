/*
 * Logs in, loads the organisation's race list and checks for an app update, each as an
 * asynchronous xUtils HttpUtils request whose callback reports to a Handler by what code. Every
 * successful response is handed to AppUtils.getServerTimeDelta before its body is looked at. Both
 * login and getRaceInfo pass status 1005 on as what 1005 with no payload. checkVersion sends a
 * message, what 55, only for a reply with status 0, and merely logs every other outcome.
 */
package com.neusoft.belvalix.timer.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.gsocket.BelvalixMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.neusoft.belvalix.timer.domain.RaceInfoModel;
import com.neusoft.belvalix.timer.domain.entity.CmptAndActivityBean;
import com.neusoft.belvalix.timer.utils.AppUtils;
import com.neusoft.belvalix.timer.utils.ConstantUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProtocol {
	private static LoginProtocol loginProtocol;

	private LoginProtocol(){

	}

	public static LoginProtocol getInstance(){
		if(loginProtocol==null){
			// Double-checked creation locking on Context.class; the inner null check stops a
			// second instance when two first calls race.
			synchronized (Context.class) {
				if(loginProtocol==null){
					loginProtocol=new LoginProtocol();
				}
			}
		}
		return loginProtocol;
	}

	/**
	 * 登录操作
	 */
	public void login(String account, String pwd,final Handler handler) {
		// Posts phone, pwd, appId and LOCAL_DEVICE_ID as a form. Outcomes are 2 with the user map,
		// 1005 for that status, and 3 for a failed request (no obj) or another status (server msg
		// as obj). An empty body or bad JSON gives 4.
		RequestParams params=new RequestParams();
		params.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		params.addBodyParameter("phone", account);
		params.addBodyParameter("pwd", pwd);
		params.addBodyParameter("appId", "YOUR_APP_ID");
		params.addBodyParameter("deviceId", BelvalixMessage.LOCAL_DEVICE_ID);

		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configTimeout(60*1000);
		httpUtils.configSoTimeout(60*1000);
		httpUtils.configRequestRetryCount(3);
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.LOGIN, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String arg1) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// Runs before the empty check, so it sees every successful response, even one with
				// no body.
				AppUtils.getServerTimeDelta(info);
				String jsonString=info.result;
				if( TextUtils.isEmpty(jsonString)){
					XLog.d("login 返回值为空");
					handler.sendEmptyMessage(4);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					int status = jsonObject.getInt("status");
					if(status==0){
						JSONObject content=jsonObject.getJSONObject("content");
						// getString throws JSONException when content or any of these keys is
						// missing, which sends 4 and skips the cache write below.
						String orgId=content.getString("orgId");
						String userName=content.getString("userName");
						String userId=content.getString("userId");
						//将userID存到本地
						CacheDoubleStaticUtils.put("userId",userId);
						HashMap<String, String> map=new HashMap<>();
						map.put("orgId",orgId);
						map.put("userName", userName);
						map.put("userId",userId);

						Message msg=new Message();
						msg.what = 2;
						msg.obj = map;
						handler.sendMessage(msg);
					}else if(status==1005){
						Message msg=new Message();
						msg.what = 1005;
						handler.sendMessage(msg);
					}else{
						// A nonzero status without a msg key throws here and ends as code 4 rather
						// than 3.
						String message=jsonObject.getString("msg");

						Message msg=new Message();
						msg.obj = message;
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(4);
					e.printStackTrace();
				}
			}
		});
	}



	/**
	 * 获取赛事接口
	 */
	public void getRaceInfo(String orgId, String startTime, String endTime, final Handler handler) {

		// Posts orgId, the start and end bounds, appId and LOCAL_DEVICE_ID. The callback sends 5
		// with the merged list, 6 when all three lists are null or empty, 1005 for that status,
		// and 7 for a failed request, an empty body or malformed JSON.
		RequestParams params=new RequestParams();
		params.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		params.addBodyParameter("orgId", orgId);
		params.addBodyParameter("start", startTime);
		params.addBodyParameter("end", endTime);
		params.addBodyParameter("appId", "YOUR_APP_ID");
		params.addBodyParameter("deviceId", BelvalixMessage.LOCAL_DEVICE_ID);

		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configTimeout(60*1000);
		httpUtils.configSoTimeout(60*1000);
		httpUtils.configRequestRetryCount(3);
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.RACE_INFO,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				handler.sendEmptyMessage(7);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				AppUtils.getServerTimeDelta(info);
				String jsonString=info.result;
				if( TextUtils.isEmpty(jsonString)){
					XLog.d("getRaceInfo 返回值为空");
					handler.sendEmptyMessage(7);
					return;
				}
				XLog.d("getRaceInfo "+jsonString);
				Gson gson=new Gson();
				try {
					RaceInfoModel raceInfoModel=gson.fromJson(jsonString, RaceInfoModel.class);
					// 1005 is the only status checked; any other reply goes on to be read as race
					// lists.
					if(raceInfoModel.getStatus()==1005){
						Message msg=new Message();
						msg.what=1005;
						handler.sendMessage(msg);
						return;
					}
					List<CmptAndActivityBean> ongoingRaceList = raceInfoModel.getOngoingRaceList();
					List<CmptAndActivityBean> notStartedRaceList = raceInfoModel.getNotStartedRaceList();
					List<CmptAndActivityBean> alreadyEndedRaceList = raceInfoModel.getAlreadyEndedRaceList();
					// The lists are merged in a fixed order: not started, then ongoing, then
					// ended. For example, 2, 1 and 3 entries give a 6-item list with the ongoing
					// race at index 2.
					List<CmptAndActivityBean> totalList=new ArrayList<>();
					if(notStartedRaceList!=null && notStartedRaceList.size()>0){
						totalList.addAll(notStartedRaceList);
					}
					if(ongoingRaceList!=null && ongoingRaceList.size()>0){
						totalList.addAll(ongoingRaceList);
					}
					if(alreadyEndedRaceList!=null && alreadyEndedRaceList.size()>0){
						totalList.addAll(alreadyEndedRaceList);
					}
					Message msg=new Message();
					if(totalList.size()>0){
						msg.obj = totalList;
						msg.what = 5;
					}else{
						msg.what = 6;
					}
					handler.sendMessage(msg);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				}
			}
		});
	}

	/**
	 * 检测版本更新
	 */
	public void checkVersion(String versionCode, final Handler handler) {
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configTimeout(60*1000);
		httpUtils.configSoTimeout(60*1000);
		httpUtils.configRequestRetryCount(3);
		// versionCode is appended without URL encoding, next to the fixed type=2, so it must hold
		// only URL-safe characters.
		String url = ConstantUrl.CHECK_VERSION+"?v="+versionCode+"&type=2";

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				// No message is sent on failure, so a handler waiting for 55 receives nothing when
				// the check fails.
				XLog.d("checkVersion 检测版本出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				AppUtils.getServerTimeDelta(info);
				String jsonString=info.result;
				if( TextUtils.isEmpty(jsonString)){
					XLog.d("checkVersion 返回值为空");
					return;
				}
				XLog.d("checkVersion "+jsonString);

				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					int status = jsonObject.getInt("status");
					// Only status 0 produces a message; an empty body, another status or a parse
					// error is only logged.
					if(status==0){
						int hasNew = jsonObject.getInt("hasNew");

						// what is 55 and arg1 carries hasNew; obj holds the map of url, desc,
						// version and isForce only when hasNew is 1, and stays null otherwise.
						Message msg=new Message();
						if(hasNew==1){
							//升级
							HashMap<String,Object> newApkContent=new HashMap<>();
							JSONObject content=jsonObject.getJSONObject("content");
							String url = content.getString("url");
							String desc = content.getString("desc");
							String version = content.getString("version");
							// A missing content object or field throws JSONException, so an
							// announced update with incomplete data sends no message at all.
							int isForce = content.getInt("isForce");

							newApkContent.put("url", url);
							newApkContent.put("desc", desc);
							newApkContent.put("isForce", isForce);
							newApkContent.put("version", version);

							msg.obj = newApkContent;
						}
						msg.what = 55;
						msg.arg1=hasNew;
						handler.sendMessage(msg);

					}else{
						XLog.d("checkVersion 检测版本状态为1");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					XLog.d("checkVersion 解析json出错");
				}
			}
		});
	}

}
