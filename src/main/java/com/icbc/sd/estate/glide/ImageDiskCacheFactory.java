/*
 * Builds Glide's disk LRU cache in the directory chosen by CacheDirectoryProvider; the short
 * constructor uses a fixed subdirectory name and a 262144000-byte (250 MiB) limit.
 */
package com.icbc.sd.estate.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

public class ImageDiskCacheFactory extends DiskLruCacheFactory
{

	public ImageDiskCacheFactory(Context context)
	{
		this(context, "image_manager_disk_cache", 262144000);
	}

	//设置全局图片磁盘缓存
	public ImageDiskCacheFactory(Context context, String diskCacheName, int diskCacheSize)
	{
		super(new CacheDirectoryProvider(context, diskCacheName), diskCacheSize);
	}
}
