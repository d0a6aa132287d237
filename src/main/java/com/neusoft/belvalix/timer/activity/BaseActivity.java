/*
 * Base activity that runs a fixed start-up order: init, baseInit, initView, initData. Subclasses
 * fill these in by overriding the empty hooks. baseInit builds the title bar and may add an error
 * view into fl_content. It also shows or hides a no-network banner from the current connectivity
 * and registers a receiver that re-checks it on each connectivity broadcast. Each instance is
 * added to ActivityUtils on creation and removed on destroy, and pause and resume are reported to
 * Baidu statistics.
 */
package com.neusoft.belvalix.timer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.BelvalixBaseActivity;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.imp.ErrorViewListener;
import com.neusoft.belvalix.timer.imp.TitleLayoutListener;
import com.neusoft.belvalix.timer.utils.ActivityUtils;
import com.neusoft.belvalix.timer.view.ErrorView;
import com.neusoft.belvalix.timer.view.TitleLayout;

import java.lang.ref.WeakReference;

/**
 * 描述: Activity基础类
 */
public class BaseActivity extends BelvalixBaseActivity {
    protected Handler handler;

    private ErrorView errorView;

    public static final int HAVEERRORVIEW = 0;
    public static final int NOERRORVIEW = 1;

    /**
     * Static, so it is shared by every BaseActivity; its value at the moment baseInit runs decides
     * whether that activity gets an error view.
     */
    public static int errorType = NOERRORVIEW;

    ErrorViewListener errorViewListener = new ErrorViewListener() {

        @Override
        public void onErrorStatusChange() {
            // A status change from the error view reloads the screen by running initData again.
            initData();
        }
    };

    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                checkNet();
            }
        }
    };
    private ConnectivityManager connectivityManager;
    private RelativeLayout rl_no_network;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseInit looks up rl_no_network in the content view, and checkNet uses it, so a subclass
        // must set its layout in init, which runs first.
        init(savedInstanceState);
        baseInit();
        initView();
        initData();
        ActivityUtils.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        ActivityUtils.getInstance().removeActivity(this);
    }

    public void baseInit() {
        titleLayout = new TitleLayout(this, titleLayoutListener);
        rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
        if(errorType == HAVEERRORVIEW){
            FrameLayout fl_content =(FrameLayout)findViewById(R.id.fl_content);
            errorView = new ErrorView(this);
            errorView.setErrorViewListener(errorViewListener);
            fl_content.addView(errorView.mRootView);
        }

        // Sets the banner from the connectivity state at creation, before any broadcast arrives.
        checkNet();
        registerNetReceiver();
    }

    private void registerNetReceiver() {
        // 注册网络变更广播
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(netReceiver, filter);
    }

    /**
     * 判断网络连接是否有效
     */
    private void checkNet()
    {
        if (connectivityManager == null)
        {
            connectivityManager = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        }
        @SuppressWarnings("deprecation")
        NetworkInfo activeNetInfo = this.connectivityManager.getActiveNetworkInfo();
        // The network counts as usable only when an active network exists and is both available
        // and connected; every other case shows the banner.
        if ((activeNetInfo != null) && activeNetInfo.isAvailable()
                && activeNetInfo.isConnected())
        {
            rl_no_network.setVisibility(View.GONE);
            XLog.d("网络可用");
        }
        else
        {
            rl_no_network.setVisibility(View.VISIBLE);
            XLog.d("网络不可用");
        }
    }

    // 加载界面
    protected void init(Bundle savedInstanceState){
    }

    protected void initView(){
    }

    // 加载数据
    protected void initData() {
    }

    public void handleErrorView(int statue){
        if(errorView == null){
            return;
        }
        // A status of HAVEERRORVIEW (0) hides the error view, and any other value shows it;
        // nothing happens if this activity built no error view.
        if(statue == HAVEERRORVIEW){
            errorView.setErrorViewVisible(View.GONE);
        }else{
            errorView.setErrorViewVisible(View.VISIBLE);
        }
    }

    // 处理handler消息
    public void handleMyMessage(Message msg) {
    }

    /**
     * Handler that holds its activity only through a weak reference, so queued messages don't keep
     * it in memory. Messages are passed to handleMyMessage while the activity still exists.
     */
    public static class MyHander extends Handler {
        WeakReference<Activity> mActivity;

        public MyHander(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity given to the constructor must be a BaseActivity, or this cast throws
            // ClassCastException.
            BaseActivity theActivity = (BaseActivity) mActivity.get();
            if(theActivity != null) theActivity.handleMyMessage(msg);
        }
    }

    /**
     * 百度统计 暂停埋点
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 百度统计 开始埋点
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Built in baseInit with titleLayoutListener. That listener sends search clicks to
     * searchNextPage and back clicks to back, which subclasses override.
     */
    public TitleLayout titleLayout;

    //TitleLayout按钮点击事件监听器
    TitleLayoutListener titleLayoutListener = new TitleLayoutListener() {
        @Override
        public void searchClick() {
            searchNextPage();
        }

        @Override
        public void backMethod() {
            back();
        }
    };

    //返回键点击事件
    public void back()
    {
    }

    public void searchNextPage(){

    }
}
