/*
 * Sets a delayed message on a ScrollTickHandler that was built with the current duration. This
 * happens when an adapter with more than two rows is set, or when the view becomes visible.
 * scrollToNextPage moves position forward by two and wraps to zero. Each smooth scroll registers
 * the view as its own scroll listener, so when motion stops it can line up again with the row at
 * position. Pending messages are removed on detach or when the view becomes INVISIBLE.
 */
package com.icbc.sd.estate.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 定时滚动的列表，每次前进两项。
 */
public class TimeScrollableListView extends ListView implements AbsListView.OnScrollListener {
    private Handler scrollHandler;
    /**
     * This is the delay in milliseconds before message 9014 fires, and the default is four
     * seconds.
     */
    private int duration = 4000;
    private int position = 0;

    public TimeScrollableListView(Context context) {
        super(context);
        init();
    }

    public TimeScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeScrollableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scrollHandler = new ScrollTickHandler(this, duration);
    }

    private void startAutoScroll() {
        if (getCount() > 2) {
            // 多于两项时才自动滚动
            scheduleNext();
        }
    }

    final void scrollToNextPage() {
        position += 2;
        // The position wraps to the top: with five rows it goes 0, 2, 4, then 6, which is at least
        // 5, so it resets to 0.
        if (position >= getCount()) {
            position = 0;
        }
        smoothScrollToPositionFromTop(position, 0, 400);
    }

    private void scheduleNext() {
        // Removing the old message first means that setAdapter and a visibility change together
        // still leave at most one pending 9014.
        cancelScheduled();
        scrollHandler.sendEmptyMessageDelayed(9014, duration);
    }

    private void cancelScheduled() {
        scrollHandler.removeMessages(9014);
    }

    public int getDuation() {
        return duration;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are dropped once the view leaves its window, so nothing scrolls it later.
        cancelScheduled();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When motion stops, the view scrolls back so the row at position sits at the top, for
        // example after the user drags partway.
        if (scrollState == SCROLL_STATE_IDLE) {
            view.setOnScrollListener(null);
            smoothScrollToPositionFromTop(position, 0, 200);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Becoming VISIBLE schedules a tick even with two rows or fewer, unlike startAutoScroll,
        // and GONE does not remove a pending tick.
        if (visibility == View.VISIBLE) {
            scheduleNext();
        } else if (visibility == View.INVISIBLE) {
            cancelScheduled();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        startAutoScroll();
    }

    /**
     * The handler got duration when it was built, so this only changes the delay that later
     * scheduleNext calls use.
     */
    public void setDuation(int duration) {
        this.duration = duration;
    }

    @Override
    public void smoothScrollToPositionFromTop(int position, int offset, int duration) {
        super.smoothScrollToPositionFromTop(position, offset, duration);
        // The listener is attached after every smooth scroll so that onScrollStateChanged can see
        // when that scroll comes to rest.
        setOnScrollListener(this);
    }
}
