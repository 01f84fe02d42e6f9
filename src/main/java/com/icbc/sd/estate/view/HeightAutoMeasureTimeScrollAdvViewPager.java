/*
 * ViewPager that sizes its height to its tallest child and advances one page at a time on a timer.
 * startAutoScroll clears and reposts a single delayed message on autoScrollHandler.
 * scrollToNextPage moves to the next page, wrapping to the first, and reposts. The timer starts on
 * setAdapter and when the view becomes visible, and stops when it is hidden or detached.
 */
package com.icbc.sd.estate.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 按最高的页面确定自身高度、定时翻页的广告ViewPager
 */
public class HeightAutoMeasureTimeScrollAdvViewPager extends ViewPager {

    private int autoScrollDelay = 3000; // 自动滚动间隔。默认3s

    /**
     * Field initializers run in declaration order, so the handler receives the 3000 ms value.
     */
    private Handler autoScrollHandler = new WeakPagerHandler(this, autoScrollDelay);

    public HeightAutoMeasureTimeScrollAdvViewPager(Context context) {
        super(context);
    }

    public HeightAutoMeasureTimeScrollAdvViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void scrollToNextPage() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Wraps after the last page: with 3 pages, index 2 goes to 0.
        int next = getCurrentItem() + 1 > adapter.getCount() - 1 ? 0 : getCurrentItem() + 1;
        setCurrentItem(next, true);
        startAutoScroll();
    }

    public void startAutoScroll() {
        // Removing first leaves at most one pending message, so repeated starts do not speed up
        // paging.
        stopAutoScroll();
        autoScrollHandler.sendEmptyMessageDelayed(9014, autoScrollDelay);
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeMessages(9014);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured with unspecified height to get their natural size. With no
            // children the height stays 0 and the parent's spec is used unchanged.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
