/*
 * Forwards every global layout pass of the watched view tree to its SoftInputAdjuster, which
 * resizes the content when the visible height changes.
 */
package com.icbc.sd.estate.utils;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final SoftInputAdjuster owner;

	GlobalLayoutListener(SoftInputAdjuster owner) {
		this.owner = owner;
	}

	@Override
	public void onGlobalLayout() {
		this.owner.adjustContentHeight();
	}
	
}
