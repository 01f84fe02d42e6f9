/*
 * Keeps the home pager out of touch handling: both touch hooks return false, so it never claims a
 * gesture and a swipe over it does not change the page.
 */
package com.icbc.sd.estate.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页的ViewPager：只由底部标签切换页面，不响应左右滑动
 */
public class ICBCSDMainCustomViewPager extends ViewPager {

    public ICBCSDMainCustomViewPager(Context context) {
        super(context);
    }

    public ICBCSDMainCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
