/*
 * Hides the selected-letter overlay when run. LetterSelectionListener reposts it after each letter
 * change, so the overlay disappears once touching stops.
 */
package com.icbc.sd.estate.location;

import android.view.View;

// 隐藏字母提示
class HideOverlayRunnable implements Runnable {
	final LocationAndSelectCityWithLetterViewActivity activity;

	HideOverlayRunnable(LocationAndSelectCityWithLetterViewActivity activity) {

		this.activity = activity;
	}

	@Override
	public void run() {
		activity.overlayTextView.setVisibility(View.GONE);
	}
}
