/*
 * Custom View that draws a pill-shaped button with centered white text. In DOWNLOADING state it
 * paints a grey track and overlays the accent color, clipped to the progress fraction. Setters
 * store values and invalidate, and onDraw reads state, progress and currentText on each pass.
 * setProgressText clamps the progress before formatting it into the label.
 */
package com.icbc.sd.estate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带下载进度的按钮：状态0显示文字，状态1（下载中）按进度填充背景并显示进度文字
 */
public class AnimDownloadProgressButton extends View {
    /**
     * Any state other than DOWNLOADING draws the solid accent fill.
     */
    public static final int NORMAL = 0;
    public static final int DOWNLOADING = 1;

    private int state = NORMAL;
    private float progress;
    private CharSequence currentText = "";
    private Paint backgroundPaint;
    private Paint textPaint;
    private RectF rect = new RectF();
    private int color = Color.parseColor("#F25D9C");

    public AnimDownloadProgressButton(Context context) {
        super(context);
        init();
    }

    public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCurrentText(CharSequence text) {
        this.currentText = text;
        invalidate();
    }

    /**
     * @param size 文字大小（像素）
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped to 0..100, so 130 stores 100 and -5 stores 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressText(String text, float progress) {
        setProgress(progress);
        // Uses the clamped value truncated to an int: ("Loading ", 42.7) shows "Loading 42%".
        setCurrentText(text + (int) this.progress + "%");
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 44dp; resolveSize lets an EXACTLY spec replace it and an AT_MOST
        // spec cap it.
        int height = (int) (44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as the corner radius makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        if (state == DOWNLOADING) {
            // 底色
            backgroundPaint.setColor(Color.parseColor("#E0E0E0"));
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
            // 进度
            canvas.save();
            // Clipping, rather than drawing a narrower rect, keeps the left end rounded. Width 200
            // and progress 30 clip at x=60, and the full rounded rect is drawn inside that clip.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            backgroundPaint.setColor(color);
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
            // Restoring removes the clip before the text is drawn across the full width.
            canvas.restore();
        } else {
            backgroundPaint.setColor(color);
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        }
        textPaint.setColor(Color.WHITE);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent lowers the baseline
        // until the glyphs are vertically centered.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(currentText.toString(), getWidth() / 2f, baseline, textPaint);
    }
}
