/*
 * ImageView that shows its drawable with FIT_CENTER and overlays a crop rectangle the user can
 * drag, and resize by its corners when scalable. ensureFrame recomputes the image's on-screen
 * bounds in imageRect and lazily creates frameRect; onDraw, onTouchEvent and getCroppedBitmap all
 * call it first. Changing the drawable, crop mode or initial scale nulls frameRect so the next
 * call rebuilds it. getCroppedBitmap maps frameRect back through the inverse image matrix to cut
 * the matching region from a full-size copy of the drawable.
 */
package com.icbc.sd.estate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图片裁剪视图：图片居中显示，上面叠加可拖动（可缩放时可拖动四角改变大小）的裁剪框
 */
public class CropImageView extends ImageView {

    /**
     * 裁剪框比例：自由或1:1
     */
    public enum CropMode {
        RATIO_FREE, RATIO_1_1
    }

    /**
     * 参考线、拖动点的显示方式
     */
    public enum ShowMode {
        SHOW_ALWAYS, NOT_SHOW
    }

    /**
     * Touch targets chosen on ACTION_DOWN and kept in touchArea until UP or CANCEL.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_LEFT_TOP = 2;
    private static final int TOUCH_RIGHT_TOP = 3;
    private static final int TOUCH_LEFT_BOTTOM = 4;
    private static final int TOUCH_RIGHT_BOTTOM = 5;

    private CropMode cropMode = CropMode.RATIO_FREE;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private float initialFrameScale = 0.75f;
    private boolean scalable = true;
    private int frameColor = Color.WHITE;

    /**
     * Crop rectangle in view coordinates; null means it is rebuilt from imageRect on the next
     * ensureFrame.
     */
    private RectF frameRect;
    private RectF imageRect = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;
    private int touchArea = TOUCH_NONE;
    /**
     * Last pointer position, so moves are applied as deltas between events.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
        resetFrame();
    }

    public void setInitialFrameScale(float initialFrameScale) {
        // Clamped to 0.01..1, so the first frame never exceeds the displayed image.
        this.initialFrameScale = Math.max(0.01f, Math.min(1f, initialFrameScale));
        resetFrame();
    }

    public void setScalable(boolean scalable) {
        // Does not invalidate; handle drawing and corner hit-testing follow the new value from the
        // next draw or touch.
        this.scalable = scalable;
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        invalidate();
    }

    public void setGuideShowMode(ShowMode guideShowMode) {
        this.guideShowMode = guideShowMode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode handleShowMode) {
        this.handleShowMode = handleShowMode;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetFrame();
    }

    private void resetFrame() {
        frameRect = null;
        invalidate();
    }

    /**
     * 按当前图片在视图中的位置计算裁剪框
     */
    private boolean ensureFrame() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image matrix maps intrinsic pixels into the content area, and the padding offset
        // turns the result into view coordinates.
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        if (frameRect == null) {
            // An image shown at 400x300 with scale 0.75 gives a 300x225 frame, or 225x225 in
            // RATIO_1_1, centered on the image.
            float w = imageRect.width() * initialFrameScale;
            float h = imageRect.height() * initialFrameScale;
            if (cropMode == CropMode.RATIO_1_1) {
                w = h = Math.min(w, h);
            }
            frameRect = new RectF(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                    imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ensureFrame()) {
            return;
        }
        // 裁剪框外的遮罩
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        // Four strips cover the image outside the frame: full-width strips above and below, then
        // frame-height strips left and right, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frameRect.top, paint);
        canvas.drawRect(imageRect.left, frameRect.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, frameRect.top, frameRect.left, frameRect.bottom, paint);
        canvas.drawRect(frameRect.right, frameRect.top, imageRect.right, frameRect.bottom, paint);
        // 裁剪框
        paint.setStyle(Paint.Style.STROKE);
        // One Paint is shared by every shape, so the style switches to STROKE here and back to
        // FILL for the handles.
        paint.setColor(frameColor);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(frameRect, paint);
        // 参考线（三等分）
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStrokeWidth(1 * density);
            float w = frameRect.width() / 3;
            float h = frameRect.height() / 3;
            // i = 1 and 2 draw the lines at one third and two thirds in each direction.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(frameRect.left + w * i, frameRect.top, frameRect.left + w * i, frameRect.bottom, paint);
                canvas.drawLine(frameRect.left, frameRect.top + h * i, frameRect.right, frameRect.top + h * i, paint);
            }
        }
        // 四角拖动点
        if (handleShowMode == ShowMode.SHOW_ALWAYS && scalable) {
            paint.setStyle(Paint.Style.FILL);
            float radius = 6 * density;
            canvas.drawCircle(frameRect.left, frameRect.top, radius, paint);
            canvas.drawCircle(frameRect.right, frameRect.top, radius, paint);
            canvas.drawCircle(frameRect.left, frameRect.bottom, radius, paint);
            canvas.drawCircle(frameRect.right, frameRect.bottom, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ensureFrame()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = findTouchArea(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the frame leaves the gesture to the parent,
                // and this view then receives no further events for it.
                return touchArea != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchArea == TOUCH_MOVE) {
                    moveFrame(x - lastX, y - lastY);
                } else if (touchArea != TOUCH_NONE) {
                    resizeFrame(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchArea = TOUCH_NONE;
                return true;
        }
        return false;
    }

    private int findTouchArea(float x, float y) {
        if (scalable) {
            float area = 24 * density;
            // Corners use a 24dp square tolerance and take priority over the interior. When the
            // frame is small enough for zones to overlap, the first match in this order wins.
            if (near(x, y, frameRect.left, frameRect.top, area)) return TOUCH_LEFT_TOP;
            if (near(x, y, frameRect.right, frameRect.top, area)) return TOUCH_RIGHT_TOP;
            if (near(x, y, frameRect.left, frameRect.bottom, area)) return TOUCH_LEFT_BOTTOM;
            if (near(x, y, frameRect.right, frameRect.bottom, area)) return TOUCH_RIGHT_BOTTOM;
        }
        if (frameRect.contains(x, y)) {
            return TOUCH_MOVE;
        }
        return TOUCH_NONE;
    }

    private static boolean near(float x, float y, float px, float py, float area) {
        return Math.abs(x - px) <= area && Math.abs(y - py) <= area;
    }

    private void moveFrame(float dx, float dy) {
        // The delta is clamped so the frame stays inside the image. With frame left 10, image left
        // 0 and dx -30, dx becomes -10 and the frame stops at the edge.
        dx = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, dx));
        dy = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, dy));
        frameRect.offset(dx, dy);
    }

    /**
     * 拖动一个角改变大小，对角固定
     */
    private void resizeFrame(float x, float y) {
        float minSize = 40 * density;
        boolean left = touchArea == TOUCH_LEFT_TOP || touchArea == TOUCH_LEFT_BOTTOM;
        boolean top = touchArea == TOUCH_LEFT_TOP || touchArea == TOUCH_RIGHT_TOP;
        // The corner opposite the touched one stays fixed.
        float fixedX = left ? frameRect.right : frameRect.left;
        float fixedY = top ? frameRect.bottom : frameRect.top;
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        // The pointer is first pulled inside the image, then each side is raised to at least 40dp.
        float w = Math.max(minSize, Math.abs(x - fixedX));
        float h = Math.max(minSize, Math.abs(y - fixedY));
        if (cropMode == CropMode.RATIO_1_1) {
            w = h = Math.min(w, h);
        }
        // 不超出图片范围
        w = Math.min(w, left ? fixedX - imageRect.left : imageRect.right - fixedX);
        // The size is capped by the room between the fixed corner and the image edge, which can
        // bring it below the 40dp minimum.
        h = Math.min(h, top ? fixedY - imageRect.top : imageRect.bottom - fixedY);
        if (cropMode == CropMode.RATIO_1_1) {
            // The square is enforced again because capping one side can break it. w 200 and h 200
            // with only 150 of vertical room give h 150, then both become 150.
            w = h = Math.min(w, h);
        }
        // The frame is rebuilt outward from the fixed corner, so dragging past it never flips the
        // frame; the moving corner stays on its original side.
        frameRect.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY,
                left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }

    /**
     * 按裁剪框裁出原图中的对应部分
     */
    public Bitmap getCroppedBitmap() {
        Drawable drawable = getDrawable();
        // With no drawable, or one without positive intrinsic size, the result is null.
        if (drawable == null || !ensureFrame()) {
            return null;
        }
        // 画到新的位图上，裁剪结果可以被调用方回收而不影响显示
        Bitmap source = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // The drawable is rendered at its intrinsic size into a new bitmap, so the crop works for
        // any drawable type.
        Canvas canvas = new Canvas(source);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        // 视图坐标 -> 图片坐标
        RectF crop = new RectF(frameRect);
        // Removing the padding and then applying the inverse matrix reverses ensureFrame's
        // mapping. With a 0.5 display scale, view x 100..200 maps to source x 200..400.
        crop.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(crop);
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        // Rounded bounds are clamped into the source with at least 1 pixel each way, because
        // createBitmap rejects regions outside the bitmap or of zero size.
        int width = Math.max(1, Math.min(source.getWidth() - left, Math.round(crop.width())));
        int height = Math.max(1, Math.min(source.getHeight() - top, Math.round(crop.height())));
        return Bitmap.createBitmap(source, left, top, width, height);
    }
}
