/*
 * Runs a periodic check on an RxJava io worker that asks the server for a markNoList for the
 * current cmptId and cpId, then sets uploadStatus to 0 for the matching rows in t_cmpt_record.
 * onCreate starts the schedule only when BelvalixMessage.LOCAL_SERVER_IP_ACTION is empty. Each
 * tick calls cpCheckRecord, its HTTP callback passes any returned chip numbers to
 * missCpRecordUpdateStatus, and onDestroy cancels the schedule. The ids are read from static
 * BelvalixMessage fields on each run.
 */
package com.neusoft.belvalix.timer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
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
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.utils.ConstantUrl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class UploadRecordService extends Service {
    /**
     * Handle for the periodic task; it is cleared on cancel so the schedule can be replaced or
     * stopped.
     */
    private Subscription mCpCheckSubscription;


    /**
     * Returning null means the service cannot be bound and runs only when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (StringUtils.isEmpty(BelvalixMessage.LOCAL_SERVER_IP_ACTION)) { //未配置本地服务器时周期检查漏点
            cycleCpCheckRecord();
        }
    }

    /**
     * Stops any further scheduled runs; a request that was already sent can still finish and run
     * its callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCpCheckSubscription != null && ! mCpCheckSubscription.isUnsubscribed()) {
            mCpCheckSubscription.unsubscribe();
            mCpCheckSubscription = null;
        }
    }

    /**
     * 周期性检查漏点信息
     */
    private void cycleCpCheckRecord() {
        // Cancels any earlier schedule first, so repeated calls never leave two timers running.
        if (mCpCheckSubscription != null && !mCpCheckSubscription.isUnsubscribed()) {
            mCpCheckSubscription.unsubscribe();
            mCpCheckSubscription = null;
        }

        // Read only once here, so a later change to CP_CHECK_INTERVAL_VAL applies only when this
        // method runs again. The value is both the first delay and the period: 5 gives checks at
        // 5, 10 and 15 minutes after start.
        int interval = BelvalixMessage.CP_CHECK_INTERVAL_VAL;

        mCpCheckSubscription = Schedulers.io().createWorker().schedulePeriodically(new Action0() {
            @Override
            public void call() {
                cpCheckRecord();
            }
        }, interval, interval, TimeUnit.MINUTES);


    }

    /**
     * Each failure path logs and returns. Because send is asynchronous, the finally block logs the
     * end as soon as the request is queued, before any reply arrives.
     */
    private void cpCheckRecord() {
        try {

            XLog.d("漏点间隔时间：" + BelvalixMessage.CP_CHECK_INTERVAL_VAL + "分钟; CpMissCheck start-->>>"
                    + TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss.SSS")));

            if (!NetworkUtils.isConnected()) {
                XLog.e("网咯不通，请先设置网络");
                return;
            }
            String tmpCmptId = "";
            String tmpCpId = "";
            // An id of 0 or below leaves its string empty and the run stops at the next check; for
            // example, a currentCpId of 0 ends it there.
            if (BelvalixMessage.currentCmptId > 0) {
                tmpCmptId = String.valueOf(BelvalixMessage.currentCmptId);
            }
            if (BelvalixMessage.currentCpId > 0) {
                tmpCpId = String.valueOf(BelvalixMessage.currentCpId);
            }

            if (StringUtils.isEmpty(tmpCmptId) || StringUtils.isEmpty(tmpCpId)) {
                XLog.e("赛事配置不合法，略过，【cmptId=" + tmpCmptId + "】，【cpId=" + tmpCpId + "】");
                return;
            }

            // Copied into finals so the callback updates the ids that were checked, even if the
            // current ids change before the reply comes.
            final String cmptId = tmpCmptId;
            final String cpId = tmpCpId;

            String urlMd5 = ConstantUrl.RECORD_CP_MISS_CHECK + "?cmptId=" + cmptId + "&cpId=" + cpId + "&chkFlg=0&token=<TOKEN>";

            RequestParams requestParams = new RequestParams(urlMd5);

            requestParams.addQueryStringParameter("cmptId", cmptId);
            requestParams.addQueryStringParameter("cpId", cpId);
            requestParams.addQueryStringParameter("chkFlg", "0");
            requestParams.addQueryStringParameter("token", "<TOKEN>");
            requestParams.addQueryStringParameter("appId", "<APP_ID>");
            requestParams.addQueryStringParameter("deviceId", BelvalixMessage.LOCAL_DEVICE_ID);

            XLog.i("params:" + requestParams);

            // 设置连接主机超时（单位：毫秒）
            try {
                HttpUtils httpUtils = new HttpUtils();
                // Sets a 60000 ms connect timeout and a 60000 ms socket timeout, with up to 3
                // retries.
                httpUtils.configTimeout(60000);
                httpUtils.configSoTimeout(60000);
                httpUtils.configRequestRetryCount(3);

                httpUtils.send(HttpRequest.HttpMethod.GET, urlMd5, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Set on every HTTP success, even when the body is empty, cannot be parsed
                        // or carries an error code.
                        AppApplication.LAST_CP_MISS_CHECK_TIME = TimeUtils.getNowString();
                        String content = responseInfo.result;
                        XLog.d(content);

                        if (!StringUtils.isEmpty(content)) {
                            CpMissCheckResponse missCheckResponse;
                            try {
                                missCheckResponse = new Gson().fromJson(content, CpMissCheckResponse.class);
                            } catch (JsonParseException e) {
                                XLog.e("漏点检查返回内容无法解析：" + e.getMessage());
                                return;
                            }
                            // Rows change only for code 200 with a non-empty markNoList, which
                            // also gives missCpRecordUpdateStatus the at least one entry it needs.
                            if (missCheckResponse != null && missCheckResponse.getCode() == 200) {
                                if (missCheckResponse.getData() != null
                                        && missCheckResponse.getData().getMarkNoList() != null && missCheckResponse.getData().getMarkNoList().size() > 0) {
                                    missCpRecordUpdateStatus(cmptId, cpId, missCheckResponse.getData().getMarkNoList());
                                }
                            }
                        }
                    }

                    // The failure is only logged; the next attempt is the next scheduled run.
                    @Override
                    public void onFailure(HttpException e, String s) {
                        XLog.d("漏点检查失败，原因：" + s + " " + e.getMessage());
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                XLog.d(e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            XLog.d("--CpMissCheck end-->>>" + TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss.SSS")));
        }
    }

    /**
     * 将漏点记录的上传状态重置为0
     */
    private void missCpRecordUpdateStatus(String cmptId, String cpId, List<String> markNoList) {
        // Builds a quoted IN list. For ["A1", "B'2"], the loop gives 'A1','B''2', and dropping the
        // last comma leaves 'A1','B''2'. An empty list would make the end index -1 and throw, and
        // a null entry becomes the literal 'null'.
        StringBuilder markNoBuilder = new StringBuilder();
        for (String no : markNoList) {
            markNoBuilder.append("'");
            // 转义单引号，防止服务器返回的芯片号破坏SQL语句
            markNoBuilder.append(no == null ? null : no.replace("'", "''"));
            markNoBuilder.append("',");
        }
        String markNoStr = markNoBuilder.substring(0, markNoBuilder.length() - 1);
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("UPDATE t_cmpt_record SET uploadStatus = ");
        sqlBuilder.append(0);
        sqlBuilder.append(" WHERE ");
        sqlBuilder.append("cmptId = ");
        // cmptId and cpId go in unquoted; both are built from positive ints in cpCheckRecord, so
        // they are plain digits.
        sqlBuilder.append(cmptId);
        sqlBuilder.append(" AND cpId = ");
        sqlBuilder.append(cpId);
        sqlBuilder.append(" AND chipNo in ( ");
        sqlBuilder.append(markNoStr);
        sqlBuilder.append(" )");
        XLog.d(sqlBuilder);
        try {
            BelvalixApplication.getContext().getSqlite().execSQL(sqlBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
