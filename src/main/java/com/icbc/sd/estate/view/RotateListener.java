/*
 * When an animation ends during the expanding phase, toggles the loading view's rotation direction
 * and redraws. Outside that phase it does nothing.
 */
package com.icbc.sd.estate.view;

import android.animation.Animator;

class RotateListener extends AnimatorEndAdapter {
    final ICBCSDLoadingView loadingView;

    RotateListener(ICBCSDLoadingView loadingView) {
        super(loadingView);
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (loadingView.expanding) {
            loadingView.rotationReversed = !loadingView.rotationReversed;
            loadingView.invalidate();
        }
    }
}
