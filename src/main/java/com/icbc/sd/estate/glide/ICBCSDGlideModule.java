/*
 * Glide module that replaces the default disk cache with an ImageDiskCacheFactory and registers no
 * extra components.
 */
package com.icbc.sd.estate.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public class ICBCSDGlideModule implements com.bumptech.glide.module.GlideModule
{

	@Override
	public void applyOptions(Context context, GlideBuilder builder)
	{
		builder.setDiskCache(new ImageDiskCacheFactory(context));
	}

	@Override
	public void registerComponents(Context context, Glide imageLoader)
	{

	}
}
