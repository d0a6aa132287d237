/*
 * Sends every score-related HTTP request (rankings lists, score pages, score details, total-time
 * upload and delete, team member details and validity changes) and reports each outcome to the
 * caller's Handler as a numeric message code. Each public method builds its own RequestParams and
 * HttpUtils, sends an asynchronous POST, and returns at once. The callback then turns the reply
 * into one or more Handler messages. Empty bodies, parse errors and transport failures all fall
 * into one failure code per method. A nonzero server status gets its own code. The class keeps no
 * state of its own; the only shared state is the caller-supplied listMap in getList and
 * AppApplication.LAST_AUTO_UPLOAD_RECORD_TIME, which both upload methods write.
 */
package com.neusoft.belvalix.timer.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.AppApplication;
import com.belvalix.monitor.gsocket.BelvalixMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.neusoft.belvalix.timer.domain.ListModel;
import com.neusoft.belvalix.timer.domain.ScoreDetailModel;
import com.neusoft.belvalix.timer.domain.ScoreModel;
import com.neusoft.belvalix.timer.domain.TeamScoreModel;
import com.neusoft.belvalix.timer.domain.entity.ListBean;
import com.neusoft.belvalix.timer.protocol.json.RecordUploadParam;
import com.neusoft.belvalix.timer.utils.ConstantUrl;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:递交本系统所有成绩请求交由本协议类处理
 */
public class ScoreManageProtocol {

    /**
     * Private so that the single shared object can only be obtained through getInstance.
     */
    private ScoreManageProtocol() {
    }

    /**
     * Lazily created shared instance; stays null until the first getInstance call.
     */
    private static ScoreManageProtocol scoreManageProtocol;

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing first callers from both
     * constructing one.
     */
    public static ScoreManageProtocol getInstance() {
        if (scoreManageProtocol == null) {
            // The monitor is the Context class object, so any other code that synchronizes on
            // Context.class contends for this same lock.
            synchronized (Context.class) {
                if (scoreManageProtocol == null) {
                    scoreManageProtocol = new ScoreManageProtocol();
                }
            }
        }
        return scoreManageProtocol;
    }

