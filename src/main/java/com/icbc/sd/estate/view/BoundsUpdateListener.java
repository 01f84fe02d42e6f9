/*
 * Positions a GradientDrawable on each frame of SelectionAnimator's width animation, using that
 * owner's start and end widths, padding and TextView height.
 */
package com.icbc.sd.estate.view;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

class BoundsUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SelectionAnimator owner;
    final GradientDrawable drawable;

    BoundsUpdateListener(SelectionAnimator owner, GradientDrawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator va) {
        Integer value = (Integer) va.getAnimatedValue();
        int left;
        int right;
        int top;
        int bottom;

        // Shrinking centres the shape within startSize while the vertical inset grows from 0 to
        // padding. Growing, or equal sizes, centres it within endSize while the inset falls from
        // padding to 0. Example: startSize 100, endSize 60, padding 10, value 80 at fraction 0.5
        // gives left 10, right 90, top 5.
        if (owner.startSize > owner.endSize) {
            left = (owner.startSize - value) / 2;
            right = owner.startSize - left;
            top = (int) (owner.padding * va.getAnimatedFraction());
        } else {
            left = (owner.endSize - value) / 2;
            right = owner.endSize - left;
            top = (int) (owner.padding - owner.padding * va.getAnimatedFraction());
        }
        bottom = owner.textView.getHeight() - top;
        // The vertical inset also trims both sides, so the example above ends at left 15 and right
        // 85.
        left = left + top;
        right = right - top;
        drawable.setBounds(left, top, right, bottom);
    }
}
