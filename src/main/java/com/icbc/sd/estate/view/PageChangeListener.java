/*
 * Ties a BankAdvViewPager's page changes to its timer: each selected page, whether reached by a
 * swipe or by code, calls the pager's startAutoScroll. Scroll and state events are ignored.
 */
package com.icbc.sd.estate.view;

import android.support.v4.view.ViewPager;

/**
 * 广告页切换（自动或手动）后重新开始计时
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BankAdvViewPager pager;

    PageChangeListener(BankAdvViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pager.startAutoScroll();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
