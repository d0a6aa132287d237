/*
 * Client for the competition switch endpoints. It can read all switch states, change one switch by
 * type, or post a full set of switch values. Each call sends one asynchronous xUtils request and
 * answers through the caller's Handler with a what code. The context of the request (switch type,
 * requested value, checked flag) is put into the Message before sending, so the handler can match
 * the reply to the control that triggered it. The only state is the lazily created singleton.
 */
package com.neusoft.belvalix.timer.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.neusoft.belvalix.timer.utils.ConstantUrl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大会开关 webservice
 */
public class RaceOpenProtocol {
    /**
     * Created on first use by getInstance and never replaced.
     */
    private static RaceOpenProtocol cmptProtocol;

    private RaceOpenProtocol(){}

    public static RaceOpenProtocol getInstance(){
        // Double-checked creation locked on Context.class, the same lock object PackageProtocol
        // uses, so creation of the two singletons is serialized.
        if (cmptProtocol == null){
            synchronized(Context.class){
                if (cmptProtocol == null){
                    cmptProtocol = new RaceOpenProtocol();
                }
            }
        }
        return cmptProtocol;
    }

    /**
     * 获取大会全部开关的状态
     * @param cmptId
     *              大会id
     * @param handler
     *              处理类
     */
    public void getRaceOpenStatus(String cmptId, final Handler handler){
        // cmptId is appended raw to the GET query, so it is sent exactly as given, with no
        // encoding.
        String query = "?cmptId="+cmptId;
        HttpUtils utils = new HttpUtils();
        utils.configTimeout(60000);
        utils.configSoTimeout(60000);
        // Both GET methods here ask xUtils for up to 3 retries; setOpened does not.
        utils.configRequestRetryCount(3);
        utils.send(HttpRequest.HttpMethod.GET, ConstantUrl.GET_RACEOPENSTATUS+query, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // A transport failure, an empty body and both kinds of parse failure post 42.
                handler.sendEmptyMessage(42);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    if (TextUtils.isEmpty(result)){
                        XLog.d("getRaceOpenStatus 返回值为空");
                        handler.sendEmptyMessage(42);
                        return;
                    }
                    XLog.d("getRaceOpenStatus "+result);
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    Message msg = new Message();
                    if (status == 0){
                        // 成功
                        String mapString = object.getString("response");
                        XLog.d("getRaceOpenStatus mapString ="+mapString);
                        HashMap map = new Gson().fromJson(mapString, HashMap.class);
                        XLog.d("getRaceOpenStatus map ="+map);
                        msg.what = 41;
                        msg.obj = map;
                    } else {
                        // 失败
                        msg.what = 43;
                        // The failure path needs message; if it is absent, the JSONException catch
                        // posts 42 instead of 43.
                        msg.obj = object.getString("message");
                    }
                    handler.sendMessage(msg);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(42);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(42);
                }
            }
        });
    }

    /**
     * 服务器设置开关状态
     * @param cmptId
     * @param type
     *              开关类型
     * @param updateStatus
     *                设置的开关状态
     * @param handler
     *                处理类对象
     */
    public void updateRaceOpenStatus(int cmptId,final int type,final int updateStatus, final Handler handler){
        // arg1 holds the switch type and arg2 the requested state, so the handler knows which
        // switch a 44 or 46 refers to. The failure and empty-body paths post bare 45 messages and
        // lose both values.
        final Message msg = new Message();
        msg.arg1 = type;
        msg.arg2 = updateStatus;

        // The query is built from the three ints. For example, cmptId 12, type 3 and updateStatus
        // 1 give "?cmptId=12&type=3&updateStatus=1".
        String query = "?cmptId=" + cmptId;
        query += "&type=" + type;
        query += "&updateStatus=" + updateStatus;

        HttpUtils utils = new HttpUtils();
        utils.configTimeout(60000);
        utils.configSoTimeout(60000);
        utils.configRequestRetryCount(3);
        utils.send(HttpRequest.HttpMethod.GET, ConstantUrl.UPDATE_RACEOPENSTATUS+query, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                handler.sendEmptyMessage(45);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    if (TextUtils.isEmpty(result)){
                        XLog.d("updateRaceOpenStatus 返回值为空");
                        handler.sendEmptyMessage(45);
                        return;
                    }
                    XLog.d("updateRaceOpenStatus "+result);
                    JSONObject obj = new JSONObject(result);
                    int status = obj.getInt("status");
                    if (status == 0){
                        msg.what = 44;
                    } else {
                        msg.what = 46;
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure posts 42, not the 45 used for transport failures.
                    handler.sendEmptyMessage(42);
                }
            }
        });
    }

    /**
     * 设置大会开关
     * @param cmptId
     *          大会id
     * @param opened
     * @param isSetRank
     * @param gpsLived
     *          GPS直播
     * @param videoLived
     *          视频直播
     * @param isPublish
     *          大于 0 时才上传
     * @param rankShow
     *          不小于 0 时才上传
     * @param changeType
     *          开关类型，原样放入 msg.arg1
     * @param isChecked
     *          原样放入 msg.obj
     * @param handler
     *          处理
     */
    public void setOpened(int cmptId,int opened,int isSetRank,int gpsLived,int videoLived,int isPublish,int rankShow
            , final int changeType,final boolean isChecked, final Handler handler){
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        params.addBodyParameter("cmptId",String.valueOf(cmptId));
        // When opened is 0, only cmptId and opened are sent and every other flag is ignored. Any
        // other value sends the full set of switches.
        if(opened == 0){
            params.addBodyParameter("opened",String.valueOf(opened));
        } else {
            params.addBodyParameter("opened",String.valueOf(opened));
            params.addBodyParameter("isSetRank",String.valueOf(isSetRank));
            params.addBodyParameter("gpsLived",String.valueOf(gpsLived));
            params.addBodyParameter("videoLived",String.valueOf(videoLived));
            // isPublish is sent only when positive and rankShow only when zero or more. So
            // isPublish 0 and rankShow -1 are both left out, while rankShow 0 is sent.
            if (isPublish > 0){
                params.addBodyParameter("isPublish",String.valueOf(isPublish));
            }
            if (rankShow >= 0){
                params.addBodyParameter("rankShow",String.valueOf(rankShow));
            }
        }
        XLog.d("setOpened cmptId = "+cmptId+",opened= "+opened+",isSetRank="+isSetRank+",gpsLived = "+gpsLived
                +",videoLived="+videoLived+",isPublish="+isPublish+",rankShow="+rankShow + ",type = " + changeType + ",checked="+isChecked);
        // One Message carries changeType in arg1 and the boxed isChecked flag in obj through every
        // outcome (58, 59 or 60). This lets the handler find the switch and the state the user
        // asked for. Each reply uses this message once.
        final Message message = new Message();
        message.arg1 = changeType;
        message.obj = isChecked;

        HttpUtils client = new HttpUtils();
        client.configTimeout(60000);
        client.configSoTimeout(60000);

        client.send(HttpRequest.HttpMethod.POST, ConstantUrl.SET_OPENED, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                message.what = 59;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    if (TextUtils.isEmpty(result)){
                        XLog.d("setOpened 返回值为空");
                        message.what = 59;
                        handler.sendMessage(message);
                        return;
                    }
                    XLog.d("setOpened "+result);
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 0){
                        // openedStatus is optional. If it is missing, the inner catch keeps the
                        // result a success, and arg2 keeps the default 0 of a new Message.
                        try{
                            int openedStatus = object.getInt("openedStatus");
                            message.arg2 = openedStatus;
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                        message.what = 58;
                    } else {
                        message.what = 60;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = 59;
                    handler.sendMessage(message);
                }
            }
        });
    }
}
