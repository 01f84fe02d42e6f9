/*
 * On click, removes the given overlay layout from the root frame layout, so the views it covered
 * can be seen and touched again.
 */
package com.icbc.sd.estate.location;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

class RemoveViewOnClickListener implements View.OnClickListener {

	final EstateSelectActivity activity;
	final FrameLayout rootView;
	final RelativeLayout transLayout;

	RemoveViewOnClickListener(EstateSelectActivity activity, FrameLayout rootView,
			RelativeLayout transLayout) {
		this.activity = activity;
		this.rootView = rootView;
		this.transLayout = transLayout;
	}

	@Override
	public void onClick(View v) {
		rootView.removeView(transLayout);// 移除覆盖的布局
	}
}
