/*
 * Copies each animated float into the loading view's startAngle and redraws, so the arc's start
 * follows the animator.
 */
package com.icbc.sd.estate.view;

import android.animation.ValueAnimator;

class StartAngleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ICBCSDLoadingView loadingView;

    StartAngleUpdateListener(ICBCSDLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        loadingView.startAngle = (Float) animation.getAnimatedValue();
        loadingView.invalidate();
    }
}
