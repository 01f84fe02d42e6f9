/*
 * A Handler that calls scrollToNextPage on a HeightAutoMeasureTimeScrollAdvViewPager for every
 * message it gets. It holds the pager through a WeakReference, so messages still queued don't keep
 * the pager alive, and once the pager is collected they do nothing.
 */
package com.icbc.sd.estate.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeakPagerHandler extends Handler {
    private WeakReference<HeightAutoMeasureTimeScrollAdvViewPager> pagerRef;
    private int delay;

    public WeakPagerHandler(HeightAutoMeasureTimeScrollAdvViewPager pager, int delay) {
        this.delay = delay;
        pagerRef = new WeakReference<>(pager);
    }

    @Override
    public void handleMessage(Message msg) {
        HeightAutoMeasureTimeScrollAdvViewPager pager = pagerRef.get();
        if (pager != null) {
            pager.scrollToNextPage();
        }
    }
}
