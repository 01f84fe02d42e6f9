/*
 * Animator listener that sets its target view to GONE once an animation ends, so the view no
 * longer takes layout space.
 */
package com.icbc.sd.estate.settings;

import android.animation.Animator;
import android.view.View;

class HideOnAnimationEndListener implements Animator.AnimatorListener {

	private View target;

	public HideOnAnimationEndListener(View target) {
		this.target = target;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Animator calls onAnimationEnd after onAnimationCancel as well, so a cancelled animation
		// also hides the view.
		target.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
