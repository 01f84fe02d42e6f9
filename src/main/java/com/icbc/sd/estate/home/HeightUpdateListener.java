/*
 * Animates a view's height: on each frame of the animator, the current integer value becomes the
 * layout height and the params are reapplied so the view lays out again.
 */
package com.icbc.sd.estate.home;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final StepChartFragment owner;
    final ViewGroup.LayoutParams params;
    final View view;
    HeightUpdateListener(StepChartFragment owner, ViewGroup.LayoutParams params, View view) {
        this.owner = owner;
        this.params = params;
        this.view = view;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast only works for an int-valued animator, such as one built with
        // ValueAnimator.ofInt; float values would throw ClassCastException.
        int value = (Integer) animator.getAnimatedValue();
        params.height = value;
        view.setLayoutParams(params);
    }
}
