package com.neusoft.belvalix.timer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSlideViewPager extends ViewPager {
    public NoSlideViewPager(Context context) {
        super(context);
    }

    public  NoSlideViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    /**
     * onInterceptTouchEvent keeps ViewPager's own behaviour; only touches delivered here are
     * refused.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //不消费触摸事件，禁止滑动
        return false;
    }
}
