/*
 * Draws a single stroked arc whose start angle and sweep are driven by animators. A linear 0..360
 * degree rotation repeats every 2 s inside an AnimatorSet, while a 600 ms decelerating sweep
 * animator is replaced in turn by expand and collapse. The listener classes attached to both
 * animators receive this view and share its package-visible fields. expand and collapse do nothing
 * once stopped is set; attaching to a window calls start, detaching calls stop, and onDraw reads
 * the fields on every frame.
 */
package com.icbc.sd.estate.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * 加载中的圆弧动画：圆弧一边旋转，一边伸长、收缩
 */
public class ICBCSDLoadingView extends View {
    /**
     * Sweep range in degrees: the arc grows from 20 to 280 and shrinks back.
     */
    private static final float MIN_SWEEP = 20f;
    private static final float MAX_SWEEP = 280f;

    float startAngle;
    float sweepAngle = MIN_SWEEP;
    boolean expanding;
    boolean flipped;
    boolean repeating;
    boolean rotationReversed;
    /**
     * Starts true, so expand and collapse do nothing before start.
     */
    boolean stopped = true;
    AnimatorSet animator;

    private ValueAnimator sweepAnimator;
    private Paint paint;
    private RectF bounds = new RectF();

    public ICBCSDLoadingView(Context context) {
        super(context);
        init();
    }

    public ICBCSDLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ICBCSDLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#F25D9C"));
    }

    /**
     * 开始动画
     */
    public void start() {
        // Cancelling any previous run first makes a repeated start restart the animation instead
        // of stacking animators.
        stop();
        stopped = false;
        expanding = true;
        repeating = false;
        flipped = false;
        rotationReversed = false;

        ValueAnimator rotate = ValueAnimator.ofFloat(0f, 360f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotate.addUpdateListener(new StartAngleUpdateListener(this));
        rotate.addListener(new RestartAnimatorListener(this));
        animator = new AnimatorSet();
        animator.play(rotate);
        animator.start();

        expand();
    }

    /**
     * 停止动画
     */
    public void stop() {
        // stopped is set before cancelling because cancel also dispatches onAnimationEnd. Any
        // expand or collapse reached from those callbacks must then return without starting a new
        // animator.
        stopped = true;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
            sweepAnimator = null;
        }
    }

    final void expand() {
        if (stopped) {
            return;
        }
        // Each call creates a new sweepAnimator, replacing the reference that stop cancels.
        sweepAnimator = ValueAnimator.ofFloat(MIN_SWEEP, MAX_SWEEP);
        sweepAnimator.setDuration(600);
        sweepAnimator.setInterpolator(new DecelerateInterpolator());
        sweepAnimator.addUpdateListener(new SweepAngleUpdateListener(this));
        sweepAnimator.addListener(new RotateListener(this));
        sweepAnimator.addListener(new ExpandAnimationListener(this));
        sweepAnimator.start();
    }

    final void collapse() {
        if (stopped) {
            return;
        }
        sweepAnimator = ValueAnimator.ofFloat(MAX_SWEEP, MIN_SWEEP);
        sweepAnimator.setDuration(600);
        sweepAnimator.setInterpolator(new DecelerateInterpolator());
        sweepAnimator.addUpdateListener(new SweepAngleUpdateListener(this));
        sweepAnimator.addListener(new ReverseRotateListener(this));
        sweepAnimator.addListener(new CollapseAnimationListener(this));
        sweepAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by half the stroke width so the stroke stays inside the view: a 3dp stroke at
        // density 2 is 6 px, giving a 3 px inset on each side.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                w - getPaddingRight() - inset, h - getPaddingBottom() - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // rotationReversed negates the start angle and flipped negates the sweep, mirroring the
        // arc without changing the stored values.
        float start = rotationReversed ? -startAngle : startAngle;
        float sweep = flipped ? -sweepAngle : sweepAngle;
        // With useCenter false only the arc itself is stroked, not a wedge to the center.
        canvas.drawArc(bounds, start, sweep, false, paint);
    }
}
