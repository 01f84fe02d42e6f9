/*
 * Gives AbstractMaskedImage a mask holding an opaque oval inside the padding, so the drawable
 * shows only within that oval.
 */
package com.icbc.sd.estate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形的ImageView
 *
 */
public class CircleableImageView extends AbstractMaskedImage {
    public CircleableImageView(Context context) {
        super(context);
    }

    public CircleableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createMask() {
        // The mask matches the current view size; a width or height of 0 makes createBitmap throw,
        // and the parent's onDraw logs it.
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        int imageWidth = getWidth() - getPaddingRight();
        int imageHeight = getHeight() - getPaddingBottom();
        // The oval fills the padded box, so it is a true circle only when that box is square, e.g.
        // 100x100 with equal padding; black is used only for its full alpha.
        canvas.drawOval(new RectF(getPaddingLeft(), getPaddingTop(), imageWidth, imageHeight), paint);
        return mask;
    }
}
