/*
 * Runs when an ICBCSDLoadingView animator ends and flips that view's shared flags. While
 * expanding, it flips only the flipped flag. Otherwise it toggles repeating. When repeating turns
 * true it collapses again. When it turns false it switches the view to expanding and starts
 * expand(), so collapse runs twice per phase.
 */
package com.icbc.sd.estate.view;

import android.animation.Animator;

class CollapseAnimationListener extends AnimatorEndAdapter {
    final ICBCSDLoadingView loadingView;

    CollapseAnimationListener(ICBCSDLoadingView loadingView) {
        super(loadingView);
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (loadingView.expanding) {
            loadingView.flipped = !loadingView.flipped;
        } else {
            loadingView.repeating = !loadingView.repeating;
            if (loadingView.repeating) {
                loadingView.collapse();
            } else {
                loadingView.expanding = true;
                loadingView.flipped = true;
                loadingView.expand();
            }
        }

        // Redraw in every branch so the new flags show.
        loadingView.invalidate();
    }
}
