/*
 * Handles pull-to-refresh for the home screen. A pull is allowed only when the content can be
 * pulled down, and a refresh reruns the weather task and the homepage request into the fragment's
 * shared entry. The fragment's HomepageLoadedEvent handler then ends the refresh.
 */
package com.icbc.sd.estate.home;

import android.view.View;

import com.icbc.sd.estate.request.HomepageRequest;
import com.icbc.sd.estate.request.WeatherTask;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class HomeRefreshHandler implements PtrHandler {

    final HomeFragment homeFragment;

    HomeRefreshHandler(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        new WeatherTask().execute();
        new HomepageRequest(homeFragment.entry).execute();
    }
}
