/*
 * A ViewPager that neither intercepts nor handles any touch, so users cannot swipe between pages
 * and page changes have to come from code such as setCurrentItem.
 */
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
     * Touches are neither intercepted nor consumed, so children still receive them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //不拦截触摸事件，禁止滑动
        return false;
    }

    /**
     * Returning false leaves each gesture unhandled here, so it passes back up to the parent view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //不消费触摸事件，禁止滑动
        return false;
    }
}
