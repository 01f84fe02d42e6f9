/*
 * Image view that clips its drawable to the shape of a bitmap supplied by a subclass through
 * createMask. Each draw renders the drawable into an offscreen layer, then draws the mask over it
 * with DST_IN, so only pixels under opaque parts of the mask survive before the layer is merged
 * back. The mask is built once and reused until it is recycled.
 */
package com.icbc.sd.estate.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.icbc.sd.estate.utils.LogUtils;

@SuppressLint("DrawAllocation")
public abstract class AbstractMaskedImage extends ImageView {
    public AbstractMaskedImage(Context context) {
        super(context);
    }

    public AbstractMaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractMaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Bitmap maskBitmap;
    /**
     * DST_IN keeps the image already drawn and scales it by the mask's alpha; the mask's colour is
     * ignored.
     */
    private static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Paint maskPaint;

    /**
     * 返回用于创建mask的bitmap，这个bitmap将作为ImageView的mask，创建完成后，将保存在内存中
     * 如果需要更换mask，需要先调用{@link Bitmap#recycle()}方法，释放内存
     */
    public abstract Bitmap createMask();

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null)
            try {
                if (maskPaint == null) {
                    maskPaint = new Paint();
                    maskPaint.setFilterBitmap(false);
                    maskPaint.setXfermode(maskXfermode);
                }
                // The separate layer makes DST_IN act only on this drawable, not on whatever the
                // parent already drew beneath the view.
                int layerCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);

                // These are right and bottom edges, not sizes: a 100x100 view with padding 10 gets
                // bounds 10,10 to 90,90.
                int imageWidth = getWidth() - getPaddingRight();
                int imageHeight = getHeight() - getPaddingBottom();
                drawable.setBounds(getPaddingLeft(), getPaddingTop(), imageWidth, imageHeight);
                drawable.draw(canvas);
                // A missing or recycled mask is rebuilt; otherwise the first mask is reused even
                // if the view has since changed size.
                if (maskBitmap == null || maskBitmap.isRecycled())
                    maskBitmap = createMask();
                canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
                canvas.restoreToCount(layerCount);
            } catch (Exception e) {
                // Any exception during drawing is only logged here and is not rethrown.
                LogUtils.logMessage("localStringBuilder==" + new StringBuilder().append("Attempting to draw with recycled bitmap. View ID = ").toString());
            }
    }
}
