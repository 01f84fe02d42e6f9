/*
 * When an animation ends, calls finishAnimation and then updateState on a StepChartFragment. The
 * fragment is held only through a weak reference, so the listener does not keep it alive. Start,
 * cancel and repeat events do nothing.
 */
package com.icbc.sd.estate.home;

import android.animation.Animator;

import java.lang.ref.WeakReference;

class WeakAnimatorEndListener implements Animator.AnimatorListener {
    private WeakReference<StepChartFragment> ref;
    public WeakAnimatorEndListener(StepChartFragment c) {
        ref = new WeakReference<StepChartFragment>(c);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        StepChartFragment c = ref.get();
        // The reference is null once the fragment has been garbage-collected, and the end event is
        // then dropped.
        if (c != null) {
            c.finishAnimation();
            c.updateState();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
