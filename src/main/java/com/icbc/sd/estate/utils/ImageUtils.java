package com.icbc.sd.estate.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片工具类
 */
public class ImageUtils {

	/**
	 * 释放 ImageView 中的位图
	 */
	public static void release(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		// The drawable is detached before its bitmap is recycled, so this view never draws a
		// recycled bitmap. A bitmap that is still shown elsewhere must not be passed in here.
		imageView.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	public static void releaseImageView(ImageView imageView) {
		release(imageView);
	}
}
