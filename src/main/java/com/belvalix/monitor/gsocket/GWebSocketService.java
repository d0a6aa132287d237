package com.belvalix.monitor.gsocket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dhh.websocket.Config;
import com.dhh.websocket.RxWebSocket;
import com.dhh.websocket.WebSocketSubscriber;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.AppApplication;
import com.belvalix.monitor.BelvalixFileUtils;
import com.belvalix.monitor.oss.UploadCallback;
import com.belvalix.monitor.oss.UploadService;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.functions.Action0;

public class GWebSocketService extends Service {
    private String WEB_SOCKET_URL = System.getProperty("belvalix.ws.url", "ws://socket.example/websocket/");

    private Subscription mSocketSubscription;
    private Subscription mHeartSubscription;
    private static final long HEART_BEAT_RATE = 120;//每隔2分钟进行一次对长连接的心跳检测
    private boolean isScanner;

    private class GWebSocketBinder extends Binder implements IWebSocketService {
        @Override
        public void openConnect() {
            openSocketConnect();
        }

        @Override
        public void closeConnect() {
            closeSocketConnect();
        }

        @Override
        public void sendData(String msg) {
            sendSocketData(msg);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new GWebSocketBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WEB_SOCKET_URL = WEB_SOCKET_URL + AppApplication.getDeviceId_2() + "_" + AppApplication.APP_Type;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        openSocketConnect();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        closeSocketConnect();
        XLog.d("WebSocket服务关闭");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(final BelvalixMessage message) {
        if (message.what == BelvalixMessage.WHAT_UHF_READER_STOP_SUCCESS) {
            isScanner = false;
        } else if (message.what == BelvalixMessage.WHAT_UHF_READER_START_SUCCESS) {
            isScanner = true;
        } else if (message.what == BelvalixMessage.WHAT_MANUAL_REPORT_RECORD
                || message.what == BelvalixMessage.WHAT_AUTO_REPORT_RECORD) {
            UploadService.getInstance().uploadLogFile(new UploadCallback() {
                @Override
                public void onSuccess(String data) {
                    XLog.d(data);
                    sendSocketData("日志上传成功：" + data);
                    if (message.what == BelvalixMessage.WHAT_MANUAL_REPORT_RECORD) {
                        Message msg = Message.obtain();
                        msg.what = BelvalixMessage.WHAT_RECEIVE_MSG;
                        msg.obj = "日志上传成功，可联系Acme管理员告知设备编号【" + BelvalixMessage.LOCAL_DEVICE_ID + "】获取日志！";
                        EventBus.getDefault().post(msg);
                    }
                }

                @Override
                public void onFailure(String data) {
                    XLog.d(data);
                    sendSocketData("日志上传失败：" + data);
                    if (message.what == BelvalixMessage.WHAT_MANUAL_REPORT_RECORD) {
                        ToastUtils.showLong("日志上传失败，请稍后重试！");
                    }
                }
            });
        }
    }

    private void openSocketConnect() {
        if (mSocketSubscription != null && !mSocketSubscription.isUnsubscribed()) {
            XLog.d("已连接，直接返回");
            return;
        }
        RxWebSocket.setConfig(new Config.Builder().setShowLog(true).setReconnectInterval(10, TimeUnit.SECONDS).build());
        mSocketSubscription = RxWebSocket.get(WEB_SOCKET_URL)
                .subscribe(new WebSocketSubscriber() {
                    @Override
                    protected void onOpen(WebSocket webSocket) {
                        XLog.d(" on WebSocket open " + Thread.currentThread().getName());
                        heartBeatSocket();
                    }

                    @Override
                    protected void onMessage(String text) {
                        XLog.d("接收数据：" + text);
                        if (!TextUtils.isEmpty(text) && text.contains(BelvalixMessage.WS_PULL_FLAG)) {
                            Gson gson = new Gson();
                            MessageResponse response = gson.fromJson(text, MessageResponse.class);
                            if (response.getPullFlag().equals(BelvalixMessage.WS_UPLOAD_LOG)) {
                                UploadService.getInstance().uploadLogFile(new UploadCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        XLog.d(data);
                                        sendSocketData("日志上传成功：" + data);
                                    }

                                    @Override
                                    public void onFailure(String data) {
                                        XLog.d(data);
                                        sendSocketData("日志上传失败：" + data);
                                    }
                                });
                            } else if (BelvalixMessage.WS_SYNC_TIME.equals(response.getPullFlag())) {
                                XLog.d("isScanner:" + isScanner);
                                if (!isScanner) {
                                    String dirName=response.getDirName();
                                    BelvalixFileUtils.writeToLog("收到同步设备时间的消息：" + dirName);
                                    CacheDoubleStaticUtils.put(BelvalixMessage.KEY_SYSTEM_TIME_SPAN, String.valueOf(TimeUtils.getTimeSpanByNow(TimeUtils.string2Millis(dirName
                                            ), 1000)));
                                    AppApplication.getContext().updateSystemTimeSpan();
                                    String updateMsg = "时间纠正成功，纠正后时间为：" + TimeUtils.millis2String(AppApplication.getContext().getSystemTime());
                                    ToastUtils.showLong(updateMsg);
                                    sendSocketData(updateMsg);
                                } else {
                                    sendSocketData("扫描中，不能设置时间!");
                                }
                            } else if (BelvalixMessage.WS_SCREEN_SHOT.equals(response.getPullFlag())) {
                                Message msg = Message.obtain();
                                msg.what = BelvalixMessage.WHAT_SCREENSHOT;
                                EventBus.getDefault().post(msg);
                            } else if (BelvalixMessage.WS_UPLOAD_SCREEN_SHOT.equals(response.getPullFlag())) {
                                UploadService.getInstance().uploadScreenShotFile(new UploadCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        XLog.d(data);
                                        sendSocketData("截屏文件上传成功：" + data);
                                    }

                                    @Override
                                    public void onFailure(String data) {
                                        XLog.d(data);
                                        sendSocketData("截屏文件上传失败：" + data);
                                    }
                                });
                            } else if (response.getPullFlag().equals(BelvalixMessage.WS_CLEAR_LOG)) {
                                deleteLogFile(response.getDirName());
                            } else if (response.getPullFlag().equals(BelvalixMessage.WS_SYSTEM_MSG)) {
                                Message msg = Message.obtain();
                                msg.what = BelvalixMessage.WHAT_RECEIVE_MSG;
                                msg.obj = response.getDirName();
                                EventBus.getDefault().post(msg);
                            }
                        }
                    }

