/*
 * Pages a TimeScrollableListView on a timer. Each handled message scrolls it one page and re-posts
 * the same what after duration milliseconds, so a single first message starts a repeating chain.
 */
package com.icbc.sd.estate.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 列表定时滚动：滚动一页后再次计时
 */
class ScrollTickHandler extends Handler {
    private WeakReference<TimeScrollableListView> listRef;
    private int duration;

    ScrollTickHandler(TimeScrollableListView listView, int duration) {
        this.duration = duration;
        listRef = new WeakReference<>(listView);
    }

    @Override
    public void handleMessage(Message msg) {
        TimeScrollableListView listView = listRef.get();
        // Once the list has been garbage-collected, the message is not re-posted and the chain
        // stops.
        if (listView != null) {
            listView.scrollToNextPage();
            sendEmptyMessageDelayed(msg.what, duration);
        }
    }
}
