/*
 * Base class for the app's content fragments. Each subclass builds its root view in initViews()
 * and receives server replies through handleFragmentMessage(). After the activity is created, the
 * base class adds an ErrorView into the layout's fl_content frame; tapping its retry path calls
 * initData() again. handleErrorView() switches between that error view and the host activity's
 * competition info bar, and onPause/onResume report page visits to the statistics service.
 */
package com.neusoft.belvalix.timer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.activity.ScoreManageMainActivity;
import com.neusoft.belvalix.timer.imp.ErrorViewListener;
import com.neusoft.belvalix.timer.view.ErrorView;

import java.lang.ref.WeakReference;

/**
 * 代码的基础类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Root returned from initViews(), kept so onActivityCreated can find the fl_content frame
     * inside it.
     */
    private View view;

    /**
     * Left null here; each subclass assigns it in initViews() and passes it to protocol calls so
     * their replies come back through it.
     */
    protected Handler handler;

    public Activity mActivity;

    public abstract void initData();

    public abstract View initViews();

    public abstract void handleFragmentMessage(Message msg);

    private ErrorView errorView;  //错误状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured in onCreate, so it is already set when onCreateView calls initViews(), which
        // uses it to inflate layouts and create the handler.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = initViews();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires every subclass layout to contain a FrameLayout with id fl_content; otherwise
        // this lookup yields null and addView fails.
        FrameLayout fl_content = (FrameLayout) view.findViewById(R.id.fl_content);
        errorView = new ErrorView(mActivity);
        errorView.setErrorViewListener(errorViewListener);
        fl_content.addView(errorView.mRootView);
    }

    /**
     * Retry hook: when the error view reports a status change, the subclass reloads through its
     * own initData().
     */
    ErrorViewListener errorViewListener = new ErrorViewListener() {
        @Override
        public void onErrorStatusChange() {
            initData();//重新获取数据
        }
    };

    /**
     * 切换错误界面与赛事信息栏的显示
     * @param state 0 显示正常内容，其他值显示错误界面
     */
    public void handleErrorView(int state){
        RelativeLayout layout = null;
        // Only ScoreManageMainActivity provides the info bar; under any other host only the error
        // view is toggled.
        if(mActivity instanceof ScoreManageMainActivity){
            layout = ((ScoreManageMainActivity)mActivity).getCmptInfoLayout();
        }
        if(state == 0){
            errorView.setErrorViewVisible(View.GONE);
            if(layout != null){
                layout.setVisibility(View.VISIBLE);
            }
        }else {
            errorView.setErrorViewVisible(View.VISIBLE);
            if(layout != null){
                layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with StatService.onResume below so each visit to this fragment is measured from
        // resume to pause.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * 自定义弱引用的handler
     */
    public static class MyHander extends Handler {

        /**
         * Weak reference so queued messages do not keep a finished activity alive; messages
         * arriving after it is collected are dropped.
         */
        WeakReference<Activity> mActivity;

        private int position;

        public MyHander(Activity activity, int position){
            mActivity = new WeakReference<>(activity);
            this.position = position;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The host must be a ScoreManageMainActivity or this cast throws; the message is
            // forwarded with the position this handler was built with.
            ScoreManageMainActivity activty = (ScoreManageMainActivity) mActivity.get();
            if (activty != null) {
                activty.handleMyMessage(msg, position);
            }
        }
    }
}
