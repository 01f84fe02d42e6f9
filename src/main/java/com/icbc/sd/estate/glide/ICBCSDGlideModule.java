package com.icbc.sd.estate.glide;

import android.content.Context;

import com.bumptech.glide.f_2;
import com.bumptech.glide.h_2;

public class ICBCSDGlideModule implements com.bumptech.glide.e.a
{

	@Override
	public void a(Context context, h_2 builder)
	{
		builder.a(new ImageDiskCacheFactory(context));
	}

	@Override
	public void a(Context context, f_2 imageLoader)
	{

	}
}
