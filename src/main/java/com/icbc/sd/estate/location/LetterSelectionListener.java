/*
 * Handles letter touches by scrolling the city list to the touched letter's first city and
 * flashing that letter in an overlay.
 */
package com.icbc.sd.estate.location;

import android.view.View;

/**
 * 字母被选中监听
 */
class LetterSelectionListener implements OnTouchingLetterChangedListener {

	final LocationAndSelectCityWithLetterViewActivity activity;

	LetterSelectionListener(LocationAndSelectCityWithLetterViewActivity activity) {
		this.activity = activity;
	}

	public void onTouchingLetterChanged(String letter, int index) {

		// MyLetterListView passes only indexes 0 to 26, and this lookup happens before index is
		// checked.
		int position = activity.letterIndexes[index]; // 根据下标获取首字母在所有城市中的位置

		if (index == 0) {
			// 选中#时直接滑到ListView顶部
			activity.cityListView.setSelection(0);
		} else if (position >= 0) {
			// 跳过定位项和热门城市项，定位到该字母的第一个城市
			activity.cityListView.setSelection(position + activity.hotCities.length + 1);
		}
		activity.overlayTextView.setText(letter); // 显示选中的字母
		activity.overlayTextView.setVisibility(View.VISIBLE);
		// 先移除尚未执行的隐藏任务，再重新计时1500毫秒后隐藏提示
		activity.handler.removeCallbacks(activity.hideOverlayRunnable);
		activity.handler.postDelayed(activity.hideOverlayRunnable, 1500);
	}
}
