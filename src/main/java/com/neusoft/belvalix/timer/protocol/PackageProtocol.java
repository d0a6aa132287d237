/*
 * Wraps the package-tool endpoints of the server. Each public method builds form or query
 * parameters and sends one asynchronous xUtils request on a fresh HttpUtils. It reports the
 * outcome by posting a Message to the caller's Handler instead of returning a value. Every method
 * splits the reply the same way: a transport failure or empty body posts an error code; a parsed
 * body with status 0 posts a success code with the decoded payload in obj; any other status posts
 * a third code. The only state is the lazily created singleton, so calls are independent and can
 * overlap, and callers tell replies apart only by the what code.
 */
package com.neusoft.belvalix.timer.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Spinner;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.neusoft.belvalix.timer.domain.MergeEnrollClaimResponse;
import com.neusoft.belvalix.timer.domain.PackageSearchModel;
import com.neusoft.belvalix.timer.domain.WorkInfoModel;
import com.neusoft.belvalix.timer.domain.entity.PackagePerson;
import com.neusoft.belvalix.timer.domain.entity.Work;
import com.neusoft.belvalix.timer.utils.ConstantUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageProtocol {

    /**
     * Lazily created by getInstance and never reset afterwards.
     */
    private static PackageProtocol instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private PackageProtocol(){}

    /**
     * 获取单例
     */
    public static PackageProtocol getInstance(){
        // Double-checked creation. The outer test skips locking once the instance exists. The
        // inner test stops two threads that both passed the outer test from creating two
        // instances. The lock object is Context.class, the same one RaceOpenProtocol uses.
        if (instance == null){
            synchronized(Context.class){
                if (instance == null){
                    instance = new PackageProtocol();
                }
            }
        }
        return instance;
    }

    /**
     * 包装工具发送验证码
     * sendType 为 3 时同时提交验证码
     * @param phone
     *      手机号
     * @param nickName
     *      昵称
     * @param verificationCode
     *      验证码
     * @param handler
     *      处理类
     */
    public void sendVerificationCd(final int sendType,String phone,String nickName, String verificationCode,final Handler handler){
        // The form body always carries phone, name and autoLogin=1. verificationCd is added only
        // when sendType is 3; for any other sendType no code is sent, and the verificationCode
        // argument is ignored.
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("name",nickName);
        if(sendType == 3){
            params.addBodyParameter("verificationCd", verificationCode);
        }
        params.addBodyParameter("autoLogin","1");

        // The Message is built before the request so that arg1 carries sendType into both
        // callbacks, and the handler can tell which send mode produced a 61, 62 or 63. The
        // empty-body path below posts a separate empty message 42, which carries no sendType.
        final Message msg = new Message();
        msg.arg1 = sendType;
        HttpUtils client = new HttpUtils();
        // Connection and socket timeouts are each 60000 ms, so a silent server can hold the
        // request for up to a minute before onFailure posts 62.
        client.configTimeout(60000);
        client.configSoTimeout(60000);
        client.send(HttpRequest.HttpMethod.POST, ConstantUrl.SEND_VERIFICATIONCD, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        msg.what = 62;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            // Covers both a null and a zero-length body, so the JSONObject
                            // constructor below never sees empty input.
                            if (TextUtils.isEmpty(result)) {
                                XLog.d("sendVerificationCd 返回值为空");
                                handler.sendEmptyMessage(42);
                                return;
                            }
                            XLog.d("sendVerificationCd "+result);
                            // The constructor throws JSONException on malformed text, and getInt
                            // and getString throw it on a missing key. Any of these reaches the
                            // catch and posts 62 with sendType still in arg1.
                            JSONObject obj = new JSONObject(result);

                            int status = obj.getInt("status");
                            // On status 0, all seven fields read with getString are required; one
                            // missing field turns a success into 62. Only cmptType is optional and
                            // defaults to "", so the map always holds eight keys.
                            if (status == 0){
                                // 成功
                                String verificationCd = obj.getString("verificationCd");
                                String bagUserId = obj.getString("bagUserId");
                                String orgId = obj.getString("orgId");
                                String compId = obj.getString("cmptId");
                                String compName = obj.getString("cmptName");
                                String compBeginTime = obj.getString("cmptBeginTime");
                                String compEndTime = obj.getString("cmptEndTime");

                                String compType = "";
                                if (obj.has("cmptType")){
                                    compType = obj.getString("cmptType");
                                }
                                msg.what = 61;
                                // The map keys repeat the JSON field names (for example cmptId,
                                // not compId), so the handler reads values under the server's
                                // names.
                                HashMap<String,String> map = new HashMap<>();
                                map.put("verificationCd",verificationCd);
                                map.put("bagUserId",bagUserId);
                                map.put("orgId",orgId);
                                map.put("cmptId", compId);
                                map.put("cmptName", compName);
                                map.put("cmptBeginTime",compBeginTime);
                                map.put("cmptEndTime",compEndTime);
                                map.put("cmptType",compType);
                                msg.obj = map;
                            } else {
                                // 失败
                                msg.what = 63;
                                // On failure the server's message text becomes obj. If message is
                                // absent, the JSONException path posts 62 instead of 63.
                                String message = obj.getString("message");
                                msg.obj = message;
                            }
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.what = 62;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 获取包所有有领码商品信息
     * @param cmptId
     *      比赛ID
     * @param handler
     *      处理类
     */
    public void getWorkList(int cmptId,final Handler handler){
        // cmptId is an int appended straight to the query, so it needs no URL encoding; the GET
        // request has no body. For example, cmptId 12 gives "?cmptId=12".
        String query = "?cmptId="+ cmptId;

        HttpUtils client = new HttpUtils();
        client.configTimeout(60000);
        client.configSoTimeout(60000);
        client.send(HttpRequest.HttpMethod.GET, ConstantUrl.GET_WORK_LIST+query,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        // A transport failure and an empty body both post 65.
                        handler.sendEmptyMessage(65);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            if (TextUtils.isEmpty(result)) {
                                XLog.d("getWorkList 返回值为空");
                                handler.sendEmptyMessage(65);
                                return;
                            }
                            XLog.d("getWorkList "+result);
                            JSONObject obj = new JSONObject(result);
                            int status = obj.getInt("status");
                            Message msg = new Message();
                            if (status == 0){
                                // getString coerces the workList array to its JSON text, which
                                // Gson then parses. The anonymous TypeToken subclass keeps the
                                // element type Work, which a plain ArrayList.class would lose,
                                // leaving untyped elements.
                                String workList = obj.getString("workList");

                                ArrayList<Work> works = new Gson().fromJson(workList, new TypeToken<ArrayList<Work>>(){}.getType());
                                msg.what = 64;
                                msg.obj = works;
                            } else {
                                // A non-zero status posts 66 with no payload, so the handler gets
                                // no list and no server message.
                                msg.what = 66;
                            }
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON parse failure here posts 62, not the 65 used for transport
                            // failures.
                            handler.sendEmptyMessage(62);
                        }
                    }
                });
    }

    /**
     * 获取用户绑定商品信息
     * @param cmptId
     *      比赛ID
     * @param workId
     *      包码ID
     * @param handler
     *      处理类对象
     */
    public void getWorkInfo(String cmptId, String workId,final Handler handler){
        // cmptId and workId are sent as form fields of a POST body rather than as a query string.
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        params.addBodyParameter("cmptId", cmptId);
        params.addBodyParameter("workId", workId);
        XLog.d("getWorkInfo cmptId="+cmptId+",workId = "+workId);

        HttpUtils client = new HttpUtils();
        client.configTimeout(60000);
        client.configSoTimeout(60000);
        client.send(HttpRequest.HttpMethod.POST, ConstantUrl.GET_WORK_INFO, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        // A transport failure, an empty body and a Gson syntax error all post 71.
                        handler.sendEmptyMessage(71);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            if (TextUtils.isEmpty(result)){
                                XLog.d("getWorkInfo 返回值为空");
                                handler.sendEmptyMessage(71);
                                return;
                            }
                            XLog.d("getWorkInfo "+result);
                            // Gson maps the whole body, including status, onto WorkInfoModel in
                            // one step. Malformed JSON throws JsonSyntaxException, which the catch
                            // below turns into 71.
                            WorkInfoModel workInfoModel = new Gson().fromJson(result, WorkInfoModel.class);
                            Message msg = new Message();
                            if (workInfoModel.getStatus() == 0){
                                msg.what = 70;
                                msg.obj = workInfoModel;
                            } else {
                                // A non-zero status posts 72 with no payload.
                                msg.what = 72;
                            }
                            handler.sendMessage(msg);

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(71);
                        }
                    }
                });
    }

    /**
     * 领码
     * @param cmptId
     *      比赛ID
     * @param bagUserId
     *      用户 ID
     * @param workId
     *      包码ID
     * @param workChannel
     *      包码通道
     * @param enrollId
     *      报名 ID
     * @param goodsList
     *      门店客户设置商品列表
     * @param remark
     *      备注
     * @param handler
     *      处理类
     */
    public void mergeEnrollClaim(String cmptId,String bagUserId,String workId,String workChannel,
                                 String enrollId,String goodsList,String remark,final Handler handler){
        // All seven values travel as form fields. goodsList is passed through as an already
        // serialized string, and this method neither builds nor checks it.
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        params.addBodyParameter("cmptId",cmptId);
        params.addBodyParameter("bagUserid",bagUserId);
        params.addBodyParameter("workId",workId);
        params.addBodyParameter("workChannel",workChannel);
        params.addBodyParameter("enrollId",enrollId);
        params.addBodyParameter("goodsList",goodsList);
        params.addBodyParameter("remark",remark);
        // Logs every outgoing field before sending, so a failed claim can be matched to its inputs
        // in the log.
        XLog.d("mergeEnrollClaim cmptId ="+cmptId+",bagUserid="+bagUserId+",workId="+workId+
                ",workChannel="+workChannel+",enrollId="+enrollId+",goodsList="+goodsList+",remark="+remark);

        HttpUtils client = new HttpUtils();
        client.configTimeout(60000);
        client.configSoTimeout(60000);
        client.send(HttpRequest.HttpMethod.POST, ConstantUrl.MERGE_ENROLL_CLAIM, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        // A transport failure, an empty body and a Gson syntax error all post 68.
                        handler.sendEmptyMessage(68);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            if (TextUtils.isEmpty(result)){
                                XLog.d("mergeEnrollClaim 返回值为空");
                                handler.sendEmptyMessage(68);
                                return;
                            }
                            XLog.d("mergeEnrollClaim"+result);
                            MergeEnrollClaimResponse response = new Gson().fromJson(result, MergeEnrollClaimResponse.class);
                            Message msg = new Message();
                            // 收集状态非 0 的商品
                            Map<Integer, Integer> map = new HashMap<>();
                            for(MergeEnrollClaimResponse.MergeEnrollClaimResponseItem i : response.getGoodsListStatus()){
                                if (i.getStatus() != 0){
                                    map.put(Integer.valueOf(i.getGoods_id()),i.getStatus());
                                }
                            }
                            // An empty map means every item in goodsListStatus had status 0, or
                            // the list was empty. Either way the whole response goes to the
                            // handler with 67.
                            if (map.size() == 0){
                                // 成功
                                msg.what = 67;
                                msg.obj = response;
                            } else {
                                // 失败
                                msg.what = 69;
                                // On partial failure only the map of failing goods ids goes to the
                                // handler, not the response object.
                                msg.obj = map;
                            }
                            handler.sendMessage(msg);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(68);
                        }
                    }
                });
    }

    /**
     * 检索某条码
     * @param result
     *      检索类型 0、3.identityNo 1.nickId 2.markNo
     * @param cmptId
     *      比赛ID
     * @param workId
     *      包码ID
     * @param identityNo
     * @param markNo
     * @param nickId
     * @param handler
     *      处理类对象
     */
    public void getPersonInfo(int result,String cmptId,String workId,String identityNo,String markNo,
                              String nickId,final Handler handler){
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        params.addBodyParameter("cmptId",cmptId);
        params.addBodyParameter("workId",workId);
        // The int result selects the single lookup key. Values 0 and 3 send identityNo, 1 sends
        // nickId and 2 sends markNo. Any other value sends only cmptId and workId. Example: result
        // 2 sends markNo and ignores identityNo and nickId.
        if (result == 0){
            params.addBodyParameter("identityNo",identityNo);
        } else if(result == 1){
            params.addBodyParameter("nickId", nickId);
        } else if(result == 2){
            params.addBodyParameter("markNo",markNo);
        } else if(result == 3){
            params.addBodyParameter("identityNo",identityNo);
        }

        HttpUtils client = new HttpUtils();
        client.configTimeout(60000);
        client.configSoTimeout(60000);
        client.send(HttpRequest.HttpMethod.POST, ConstantUrl.GET_PERSON_INFO, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        // A transport failure, an empty body and a JSON parse failure all post 74.
                        handler.sendEmptyMessage(74);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // This local String hides the int parameter also named result for the
                            // rest of the callback.
                            String result = responseInfo.result;
                            if (TextUtils.isEmpty(result)){
                                XLog.d("getPersonInfo 返回值为空");
                                handler.sendEmptyMessage(74);
                                return;
                            }
                            XLog.d("getPersonInfo "+result);
                            JSONObject obj = new JSONObject(result);
                            int status = obj.getInt("status");
                            Message msg = new Message();
                            if (status == 0){
                                // The person object is coerced to JSON text by getString, then
                                // mapped onto PackagePerson by Gson.
                                String personStr = obj.getString("person");
                                PackagePerson person = new Gson().fromJson(personStr, PackagePerson.class);
                                msg.what = 73;
                                msg.obj = person;
                            } else {
                                // A non-zero status posts 75 with no payload.
                                msg.what = 75;
                            }
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(74);
                        }
                    }
                });
    }

    /**
     * 查询商品库存
     * @param cmptId
     *      比赛ID
     * @param goodsId
     *      商品ID
     * @param goodsModel
     *      商品型号
     * @param btnSure
     *      确定按钮
     * @param handler
     *      处理类对象
     */
    public void existInfo(String cmptId,String goodsId,String goodsModel, final Button btnSure,
                          final Spinner spinner,final Handler handler){
        // Sends the goods identification as form fields: cmptId, goodsModel and goodsId.
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        params.addBodyParameter("cmptId",cmptId);
        params.addBodyParameter("goodsModel",goodsModel);
        params.addBodyParameter("goodsId",goodsId);

        HttpUtils client = new HttpUtils();
        client.configTimeout(60000);
        client.configSoTimeout(60000);
        client.send(HttpRequest.HttpMethod.POST, ConstantUrl.EXIST_INFO, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        // A transport failure, an empty body and a JSON parse failure all post 77.
                        handler.sendEmptyMessage(77);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            if (TextUtils.isEmpty(result)){
                                XLog.d("existInfo 返回值为空");
                                handler.sendEmptyMessage(77);
                                return;
                            }
                            XLog.d("existInfo "+result);
                            Message msg = new Message();
                            JSONObject obj = new JSONObject(result);
                            int status = obj.getInt("status");
                            if (status == 0){
                                // 成功
                                msg.what = 76;
                                // The stock count goes into arg1 as an int. If goods_now is
                                // missing or not numeric, a JSONException turns the success into
                                // 77.
                                msg.arg1 = obj.getInt("goods_now");
                                // The Button and Spinner are passed back untouched under the keys
                                // button and spinner. This lets the handler update the same
                                // widgets that started the query. The callback holds references to
                                // both views until the reply arrives.
                                HashMap<String,Object> map = new HashMap<>();
                                map.put("button",btnSure);
                                map.put("spinner",spinner);
                                msg.obj = map;
                            } else {
                                // 失败
                                msg.what = 78;
                            }
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(77);
                        }
                    }
                });
    }

    /**
     * 领码前查询 workId
     * @param cmptId
     *      比赛ID
     * @param keyword
     *      输入框输入内容
     * @param handler
     *      处理类对象
     */
    public void getEnrollWorkInfo(String cmptId,String keyword,final Handler handler){
        // keyword goes to the server exactly as entered, with no trimming or checks.
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        params.addBodyParameter("cmptId",cmptId);
        params.addBodyParameter("keyword",keyword);

        HttpUtils client = new HttpUtils();
        client.configTimeout(60000);
        client.configSoTimeout(60000);
        client.send(HttpRequest.HttpMethod.POST, ConstantUrl.GET_ENROLLWORK_INFO, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        // A transport failure, an empty body and a Gson syntax error all post 80.
                        handler.sendEmptyMessage(80);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            if (TextUtils.isEmpty(result)){
                                XLog.d("getEnrollWorkInfo 返回值为空");
                                handler.sendEmptyMessage(80);
                                return;
                            }
                            XLog.d("getEnrollWorkInfo "+result);
                            Message msg = new Message();
                            // The whole body, status included, is mapped onto PackageSearchModel.
                            // On success the whole model is handed over as obj with 79, otherwise
                            // 81 is posted with no payload.
                            PackageSearchModel searchModel = new Gson().fromJson(result, PackageSearchModel.class);

                            if (searchModel.getStatus() == 0){
                                // 成功
                                msg.what = 79;
                                msg.obj = searchModel;
                            } else {
                                // 失败
                                msg.what = 81;
                            }
                            handler.sendMessage(msg);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(80);
                        }
                    }
                });
    }

    /**
     * 领码（扫码、识别、上传按钮）
     * @param cmptId
     *      比赛ID
     * @param workId
     *      包码ID
     * @param workChannel
     *      包码通道
     * @param bagUserId
     *      用户 ID
     * @param handler
     */
    public void mergeBagUser(String cmptId,String workId,String workChannel,String bagUserId,final Handler handler){
        // Sends four form fields and reads only the status of the reply. No payload reaches the
        // handler in any outcome.
        RequestParams params = new RequestParams();
        params.addBodyParameter("cmptId",cmptId);
        params.addBodyParameter("workId",workId);
        params.addBodyParameter("workChannel",workChannel);
        params.addBodyParameter("bagUserId",bagUserId);
        XLog.d("mergeBagUser cmptId = "+cmptId+",workId = "+workId+",workChannel ="+workChannel+",bagUserId="+bagUserId);

        HttpUtils client = new HttpUtils();
        client.configTimeout(60000);
        client.configSoTimeout(60000);
        client.send(HttpRequest.HttpMethod.POST, ConstantUrl.MERGE_BAG_USER, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(83);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            if (TextUtils.isEmpty(result)){
                                XLog.d("mergeBagUser 返回值为空");
                                handler.sendEmptyMessage(83);
                                return;
                            }
                            XLog.d("mergeBagUser "+result);
                            // The body is parsed only to read status. A malformed body or a
                            // missing status field posts 83, the same code as a transport failure.
                            int status = new JSONObject(result).getInt("status");
                            Message msg = new Message();
                            if (status == 0){
                                // 成功
                                msg.what = 82;
                            } else {
                                // 失败
                                msg.what = 84;
                            }
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(83);
                        }
                    }
                });
    }

}
