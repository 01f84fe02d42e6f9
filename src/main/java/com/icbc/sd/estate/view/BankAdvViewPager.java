/*
 * ViewPager that moves forward one page per tick and wraps from the last page back to the first.
 * The timing comes from a message with code 9014 posted to AutoScrollHandler; scrollToNext and
 * startAutoScroll are package-private, so that handler and PageChangeListener can reach them.
 * Scrolling starts when an adapter is set or the view becomes visible, and stops when it becomes
 * invisible or is detached.
 */
package com.icbc.sd.estate.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class BankAdvViewPager extends ViewPager {

    private int autoScrollDelay = 3000; // 自动滚动间隔。默认3s

    public BankAdvViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankAdvViewPager(Context context) {
        super(context);
    }

    /**
     * Field initialisers run in order, so the handler receives the 3000 ms value set above.
     */
    private Handler autoScrollHandler = new AutoScrollHandler(this, autoScrollDelay);

    final void scrollToNext() {
        int currentItem = getCurrentItem();

        /**
         * 页面总个数
         */
        int pagerCount = getAdapter().getCount();
        // With 5 pages, page 4 wraps to 0 and page 2 goes to 3; an empty adapter also gives 0.
        // getAdapter() must not be null here.
        setCurrentItem(currentItem + 1 > pagerCount - 1 ? 0 : currentItem + 1, true);
    }

    final void startAutoScroll() {
        // Clearing first leaves at most one pending tick, so repeated starts do not make scrolling
        // faster.
        stopAutoScroll();
        autoScrollHandler.sendEmptyMessageDelayed(9014, autoScrollDelay);
    }

    private void stopAutoScroll() {
        autoScrollHandler.removeMessages(9014);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll(); // 界面不可见时，停止自动滚动
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // GONE matches neither branch, so a pending tick stays queued.
        if (visibility == View.VISIBLE) {
            startAutoScroll(); // 用户可感知时，自动滚动
        } else if (visibility == View.INVISIBLE) {
            stopAutoScroll();
        }
    }

    private OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Removing before adding keeps a single registration when the adapter is replaced.
        removeOnPageChangeListener(pageChangeListener);
        addOnPageChangeListener(pageChangeListener);
        startAutoScroll();
    }
}
