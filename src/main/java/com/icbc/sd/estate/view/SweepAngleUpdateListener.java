/*
 * Copies each animated float into the loading view's sweepAngle and redraws, so the arc's length
 * follows the animator.
 */
package com.icbc.sd.estate.view;

import android.animation.ValueAnimator;

class SweepAngleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ICBCSDLoadingView loadingView;

    SweepAngleUpdateListener(ICBCSDLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        loadingView.sweepAngle = (Float) animation.getAnimatedValue();
        loadingView.invalidate();
    }
}