                    @Override
                    protected void onMessage(ByteString byteString) {
                    }

                    @Override
                    protected void onReconnect() {
                        XLog.d("onReconnect");
                    }

                    @Override
                    protected void onClose() {
                        XLog.d("onClose");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        XLog.d("onError " + e.getMessage());
                    }
                });
    }

    private void deleteLogFile(String days) {
        Observable.just(days).observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String expirationTime) throws Exception {
                        int days = 7;
                        try {
                            days = Integer.parseInt(expirationTime);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        String dateStr = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
                        File file = new File(BelvalixFileUtils.getRootDir());
                        if (file.exists()) {
                            for (File f : file.listFiles()) {
                                if (f.isFile()) {
                                    String name = f.getName();
                                    if (name.length() > 10) {
                                        String fileDateStr = name.substring(0, 10);
                                        if (TimeUtils.string2Millis(fileDateStr, "yyyy-MM-dd") != -1L) {
                                            long interval = TimeUtils.getTimeSpan(dateStr, fileDateStr, TimeUtils.getSafeDateFormat("yyyy-MM-dd"), 86400000);
                                            if (interval > days) {
                                                XLog.d("需要删除的文件：" + f.getAbsolutePath());
                                                FileUtils.delete(f);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        sendSocketData("清除日志文件完毕");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        XLog.d(throwable.getMessage());
                        sendSocketData("清除日志文件失败:" + throwable.getMessage());
                    }
                });

    }

    private void closeSocketConnect() {
        if (mSocketSubscription != null && !mSocketSubscription.isUnsubscribed()) {
            mSocketSubscription.unsubscribe();
        }
        if (mHeartSubscription != null && !mHeartSubscription.isUnsubscribed()) {
            mHeartSubscription.unsubscribe();
        }
        mSocketSubscription = null;
        mHeartSubscription = null;
    }

    private void sendSocketData(String text) {
        if (mSocketSubscription != null && !mSocketSubscription.isUnsubscribed() && NetworkUtils.isConnected()) {
            XLog.d("发送数据：" + text);
            RxWebSocket.send(WEB_SOCKET_URL, text);
            RxWebSocket.send(WEB_SOCKET_URL, ByteString.EMPTY);
        } else {
            XLog.d("WebSocket通讯未建立");
        }
    }

    private void heartBeatSocket() {
        if (mHeartSubscription != null && !mHeartSubscription.isUnsubscribed()) {
            mHeartSubscription.unsubscribe();
        }
        mHeartSubscription = rx.schedulers.Schedulers.io().createWorker()
                .schedulePeriodically(new Action0() {
                    long count = 1;

                    @Override
                    public void call() {
                        Log.d("###", "发送心跳---->>>>" + count);
                        sendSocketData(BelvalixMessage.WS_HEART_CHECK);

                        int cmptId = BelvalixMessage.currentCmptId;
                        String cmptName = BelvalixMessage.currentCmptName;
                        int cpId = BelvalixMessage.currentCpId;
                        String cpName = BelvalixMessage.currentCpName;

                        if (cmptId > 0 && !TextUtils.isEmpty(cmptName) && cpId > 0 && !TextUtils.isEmpty(cpName)) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("cmptId= ").append(cmptId).append(" ");
                            sb.append("cmptName= ").append(cmptName).append(" ");
                            sb.append("cpId= ").append(cpId).append(" ");
                            sb.append("cpName= ").append(cpName).append(" ");
                            if (isScanner) {
                                sb.append("设备扫描中 ");
                            } else {
                                sb.append("设备未扫描 ");
                            }
                            sb.append("version= ").append(AppApplication.APP_VERSION_NAME).append(" ");
                            sb.append("最近漏点检查：").append(AppApplication.LAST_CP_MISS_CHECK_TIME).append(" ");
                            sb.append("最近记录上传：").append(AppApplication.LAST_AUTO_UPLOAD_RECORD_TIME).append(" ");
                            String userId = CacheDoubleStaticUtils.getString("userId", "");
                            if (!StringUtils.isEmpty(userId)) {
                                sb.append("登录用户：").append(userId).append(" ");
                            }
                            sendSocketData(sb.toString());
                        }

                        if (count % 5 == 0) {
                            UploadService.getInstance().uploadRecordsFile(new UploadCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    XLog.d(data);
                                    sendSocketData("日志上传成功：" + data);
                                }

                                @Override
                                public void onFailure(String data) {
                                    XLog.d(data);
                                    sendSocketData("日志上传失败：" + data);
                                }
                            });
                        }

                        count++;
                    }
                }, 2, HEART_BEAT_RATE, TimeUnit.SECONDS);
    }
}
