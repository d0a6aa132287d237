/*
 * Base activity that subscribes itself to the default EventBus and starts GWebSocketService when
 * created, if the service is not already running. From onStart to onStop it runs an 800 ms timer
 * on the main thread that formats the application's system time and passes it to
 * onUpdateSystemTime for subclasses to display. On destroy it unsubscribes, and it stops the
 * service only when isHome is set. It also handles EventBus messages with what 50014 by taking a
 * screenshot when this instance is the top activity.
 */
package com.belvalix.monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.belvalix.monitor.gsocket.GWebSocketService;
import com.belvalix.monitor.oss.UploadCallback;
import com.belvalix.monitor.oss.UploadService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BelvalixBaseActivity extends Activity {

    protected static final String TAG = "BelvalixBase";

    protected Disposable mSyncTimeDisposable;
    /**
     * Defaults to false, so only a subclass that sets it before onDestroy stops the WebSocket
     * service.
     */
    protected boolean isHome;
    //isHome: 为true时页面销毁会停止WebSocket服务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated onCreate path from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        startWebSocketService();
    }

    private void startWebSocketService() {
        if (!ServiceUtils.isServiceRunning(GWebSocketService.class.getName())) {
            Intent intent = new Intent(this, GWebSocketService.class);
            startService(intent);
        }
    }

    private void stopWebSocketService() {
        if (ServiceUtils.isServiceRunning(GWebSocketService.class.getName())) {
            Intent intent = new Intent(this, GWebSocketService.class);
            stopService(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Disposing any earlier timer first keeps a second onStart without an onStop from leaving
        // two timers ticking.
        if (mSyncTimeDisposable != null && !mSyncTimeDisposable.isDisposed()) {
            mSyncTimeDisposable.dispose();
        }
        // interval emits 0, 1, 2... every 800 ms, the first after 800 ms, on a background
        // scheduler; observeOn moves each tick to the main thread so subclasses can touch views.
        mSyncTimeDisposable = Observable.interval(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        String sysTime = TimeUtils.millis2String(AppApplication.getContext().getSystemTime());
                        onUpdateSystemTime(sysTime);
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSyncTimeDisposable != null && !mSyncTimeDisposable.isDisposed()) {
            mSyncTimeDisposable.dispose();
            // Setting the field to null lets onStart's null check skip disposal on the next start.
            mSyncTimeDisposable = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (isHome){
            stopWebSocketService();
        }
    }

    /**
     * Empty hook, called on the main thread on every timer tick while the activity is started.
     */
    protected void onUpdateSystemTime(String time) {

    }

    //截屏消息处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(Message msg) {
        switch (msg.what) {
            case 50014: {
                final Activity activity = this;
                // Every live subclass instance is subscribed and receives the same event, so only
                // the top activity takes the screenshot.
                if (ActivityUtils.getTopActivity().equals(activity)) {
                    AppApplication.screenShot(this);
                }
            }
            break;
        }
    }

    public void backupLog2Oss(String configFileName, UploadCallback callback) {
        UploadService.getInstance().uploadBackupLogFile(configFileName, callback);
    }

}
