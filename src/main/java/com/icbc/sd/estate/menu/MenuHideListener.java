/*
 * When the hide animation ends, removes the container's last child. This relies on nothing having
 * been added after the panel.
 */
package com.icbc.sd.estate.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

/**
 * 菜单面板收起动画结束后，从页面上移除面板（面板是最后加入的视图）
 */
class MenuHideListener extends AnimatorListenerAdapter {

	private final ViewGroup container;

	MenuHideListener(ViewGroup container) {
		this.container = container;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		container.removeViewAt(container.getChildCount() - 1);
	}
}
