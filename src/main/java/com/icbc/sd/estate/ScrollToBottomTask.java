/*
 * Smoothly scrolls the activity's scroll view down to the bottom edge of its text view.
 */
package com.icbc.sd.estate;

class ScrollToBottomTask implements Runnable {

	final TestActivity activity;

	ScrollToBottomTask(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scrollView.smoothScrollTo(0, activity.textView.getBottom());
	}

}
