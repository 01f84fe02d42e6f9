/*
 * Stacks its first two children, each as tall as the layout, with the second one height below the
 * first, and slides them together using a ViewDragHelper. Interception claims a vertical drag only
 * at a page's edge. The helper then moves the touched child and the callback moves the other with
 * it. On release a page is chosen, the helper settles there through computeScroll, and once idle
 * currentPage is updated and the listener told. The children are read in onFinishInflate; before
 * that, or when the layout is built in code, layout and interception do nothing.
 */
package com.icbc.sd.estate.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的布局：第一页滑到底后继续上拉翻到第二页，第二页在顶部时下拉回到第一页
 */
public class VerticleDragLayout extends ViewGroup {
    private ViewDragHelper dragHelper;
    private View firstView;
    private View secondView;
    private NextPageListener nextPageListener;
    /**
     * 0 while the first child fills the view, 1 while the second does.
     */
    private int currentPage = 0;
    private float downX;
    private float downY;
    private int touchSlop;

    public VerticleDragLayout(Context context) {
        this(context, null);
    }

    public VerticleDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNextPageListener(NextPageListener listener) {
        this.nextPageListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children 0 and 1 take part; any further child is measured but never laid out.
        firstView = getChildAt(0);
        secondView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (firstView == null || secondView == null) {
            return;
        }
        int height = getMeasuredHeight();
        // Example: with height 800 on page 1, the first child spans -800..0 and the second 0..800,
        // filling the view.
        int top = currentPage == 0 ? 0 : -height;
        firstView.layout(0, top, getMeasuredWidth(), top + height);
        secondView.layout(0, top + height, getMeasuredWidth(), top + 2 * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (firstView == null || secondView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The helper needs this down event to capture the touched child when later moves
                // reach onTouchEvent; returning false still passes the touch to the children.
                dragHelper.processTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Moves inside the slop, or more sideways than vertical, are left to the children.
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
                    return false;
                }
                // A drag up (dy < 0) on the first page is taken only when nothing in it can scroll
                // further down; a drag down on the second page is taken only when its content is
                // at the top.
                if (currentPage == 0 && dy < 0 && !canScroll(firstView, 1)) {
                    return true;
                }
                if (currentPage == 1 && dy > 0 && !canScroll(secondView, -1)) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 视图自身或其中的列表能否继续向指定方向滚动
     */
    private boolean canScroll(View view, int direction) {
        // Direction 1 asks about scrolling further down and -1 further up; every visible
        // descendant is searched, so one nested list not yet at its end keeps the page from
        // turning.
        if (ViewCompat.canScrollVertically(view, direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onPageSettled() {
        // A first child above the top means the second page is showing; a top of exactly 0 counts
        // as page 0.
        int page = firstView.getTop() < 0 ? 1 : 0;
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        if (nextPageListener != null) {
            if (page == 1) {
                nextPageListener.onStoryPageSelected();
            } else {
                nextPageListener.onHotPageSelected();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == firstView || child == secondView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int height = getMeasuredHeight();
            if (child == firstView) {
                // With height 1000, a drag asking for a first-child top of -1200 holds it at
                // -1000; the second child stays within 0..1000.
                return Math.max(-height, Math.min(0, top));
            }
            return Math.max(0, Math.min(height, top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            View other = changedView == firstView ? secondView : firstView;
            // The helper moves only the captured child, so the other is offset by the same dy to
            // keep the two one height apart.
            other.offsetTopAndBottom(dy);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int height = getMeasuredHeight();
            int firstTop = releasedChild == firstView ? releasedChild.getTop() : releasedChild.getTop() - height;
            boolean toSecond;
            if (currentPage == 0) {
                // With height 1000: from page 0, an upward fling faster than 1000 px/s or a pull
                // of over 200 px turns the page; from page 1, a downward fling or a pull down of
                // over 200 px (first top above -800) goes back.
                toSecond = yvel < -1000 || firstTop < -height / 5;
            } else {
                toSecond = !(yvel > 1000 || firstTop > -height * 4 / 5);
            }
            int target = toSecond ? -height : 0;
            if (releasedChild == secondView) {
                target += height;
            }
            // A true result means an animation is needed; the posted invalidation starts the
            // computeScroll loop that drives it frame by frame.
            if (dragHelper.settleCapturedViewAt(0, target)) {
                ViewCompat.postInvalidateOnAnimation(VerticleDragLayout.this);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                onPageSettled();
            }
        }
    }
}
