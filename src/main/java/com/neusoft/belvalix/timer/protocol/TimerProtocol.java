/*
 * Wraps the backend HTTP calls the timer app makes about a competition and its checkpoints:
 * reading and writing the device's RFID checkpoint configuration, listing checkpoints, downloading
 * and storing the enrolled people, looking up one enrollment and changing its rescue phone. Every
 * method builds its own client with 60-second timeouts and sends the request asynchronously.
 * Results come back only as a Message posted to the caller's Handler, so the caller must switch on
 * msg.what and read obj or arg1. Each call has its own pair of success and failure codes, and
 * several share the what code 1005 for that server status. getEnrollList also writes the
 * downloaded people into the local SQLite store before it signals success.
 */
package com.neusoft.belvalix.timer.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;
import com.belvalix.monitor.gsocket.BelvalixMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.neusoft.belvalix.timer.domain.entity.CheckPoint;
import com.neusoft.belvalix.timer.domain.entity.EnrollPersonBean;
import com.neusoft.belvalix.timer.protocol.json.GetEnrollInfoResponse;
import com.neusoft.belvalix.timer.protocol.json.GueryCmptUhfConfigResponse;
import com.neusoft.belvalix.timer.protocol.json.UpdUhfCPParam;
import com.neusoft.belvalix.timer.protocol.json.UpdateRescuePhoneResponse;
import com.neusoft.belvalix.timer.utils.AppUtils;
import com.neusoft.belvalix.timer.utils.SqliteUtil;
import com.neusoft.belvalix.timer.utils.ConstantUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the one shared instance, so any caller may use it after getInstance(); each
 * request carries its own Handler.
 */
public class TimerProtocol {

    /**
     * Created lazily on the first getInstance() call and kept for the life of the process.
     */
    private static TimerProtocol timerProtocol;

    private TimerProtocol() {
    }

    /**
     * Double-checked creation: the first check skips the lock once the instance exists. The second
     * check, inside the lock on the Context class object, stops two threads that both saw null
     * from each building an instance.
     */
    public static TimerProtocol getInstance() {
        if (timerProtocol == null) {
            synchronized (Context.class) {
                if (timerProtocol == null) {
                    timerProtocol = new TimerProtocol();
                }
            }
        }
        return timerProtocol;
    }