    /**
     * 根据比赛编号和项目编号获取选手排名列表
     *
     * @param cmptId  比赛编号
     * @param keyword 关键字
     * @param roadId  分组ID
     * @param listMap 按分组ID保存返回的名单
     * @param handler 界面线程
     */
    public void getList(String cmptId, String keyword, final String roadId, final HashMap<Integer, List<ListBean>> listMap, final Handler handler) {
        // Form-encoded body; the three fields go to the server as cmptId, keyword and roadId form
        // parameters.
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        requestParams.addBodyParameter("cmptId", cmptId);
        requestParams.addBodyParameter("keyword", keyword);
        requestParams.addBodyParameter("roadId", roadId);

        HttpUtils httpUtils = new HttpUtils();
        // Every method here uses the same settings: 60-second connect and socket timeouts and up
        // to 3 retries. Each call creates its own HttpUtils, so these settings never carry over
        // between requests.
        httpUtils.configTimeout(60000);
        httpUtils.configSoTimeout(60000);
        httpUtils.configRequestRetryCount(3);
        // The send is asynchronous, so getList returns before any result exists. The caller learns
        // the outcome only through the handler and, on success, through listMap.
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.INIT_NEWLIST, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                // 22 covers transport failure, an empty body and unparseable JSON alike, so the UI
                // cannot tell them apart. The same number 22 means success in getScoreInfo, so a
                // code's meaning depends on which handler receives it.
                handler.sendEmptyMessage(22);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (TextUtils.isEmpty(result)) {
                    XLog.d("getList 返回值为空");
                    handler.sendEmptyMessage(22);
                    return;
                }

                XLog.d("getList " + result);

                ListModel listModel;
                try {
                    // Gson throws JsonParseException (or a subclass) on malformed JSON; that is
                    // mapped to 22 and the method stops.
                    listModel = new Gson().fromJson(result, ListModel.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(22);
                    return;
                }
                // Status 0 is the server's success value; any other status sends 36 and leaves
                // listMap untouched.
                if (listModel.getStatus() == 0) {
                    List<ListBean> rankings = listModel.getRankings();
                    // A null or empty rankings list sends 21 without touching listMap, so any list
                    // stored earlier for this road stays in place.
                    if (rankings != null && rankings.size() > 0) {
                        //普通人名单返回
                        listMap.put(Integer.valueOf(roadId), rankings);
                        // 20 carries no payload; the receiver must read the new list from the same
                        // listMap it passed in.
                        handler.sendEmptyMessage(20);
                    } else {
                        handler.sendEmptyMessage(21);
                    }
                } else {
                    handler.sendEmptyMessage(36);
                }
            }
        });

    }

    /**
     * 根据名单排名获取选手成绩列表
     *
     * @param keyword      关键字搜索
     * @param pageNo       页码
     * @param pageRowCount 每页记录数
     * @param rankId       名单排名id
     * @param handler      更新UI线程
     */
    public void getScore(String keyword, String pageNo, String pageRowCount, String rankId, final Handler handler) {
        // Paged query: pageNo and pageRowCount are sent as strings exactly as given, with no range
        // check on this side.
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        requestParams.addBodyParameter("keyword", keyword);
        requestParams.addBodyParameter("pageNo", pageNo);
        requestParams.addBodyParameter("pageRowCount", pageRowCount);
        requestParams.addBodyParameter("rankId", rankId);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(60000);
        httpUtils.configSoTimeout(60000);
        httpUtils.configRequestRetryCount(3);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.GET_RANKDATA, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                // 13 is the single code for transport failure, an empty body or malformed JSON.
                handler.sendEmptyMessage(13);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (TextUtils.isEmpty(result)) {
                    XLog.d("getScore 返回值为空");
                    handler.sendEmptyMessage(13);
                    return;
                }
                XLog.d("getScore " + result);

                ScoreModel scoreModel;
                try {
                    scoreModel = new Gson().fromJson(result, ScoreModel.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(13);
                    return;
                }
                // Gson yields null for a body such as the literal null, so that case and any
                // nonzero status both send 37.
                if (scoreModel != null && scoreModel.getStatus() == 0) {
                    List<Object> list = scoreModel.getList();
                    // Only a non-empty list sends 11 with the whole ScoreModel in obj, so the
                    // receiver gets paging data along with the rows. An empty or missing list
                    // sends 12 with no payload.
                    if (list != null && list.size() > 0) {
                        Message message = new Message();
                        message.what = 11;
                        message.obj = scoreModel;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(12);
                    }
                } else {
                    handler.sendEmptyMessage(37);
                }
            }
        });

    }

    /**
     * 根据项目Id和成绩Id获取成绩详细信息
     *
     * @param cmptId   项目id
     * @param type 类型  0成绩id 1 总分id
     * @param id       记录id
     * @param rankId   人群id
     * @param handler  更新UI线程
     */
    public void getScoreInfo(String cmptId, String rankId, String id, String type, final Handler handler) {
        // Same four form fields and endpoint as getTeamPersonScoreInfo; only the model the reply
        // is parsed into and the codes differ.
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        requestParams.addBodyParameter("cmptId", cmptId);
        requestParams.addBodyParameter("rankId", rankId);
        requestParams.addBodyParameter("id", id);
        requestParams.addBodyParameter("type", type);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(60000);
        httpUtils.configSoTimeout(60000);
        httpUtils.configRequestRetryCount(3);

        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.GET_SCOREINFO, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                // 23 means the request failed, the body was empty, or the JSON could not be
                // parsed.
                handler.sendEmptyMessage(23);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                if (TextUtils.isEmpty(result)) {
                    XLog.d("getScoreInfo 返回值为空");
                    handler.sendEmptyMessage(23);
                    return;
                }
                XLog.d("getScoreInfo " + result);
                ScoreDetailModel scoreDetailModel;
                try {
                    scoreDetailModel = new Gson().fromJson(result, ScoreDetailModel.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(23);
                    return;
                }
                // Status 0 sends 22 with the ScoreDetailModel in obj. A null model or any other
                // status sends 38, which getTeamPersonScoreInfo uses as its success code.
                if (scoreDetailModel != null && scoreDetailModel.getStatus() == 0) {
                    Message message = new Message();
                    message.what = 22;
                    message.obj = scoreDetailModel;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(38);
                }
            }
        });
    }

    /*
     *   总分界面，总成绩上传
     */
    public void updateScoreCpTime(final String cmptId, final String records, final Handler handler) {
        // The records upload uses a JSON body instead of form fields, so the header is set once
        // here rather than added.
        RequestParams requestParams = new RequestParams();
        requestParams.setHeader("Content-Type", "application/json;charset=utf-8");

        // records is already a serialized string, so it is embedded as a single string field of
        // the upload object.
        final RecordUploadParam recordUploadParam = new RecordUploadParam();
        recordUploadParam.setAppId("YOUR_APP_ID");
        recordUploadParam.setDeviceId(BelvalixMessage.LOCAL_DEVICE_ID);
        recordUploadParam.setToken("YOUR_TOKEN");
        recordUploadParam.setCmptId(cmptId);
        recordUploadParam.setRecords(records);

        // Gson serializes every field of the upload object, including app id, device id and token.
        // That is why only cmptId and records are logged below.
        String recordUploadJson = new Gson().toJson(recordUploadParam);

        // the upload body carries the token, so only the non-secret fields are logged
        XLog.d("recordUploadJson cmptId=" + cmptId + " records=" + records);

        try {
            // The JSON is sent as a UTF-8 string entity. On UnsupportedEncodingException the stack
            // trace is printed and execution continues to the send without this body.
            requestParams.setBodyEntity(new StringEntity(recordUploadJson, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(60000);
        httpUtils.configSoTimeout(60000);
        httpUtils.configRequestRetryCount(3);
        // Same endpoint as deleteScoreTime; the two requests have identical body shapes and differ
        // only in the codes they send back.
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.RECORD_UPLOAD_JSON, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        // 32 is this method's code for transport failure, an empty body or
                        // unparseable JSON.
                        handler.sendEmptyMessage(32);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The timestamp is recorded as soon as any HTTP success arrives, before
                        // the body is checked. An empty or malformed reply therefore still updates
                        // LAST_AUTO_UPLOAD_RECORD_TIME.
                        AppApplication.LAST_AUTO_UPLOAD_RECORD_TIME = TimeUtils.getNowString();
                        String result = responseInfo.result;
                        if (TextUtils.isEmpty(result)) {
                            XLog.d("updateScoreCpTime 返回值为空");
                            handler.sendEmptyMessage(32);
                            return;
                        }
                        XLog.d("updateScoreCpTime " + result);

                        BaseResponse baseResponse;
                        try {
                            baseResponse = new Gson().fromJson(result, BaseResponse.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(32);
                            return;
                        }
                        // The status is compared as a string; String.valueOf(1005) is "1005".
                        // Either "1005" or "1001" is collapsed into message 1005 and takes
                        // priority over the other branches.
                        if (String.valueOf(1005).equals(baseResponse.getStatus()) || "1001".equals(baseResponse.getStatus())) {
                            handler.sendEmptyMessage(1005);
                        } else if ("0".equals(baseResponse.getMessage())) {
                            // 30 is sent when the response's message field is "0"; every other
                            // reply that reaches this point sends 31.
                            handler.sendEmptyMessage(30);
                        } else {
                            handler.sendEmptyMessage(31);
                        }
                    }
                });
    }

    /**
     * @param cmptId  项目编号
     * @param records 删除时间集合
     * @param handler 更新Ui线程
     */
    public void deleteScoreTime(final String cmptId, final String records, final Handler handler) {

        // Builds the same JSON upload body as updateScoreCpTime; here records holds the times to
        // delete.
        RequestParams requestParams = new RequestParams();
        requestParams.setHeader("Content-Type", "application/json;charset=utf-8");

        RecordUploadParam recordUploadParam = new RecordUploadParam();
        recordUploadParam.setAppId("YOUR_APP_ID");
        recordUploadParam.setDeviceId(BelvalixMessage.LOCAL_DEVICE_ID);
        recordUploadParam.setToken("YOUR_TOKEN");
        recordUploadParam.setCmptId(cmptId);
        recordUploadParam.setRecords(records);

        String recordUploadJson = new Gson().toJson(recordUploadParam);

        // the upload body carries the token, so only the non-secret fields are logged
        XLog.d("recordUploadJson cmptId=" + cmptId + " records=" + records);

        try {
            requestParams.setBodyEntity(new StringEntity(recordUploadJson, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(60000);
        httpUtils.configSoTimeout(60000);
        httpUtils.configRequestRetryCount(3);
        // Same RECORD_UPLOAD_JSON endpoint as the upload path. What the server does is decided by
        // the records content, not by a separate URL.
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.RECORD_UPLOAD_JSON, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        // 26 is this method's code for transport failure, an empty body or
                        // unparseable JSON.
                        handler.sendEmptyMessage(26);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // As in updateScoreCpTime, the shared upload timestamp is updated before
                        // the reply body is checked.
                        AppApplication.LAST_AUTO_UPLOAD_RECORD_TIME = TimeUtils.getNowString();
                        String result = responseInfo.result;
                        if (TextUtils.isEmpty(result)) {
                            XLog.d("deleteScoreTime 返回值为空");
                            handler.sendEmptyMessage(26);
                            return;
                        }
                        XLog.d("deleteScoreTime " + result);

                        BaseResponse baseResponse;
                        try {
                            baseResponse = new Gson().fromJson(result, BaseResponse.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(26);
                            return;
                        }
                        // A "1005" or "1001" status again maps to message 1005. Otherwise a
                        // message field of "0" sends 24, and anything else sends 25.
                        if (String.valueOf(1005).equals(baseResponse.getStatus()) || "1001".equals(baseResponse.getStatus())) {
                            handler.sendEmptyMessage(1005);
                        } else if ("0".equals(baseResponse.getMessage())) {
                            handler.sendEmptyMessage(24);
                        } else {
                            handler.sendEmptyMessage(25);
                        }
                    }
                });
    }


    /**
     * @param cmptId  比赛项目编号
     * @param rankId  人群id
     * @param id      成绩id
     * @param type    0成绩id 1 总分id
     * @param handler mian线程
     */
    public void getTeamPersonScoreInfo(String cmptId, String rankId, final String id, String type, final Handler handler) {
        // Same request as getScoreInfo, but the reply is read as a team model and reported with
        // codes 38, 39 and 40.
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        requestParams.addBodyParameter("cmptId", cmptId);
        requestParams.addBodyParameter("rankId", rankId);
        requestParams.addBodyParameter("id", id);
        requestParams.addBodyParameter("type", type);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(60000);
        httpUtils.configSoTimeout(60000);
        httpUtils.configRequestRetryCount(3);

        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.GET_SCOREINFO, requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                // 39 covers transport failure, an empty body and malformed JSON.
                handler.sendEmptyMessage(39);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (TextUtils.isEmpty(result)) {
                    XLog.d("getTeamPersonScoreInfo 返回值为空");
                    handler.sendEmptyMessage(39);
                    return;
                }
                XLog.d("getTeamPersonScoreInfo " + result);
                TeamScoreModel teamScoreModel;
                try {
                    teamScoreModel = new Gson().fromJson(result, TeamScoreModel.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(39);
                    return;
                }
                // Status 0 sends 38 with the TeamScoreModel in obj; a null model or any other
                // status sends 40.
                if (teamScoreModel != null && teamScoreModel.getStatus() == 0) {
                    Message message = new Message();
                    message.what = 38;
                    // The requested id is echoed in arg1 so the receiver can tell which member a
                    // reply belongs to. The id must therefore be a decimal integer string; for
                    // example "42" gives arg1 = 42.
                    message.arg1 = Integer.parseInt(id);
                    message.obj = teamScoreModel;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(40);
                }
            }
        });

    }

    /**
     * @param id       传入参数（成绩ID）
     * @param validity 有效性
     * @param position 保存当前项Id在list中的位置（以便快速更新）
     * @param cmptId   项目编号
     * @param markNo   号码
     * @param reason   更改原因
     * @param handler  主线程
     */
    public void toggleScoreValid(int id, int validity, int position, String cmptId, String markNo, String reason, final Handler handler) {
        // One Message is prepared before sending, so every outcome carries the same id, validity
        // and position. The callback sets only what, then sends this single object once.
        final Message message = new Message();
        message.arg1 = id;
        message.arg2 = validity;
        // id, validity and position are never part of the request; they travel only on the reply
        // so the UI can update the row at that position. position is boxed to an Integer to fit in
        // obj.
        message.obj = position;
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // Only cmptId, markNo and reason are sent as form fields.
        requestParams.addBodyParameter("cmptId", cmptId);
        requestParams.addBodyParameter("markNo", markNo);
        requestParams.addBodyParameter("reason", reason);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(60000);
        httpUtils.configSoTimeout(60000);
        httpUtils.configRequestRetryCount(3);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.TOGGLE_SCOREVALID, requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                // 29 is the code for transport failure, an empty body or a JSON error.
                message.what = 29;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (TextUtils.isEmpty(result)) {
                    XLog.d("toggleScoreValid 返回值为空");
                    message.what = 29;
                    handler.sendMessage(message);
                    return;
                }
                XLog.d("toggleScoreValid " + result);
                JSONObject jsonObject;
                try {
                    // Parsed with org.json instead of Gson. getInt throws JSONException when
                    // status is missing or not numeric, and that case also ends in 29.
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Status 0 sends 27 and any other status sends 28, both carrying the arguments
                    // stored on the message above.
                    if (status == 0) {
                        message.what = 27;
                        handler.sendMessage(message);
                    } else {
                        message.what = 28;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = 29;
                    handler.sendMessage(message);
                }
            }
        });
    }
}
