/*
 * Restarts the loading view's main animator when an animation ends, but only if that animator
 * exists, still reports running, and the view is not stopped.
 */
package com.icbc.sd.estate.view;

import android.animation.Animator;

class RestartAnimatorListener extends AnimatorEndAdapter {
    final ICBCSDLoadingView loadingView;

    RestartAnimatorListener(ICBCSDLoadingView loadingView) {
        super(loadingView);
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (loadingView.animator != null && loadingView.animator.isRunning() && !loadingView.stopped) {
            loadingView.animator.start();
        }
    }
}
