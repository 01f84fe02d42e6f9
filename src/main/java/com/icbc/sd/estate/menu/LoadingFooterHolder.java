/*
 * Caches a footer row's progress and end views, looked up once so that binding needn't search
 * again.
 */
package com.icbc.sd.estate.menu;

import android.view.View;

import com.icbc.sd.estate.R;

/**
 * 列表底部加载项：加载中 / 已全部加载
 */
class LoadingFooterHolder {
	View loadingView;
	View endView;

	LoadingFooterHolder(View view) {
		loadingView = view.findViewById(R.id.de);
		endView = view.findViewById(R.id.vy);
	}
}
