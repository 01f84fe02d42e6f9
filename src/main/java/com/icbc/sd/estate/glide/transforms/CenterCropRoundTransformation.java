/*
 * Applies a Glide transformation to a wrapper that holds either a still bitmap or a GIF. The
 * bitmap is center-cropped to the requested size and then masked to rounded corners, while the GIF
 * part is carried over unchanged. transform checks the size and turns SIZE_ORIGINAL into the
 * source dimensions. It then runs roundBitmap through the overridable transformBitmap hook and
 * builds a new wrapper only when a different bitmap comes back. Working bitmaps come from the
 * shared Glide BitmapPool when one of matching size is available.
 */
package com.icbc.sd.estate.glide.transforms;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource;
import com.bumptech.glide.util.Util;

public class CenterCropRoundTransformation implements Transformation<GifBitmapWrapper> {

    /**
     * Corner radius in pixels, converted from dp with the system display density, e.g. the default
     * 7 dp at density 2.0 gives 14 px.
     */
    private float cornerRadius;
    private BitmapPool bitmapPool;

    public CenterCropRoundTransformation(Context context) {
        this(context, 7);
    }

    public CenterCropRoundTransformation(Context context, int dp) {
        this(Glide.get(context).getBitmapPool());
        cornerRadius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    private CenterCropRoundTransformation(BitmapPool pool) {
        bitmapPool = pool;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source, int width, int height) {
        // Some bitmaps report a null config, so ARGB_8888 is used to give the pool lookup a
        // concrete config.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap toReuse = pool.get(width, height, config);
        Bitmap toTransform = TransformationUtils.centerCrop(toReuse, source, width,
                height);

        // centerCrop may draw into the pooled bitmap or allocate its own; if it did not use
        // toReuse, that bitmap goes back to the pool, or is recycled if the pool refuses it.
        if (toReuse != null && toReuse != toTransform && !pool.put(toReuse)) {
            toReuse.recycle();
        }

        // The output needs an alpha channel so the corners can be transparent, hence ARGB_8888
        // whatever the source config.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);

        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(result);
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps source pixels only
        // where the mask was painted. Drawing the bitmap first would leave square corners.
        canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), cornerRadius,
                cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    protected Bitmap transformBitmap(BitmapPool pool, Bitmap toTransform, int
            width, int height) {

        return roundBitmap(pool, toTransform, width, height);
    }

    @Override
    public final Resource<GifBitmapWrapper> transform(Resource<GifBitmapWrapper> resource, int outWidth,int outHeight) {

        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth +" or height: " + outHeight
                     + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        Resource<Bitmap> bitmapResource = resource.get().getBitmapResource();
        if (bitmapResource == null) {
            return resource;
        }
        Bitmap source = bitmapResource.get();

        // Integer.MIN_VALUE is Target.SIZE_ORIGINAL, as the error message says, so the source's
        // own width or height is used.
        int width = outWidth == Integer.MIN_VALUE ? source.getWidth() : outWidth;
        int height = outHeight == Integer.MIN_VALUE ? source.getHeight() : outHeight;

        Bitmap transformed = transformBitmap(bitmapPool, source, width, height);

        Resource<Bitmap> result;
        // When the hook hands back the same bitmap, the original resource is kept instead of being
        // wrapped again for the pool.
        if(source.equals(transformed)){
            result = bitmapResource;
        }else {
            result = BitmapResource.obtain(transformed, bitmapPool);
        }

        // A new wrapper is built only when the bitmap changed, and it reuses the input's GIF
        // resource.
        if(!bitmapResource.equals(result)){
            resource = new GifBitmapWrapperResource(new GifBitmapWrapper(result, resource.get().getGifResource()));
        }

        return resource;
    }

    @Override
    public String getId() {
        // The rounded radius is part of the cache key, so different radii get separate cache
        // entries, e.g. 14.0 px gives the class name followed by "14".
        return getClass().getName() + Math.round(cornerRadius);
    }
}
