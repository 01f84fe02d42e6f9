/*
 * Forwards the end of SelectionAnimator's AnimatorSet to the owner's AnimationEndCallback.
 */
package com.icbc.sd.estate.view;

import android.animation.Animator;

class CompletionListener implements Animator.AnimatorListener {
    final SelectionAnimator owner;

    CompletionListener(SelectionAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The callback is read when the animation ends, so it may be set or cleared while the set
        // is running.
        if (owner.listener != null) {
            owner.listener.onFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
