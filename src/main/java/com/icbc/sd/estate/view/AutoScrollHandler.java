/*
 * Handler that advances the referenced BankAdvViewPager one page on any message. The pager is held
 * weakly, so pending messages do not keep it alive, and once it is collected a message does
 * nothing.
 */
package com.icbc.sd.estate.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 广告页定时翻页
 */
class AutoScrollHandler extends Handler {
    private WeakReference<BankAdvViewPager> pagerRef;
    private int delay;

    AutoScrollHandler(BankAdvViewPager pager, int delay) {
        this.delay = delay;
        pagerRef = new WeakReference<>(pager);
    }

    @Override
    public void handleMessage(Message msg) {
        BankAdvViewPager pager = pagerRef.get();
        if (pager != null) {
            // 翻页后由PageChangeListener重新计时
            pager.scrollToNext();
        }
    }
}
