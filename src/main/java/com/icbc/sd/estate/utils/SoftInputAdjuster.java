/*
 * Resizes an activity's content view when the soft keyboard opens or closes. attach registers a
 * GlobalLayoutListener on the first child of the content frame. On each layout pass,
 * adjustContentHeight compares the visible window height with the root view height and sets that
 * child's layout height.
 */
package com.icbc.sd.estate.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.icbc.sd.estate.R;

public class SoftInputAdjuster {

	private View contentView;
	private int lastVisibleHeight;
	private FrameLayout.LayoutParams contentParams;
	private int bottomOffset = 0;
	private int topOffset  = 0;
	private int fullHeight = 0;

	private SoftInputAdjuster(Activity activity) {
		this.topOffset = (int) activity.getResources().getDimension(R.dimen.a5);
		this.bottomOffset = (int) activity.getResources().getDimension(R.dimen.aa);
		// Expects the content frame to have a first child with FrameLayout.LayoutParams; otherwise
		// the casts or getChildAt fail.
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		this.contentView = content.getChildAt(0);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
		contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
	}

	final void adjustContentHeight() {
		int ch = contentView.getHeight();
		// The first non-zero height is kept as the height to restore when the keyboard closes.
		if (ch > 0 && fullHeight == 0) {
			fullHeight = ch;
		}
		int visibleHeight = getVisibleHeight();
		// lastVisibleHeight starts at 0, so the first pass always runs. With root 1920 and visible
		// 1100, the gap 820 exceeds 480, so the height becomes 1100 plus bottomOffset; a gap of 70
		// restores fullHeight.
		if (visibleHeight != lastVisibleHeight) {
			// 计算键盘的高度
			
			int rootViewHeight = contentView.getRootView().getHeight();
			int keypadHeight = rootViewHeight - visibleHeight;
			if (keypadHeight > rootViewHeight / 4)
				contentParams.height = rootViewHeight - keypadHeight + bottomOffset;
			else
				contentParams.height = fullHeight;
			// Needed for the changed params to take effect.
			contentView.requestLayout();
			lastVisibleHeight = visibleHeight;
		}
	}

	public static void attach(Activity activity) {
		// The instance stays alive only through the listener registered in the constructor.
		new SoftInputAdjuster(activity);
	}

	private int getVisibleHeight() {
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}

}
