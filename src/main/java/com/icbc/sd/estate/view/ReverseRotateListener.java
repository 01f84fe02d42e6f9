/*
 * When an animation ends outside the expanding phase, toggles the loading view's rotation
 * direction and redraws. During expanding it does nothing.
 */
package com.icbc.sd.estate.view;

import android.animation.Animator;

class ReverseRotateListener extends AnimatorEndAdapter {
    final ICBCSDLoadingView loadingView;

    ReverseRotateListener(ICBCSDLoadingView loadingView) {
        super(loadingView);
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!loadingView.expanding) {
            loadingView.rotationReversed = !loadingView.rotationReversed;
            loadingView.invalidate();
        }
    }
}