    /**
     * 查询设备RFID配置息
     *
     * @param cmptId
     * @param handler
     */
    public void queryCmptUhfConfig(String cmptId, final Handler handler) {
        // A new client for every call, so timeouts and retry counts set here never carry over to
        // another request.
        HttpUtils httpUtils = new HttpUtils();
        // 60 * 1000 = 60000 ms, used both as the connection timeout and, on the next line, as the
        // socket read timeout.
        httpUtils.configTimeout(60 * 1000);
        httpUtils.configSoTimeout(60 * 1000);
        httpUtils.configRequestRetryCount(3);
        // The query string is built by hand. For cmptId "12" the URL becomes QUERY_CMPT_UHF_CONFIG
        // + "?cmptId=12&appId=...&t=" followed by the current time in milliseconds, so no two
        // request URLs are the same.
        StringBuilder builder = new StringBuilder(ConstantUrl.QUERY_CMPT_UHF_CONFIG + "?cmptId=" + cmptId);
        builder.append("&");
        builder.append("appId");
        builder.append("=");
        builder.append("YOUR_UHF_APP_ID");
        builder.append("&");
        builder.append("t");
        builder.append("=");
        builder.append(System.currentTimeMillis());
        XLog.d("查询设备列表url " + builder);
        // send returns at once; these callbacks run later, which is why the handler is final and
        // captured rather than returned.
        httpUtils.send(HttpRequest.HttpMethod.GET, builder.toString(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String rsp = responseInfo.result;
                XLog.d("queryCmptUhfConfig " + rsp);
                // An empty body is reported exactly like a transport failure, with what 90 and no
                // obj.
                if (TextUtils.isEmpty(rsp)) {
                    handler.sendEmptyMessage(90);
                } else {
                    GueryCmptUhfConfigResponse json;
                    try {
                        // A body that is not valid JSON for the response type also ends in 90. The
                        // return keeps the status checks below from running without a parsed
                        // object.
                        json = new Gson().fromJson(rsp, GueryCmptUhfConfigResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(90);
                        return;
                    }
                    // Only status 0 counts as success: what 89 with the whole parsed response as
                    // obj.
                    if (json.getStatus() == 0) {
                        //请求成功
                        Message msg = Message.obtain();
                        msg.what = 89;
                        msg.obj = json;
                        handler.sendMessage(msg);
                    } else if (json.getStatus() == 1005) {
                        // Status 1005 gets its own what code 1005 with no obj, so the caller can
                        // tell it apart from other refusals.
                        Message message = Message.obtain();
                        message.what = 1005;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(90);
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception,
                                  String msg) {
                // Network and HTTP errors fall into the same code 90 as empty or bad bodies; the
                // library's reason is only logged.
                exception.printStackTrace();
                XLog.d("queryCmptUhfConfig出错，原因： " + msg);
                handler.sendEmptyMessage(90);
            }
        });

    }

    /**
     * 配置一体机RFID
     *
     * @param upCheckList
     * @param handler
     */
    public void updUhfCP(UpdUhfCPParam upCheckList, final Handler handler) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(60 * 1000);
        httpUtils.configSoTimeout(60 * 1000);
        httpUtils.configRequestRetryCount(3);
        // The whole parameter object is serialized to JSON and sent as the single GET query
        // parameter infoList, leaving the encoding to RequestParams.
        String upCheck = new Gson().toJson(upCheckList);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("infoList", upCheck);
        // The logged URL is assembled here only for the log; the real URL is built by the library
        // from the base URL and params.
        XLog.d("一体机设备CP点配置url " + ConstantUrl.UP_UHF_CP + "?infoList=" + upCheck);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUrl.UP_UHF_CP, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String rsp = responseInfo.result;
                XLog.d("updUhfCP " + rsp);
                // One Message serves every branch and is sent once at the end. The parse-error
                // branch sends it early and returns, so it is never sent twice.
                Message message = Message.obtain();
                if (TextUtils.isEmpty(rsp)) {
                    message.what = 92;
                    message.obj = "接口返回异常，稍后重试！";
                } else {
                    BaseResponse json;
                    try {
                        json = new Gson().fromJson(rsp, BaseResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        message.what = 92;
                        message.obj = "接口返回异常，稍后重试！";
                        handler.sendMessage(message);
                        return;
                    }
                    // Here status is a String, so success is the text "0", compared with
                    // TextUtils.equals.
                    String status = json.getStatus();
                    if (TextUtils.equals("0", status)) {
                        message.what = 91;
                        message.obj = json;
                    } else if (json.getStatus().equals(String
                            .valueOf(1005))) {
                        // Success (91) carries the BaseResponse as obj. Every failure uses 92 with
                        // a String obj the caller can show directly.
                        message.what = 92;
                        message.obj = "设备授权失败，稍后重试！";
                    } else if (!TextUtils.isEmpty(json.getMessage())) {
                        message.what = 92;
                        message.obj = json.getMessage();
                    } else if (!TextUtils.isEmpty(json.getMsg())) {
                        message.what = 92;
                        message.obj = json.getMsg();
                    } else {
                        message.what = 92;
                        message.obj = "接口返回异常，稍后重试！";
                    }
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(HttpException exception,
                                  String msg) {
                exception.printStackTrace();
                XLog.d("updUhfCP出错，原因： " + msg);
                Message message = Message.obtain();
                message.what = 92;
                // On transport failure obj is the library's error string, so code 92 always
                // carries a String.
                message.obj = msg;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 获取CP点列表
     *
     * @param cmptId
     * @param handler
     */
    public void getCpList(final int cmptId, final Handler handler) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(60 * 1000);
        httpUtils.configSoTimeout(60 * 1000);
        httpUtils.configRequestRetryCount(3);
        // cmptId is an int here and is also echoed back in the result; the device id comes from
        // BelvalixMessage.LOCAL_DEVICE_ID.
        StringBuilder builder = new StringBuilder(ConstantUrl.CHECKPOINTER_LIST + "?cmptId=" + cmptId);
        builder.append("&");
        builder.append("appId");
        builder.append("=");
        builder.append("YOUR_APP_ID");
        builder.append("&");
        builder.append("deviceId");
        builder.append("=");
        builder.append(BelvalixMessage.LOCAL_DEVICE_ID);
        httpUtils.send(HttpRequest.HttpMethod.GET, builder.toString(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                exception.printStackTrace();
                // 48 covers transport failures, empty bodies and responses that cannot be parsed.
                handler.sendEmptyMessage(48);
            }

            @Override
            public void onSuccess(ResponseInfo<String> r) {
                // The response is handed to AppUtils.getServerTimeDelta before the body is
                // checked, so this happens even when the body is empty.
                AppUtils.getServerTimeDelta(r);
                String result = r.result;
                if (TextUtils.isEmpty(result)) {
                    XLog.d("getCpList 返回值为空");
                    handler.sendEmptyMessage(48);
                    return;
                } else {
                    XLog.d("getCpList " + result);
                    try {
                        // Parsed with org.json: a missing or non-integer status, or a missing
                        // checkList, throws JSONException and is reported as 48.
                        JSONObject rep = new JSONObject(result);
                        int statue = rep.getInt("status");
                        if (statue == 0) {
                            JSONArray checkList = rep.getJSONArray("checkList");
                            // An empty checkList is a distinct result, 50, separate from a
                            // non-zero status, which gives 49.
                            if (checkList.length() > 0) {
                                List<CheckPoint> cmtPtList = new ArrayList<CheckPoint>();
                                for (int i = 0, length = checkList.length(); i < length; i++) {
                                    // Each element must have an integer checkId and a checkName.
                                    // If one element lacks them the whole list is dropped with 48;
                                    // nothing partial is sent.
                                    int id = checkList.getJSONObject(i).getInt("checkId");
                                    String name = checkList.getJSONObject(i).getString("checkName");
                                    CheckPoint cmtPt = new CheckPoint(cmptId, id, name);
                                    cmtPtList.add(cmtPt);
                                }
                                // Success is what 47 with the checkpoints as obj, in server order.
                                // arg1 repeats cmptId so a handler serving several competitions
                                // knows which list arrived.
                                Message msg = new Message();
                                msg.obj = cmtPtList;
                                msg.what = 47;
                                msg.arg1 = cmptId;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(50);
                            }
                        } else if (statue == 1005) {
                            Message message = new Message();
                            message.what = 1005;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(49);
                        }
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(48);
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(48);
                    }
                }
            }
        });


    }

    /**
     * 从服务器获取签到人员列表
     *
     * @param cmdPtId
     * @param handler
     */
    public void getEnrollList(final int cmdPtId, final Handler handler) {
        // 利用RequestParams将body数据放入请求体中
        RequestParams params = new RequestParams();
        // Parameters go into a form-encoded POST body instead of the query string, unlike the two
        // GET calls above.
        params.addHeader("Content-Type",
                "application/x-www-form-urlencoded; charset=utf-8");
        params.addBodyParameter("cmptId", String.valueOf(cmdPtId));
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("deviceId", BelvalixMessage.LOCAL_DEVICE_ID);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(60 * 1000);
        httpUtils.configSoTimeout(60 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.GET_MARKNO, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                exception.printStackTrace();
                handler.sendEmptyMessage(53);

            }

            @Override
            public void onSuccess(ResponseInfo<String> r) {
                // As in getCpList, the response goes to AppUtils.getServerTimeDelta before the
                // body is looked at.
                AppUtils.getServerTimeDelta(r);
                String result = r.result;
                if (TextUtils.isEmpty(result)) {
                    XLog.d("getEnrollList 返回值为空");
                    handler.sendEmptyMessage(53);
                    return;
                } else {
                    XLog.d("getEnrollList " + result);
                    try {
                        JSONObject rep = new JSONObject(result);
                        int statue = rep.getInt("status");
                        if (statue == 0) {
                            // The memberList value is taken as JSON text and handed to Gson with a
                            // TypeToken, because the element type is erased at runtime and Gson
                            // needs the full ArrayList<EnrollPersonBean> type.
                            String memberList = rep.getString("memberList");
                            Message msg = new Message();
                            Gson gson = new Gson();
                            ArrayList<EnrollPersonBean> cmtPtList = gson
                                    .fromJson(
                                            memberList,
                                            new TypeToken<ArrayList<EnrollPersonBean>>() {
                                            }.getType());
                            // A non-empty list is written to the local database under cmdPtId
                            // before what 51 is sent. The list is not attached to the message, so
                            // the handler reads it back from the store. A null or empty list gives
                            // 52 and leaves the store untouched.
                            if (cmtPtList != null && cmtPtList.size() > 0) {
                                SqliteUtil.saveEnrollListToLocalDB(cmdPtId, cmtPtList);
                                msg.what = 51;
                            } else {
                                msg.what = 52;
                            }
                            handler.sendMessage(msg);
                        } else if (statue == 1005) {
                            Message message = new Message();
                            message.what = 1005;
                            handler.sendMessage(message);
                        } else {
                            // Any other non-zero status gives 54. Transport and parse failures
                            // give 53, so the caller can tell a refusal from a broken reply.
                            handler.sendEmptyMessage(54);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(53);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(53);
                    }
                }

            }
        });

    }

    /**
     * 修改救援电话
     *
     * @param cmptId
     * @param markNo      标签编号
     * @param remarkNum
     * @param remarkValue
     * @param handler
     */
    public void updateRescuePhone(String cmptId, String markNo, String remarkNum,
                                  String remarkValue, final Handler handler) {
        // All values, including the device id, go in the POST form body. The outcome is only ever
        // 85, 86 or 1005, with no obj.
        RequestParams params = new RequestParams();
        params.addBodyParameter("cmptId", cmptId);
        params.addBodyParameter("markNo", markNo);
        params.addBodyParameter("remarkNum", remarkNum);
        params.addBodyParameter("remarkValue", remarkValue);
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("deviceId", BelvalixMessage.LOCAL_DEVICE_ID);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(60 * 1000);
        httpUtils.configSoTimeout(60 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.UPDATE_RESCUE_PHONE, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                exception.printStackTrace();
                handler.sendEmptyMessage(86);
            }

            @Override
            public void onSuccess(ResponseInfo<String> r) {
                String result = r.result;
                if (TextUtils.isEmpty(result)) {
                    handler.sendEmptyMessage(86);
                } else {
                    UpdateRescuePhoneResponse json;
                    try {
                        json = new Gson().fromJson(result, UpdateRescuePhoneResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(86);
                        return;
                    }
                    // Unlike updUhfCP, this response type's status is numeric, so it is compared
                    // as an int.
                    if (json.getStatus() == 0) {
                        handler.sendEmptyMessage(85);
                    } else if (json.getStatus() == 1005) {
                        Message message = new Message();
                        message.what = 1005;
                        handler.sendMessage(message);
                    } else {
                        // Any status other than 0 and 1005 gives the same code 86 as a network
                        // failure, so the server's reason is not passed on.
                        handler.sendEmptyMessage(86);
                    }
                }

            }
        });
    }

    /**
     * 查询报名信息
     *
     * @param cmptId
     * @param markNo  标签编号
     * @param handler
     */
    public void getEnrollInfo(String cmptId, String markNo, final Handler handler) {
        // Looks up one enrollment by competition and tag number; success is 87, failure 88, and
        // status 1005 is forwarded as 1005.
        RequestParams params = new RequestParams();
        params.addBodyParameter("cmptId", cmptId);
        params.addBodyParameter("markNo", markNo);
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("deviceId", BelvalixMessage.LOCAL_DEVICE_ID);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(60 * 1000);
        httpUtils.configSoTimeout(60 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.GET_ENROLLINFO, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> r) {
                String result = r.result;
                if (TextUtils.isEmpty(result)) {
                    handler.sendEmptyMessage(88);
                } else {
                    GetEnrollInfoResponse json;
                    try {
                        json = new Gson().fromJson(result, GetEnrollInfoResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(88);
                        return;
                    }
                    // Success needs both status 0 and a non-null content. Status 0 with null
                    // content falls into this branch, is not 1005, and therefore gives 88.
                    if (json.getContent() == null || json.getStatus() != 0) {
                        if (json.getStatus() == 1005) {
                            Message message = new Message();
                            message.what = 1005;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(88);
                        }
                    } else {
                        // Only the content object, not the whole response, is passed as obj with
                        // 87.
                        Message message = Message.obtain();
                        message.what = 87;
                        message.obj = json.getContent();
                        handler.sendMessage(message);

                    }
                }

            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                exception.printStackTrace();
                // As in the other calls, the transport error text is not sent to the handler; only
                // code 88 arrives.
                handler.sendEmptyMessage(88);
            }
        });

    }

}
