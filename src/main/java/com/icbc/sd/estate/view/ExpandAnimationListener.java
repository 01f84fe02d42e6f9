/*
 * Runs when an ICBCSDLoadingView animator ends and mirrors the collapse listener. While expanding,
 * it toggles repeating. When repeating turns true it expands again. When it turns false it sets
 * collapsing mode and calls collapse(), so expand runs twice per phase. Otherwise it only flips
 * the flipped flag. The view is then redrawn.
 */
package com.icbc.sd.estate.view;

import android.animation.Animator;

class ExpandAnimationListener extends AnimatorEndAdapter {
    final ICBCSDLoadingView loadingView;

    ExpandAnimationListener(ICBCSDLoadingView loadingView) {
        super(loadingView);
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (loadingView.expanding) {
            loadingView.repeating = !loadingView.repeating;
            if (loadingView.repeating) {
                loadingView.expand();
            } else {
                loadingView.expanding = false;
                loadingView.flipped = true;
                loadingView.collapse();
            }
        } else {
            loadingView.flipped = !loadingView.flipped;
        }
        loadingView.invalidate();
    }
}
