/*
 * Runs a single combined transition on a TextView's background shape. The width, fill colour,
 * stroke colour and corner radius all move from their start to their end values together over one
 * duration. Callers set the values through the setters, then call startAnimation(). Values left
 * unset stay 0.
 */
package com.icbc.sd.estate.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * 自定义动画
 */

class SelectionAnimator {
    /**
     * Package-visible, as are the fields below it, because BoundsUpdateListener and
     * CompletionListener read them while the animation runs.
     */
    AnimationEndCallback listener;
    TextView textView;
    int startSize;
    int endSize;
    /**
     * Vertical inset in pixels that BoundsUpdateListener fades in when shrinking and fades out
     * when growing.
     */
    float padding;
    private ShapeHolder shape;
    /**
     * Applied to the whole set. Left at 0, the transition jumps straight to its end values.
     */
    private int duration;
    private int startFill;
    private int endFill;
    private int startStroke;
    private int endStroke;
    private float startRadius;
    private float endRadius;

    public SelectionAnimator(TextView tv, ShapeHolder holder) {
        textView = tv;
        shape = holder;
    }

    /**
     * Each call builds new animators and starts them at once. A second call during a run starts
     * another set that drives the same drawable.
     */
    public void startAnimation() {
        ValueAnimator sizeAnimator = ValueAnimator.ofInt(startSize, endSize);
        GradientDrawable drawable = shape.getGradientDrawable();
        sizeAnimator.addUpdateListener(new BoundsUpdateListener(this, drawable));

        // ArgbEvaluator blends each colour channel on its own. Plain int interpolation of packed
        // ARGB values would pass through unrelated colours.
        ObjectAnimator fillAnimator = ObjectAnimator.ofInt(drawable, "color", startFill, endFill);
        fillAnimator.setEvaluator(new ArgbEvaluator());

        // ObjectAnimator finds the setter for the named property by reflection, so ShapeHolder has
        // to expose a matching int setter for strokeColor.
        ObjectAnimator strokeAnimator = ObjectAnimator.ofInt(shape, "strokeColor", startStroke, endStroke);
        strokeAnimator.setEvaluator(new ArgbEvaluator());

        ObjectAnimator radiusAnimator = ObjectAnimator.ofFloat(drawable, "cornerRadius", startRadius, endRadius);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        // One duration and playTogether keep all four properties in step, so
        // BoundsUpdateListener's animated fraction matches the colour and radius progress.
        animatorSet.playTogether(sizeAnimator, fillAnimator, strokeAnimator, radiusAnimator);
        animatorSet.addListener(new CompletionListener(this));
        animatorSet.start();
    }

    public void setStartRadius(float startRadius) {
        this.startRadius = startRadius;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setListener(AnimationEndCallback listener) {
        this.listener = listener;
    }

    public void setEndRadius(float endRadius) {
        this.endRadius = endRadius;
    }

    public void setStartSize(int startSize) {
        this.startSize = startSize;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setEndSize(int endSize) {
        this.endSize = endSize;
    }

    public void setStartFill(int startFill) {
        this.startFill = startFill;
    }

    public void setEndFill(int endFill) {
        this.endFill = endFill;
    }

    public void setStartStroke(int startStroke) {
        this.startStroke = startStroke;
    }

    public void setEndStroke(int endStroke) {
        this.endStroke = endStroke;
    }
}
