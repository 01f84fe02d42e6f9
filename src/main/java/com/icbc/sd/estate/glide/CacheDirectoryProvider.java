/*
 * Chooses the directory for Glide's disk LRU cache. It uses the app's internal cache directory
 * when external storage is not mounted and is removable, and the app's external cache directory
 * otherwise. When cacheName is non-null, it is appended as a subdirectory.
 */
package com.icbc.sd.estate.glide;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

class CacheDirectoryProvider implements DiskLruCacheFactory.CacheDirectoryGetter
{
	final Context context;
	final String cacheName;

	CacheDirectoryProvider(Context context, String cacheName)
	{
		this.context = context;
		this.cacheName = cacheName;
	}

	@Override
	public File getCacheDirectory()
	{
		String cacheDirectoryPath;

		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.isExternalStorageRemovable())
		{
			cacheDirectoryPath = context.getCacheDir().getPath();
		} else
		{
			cacheDirectoryPath = context.getExternalCacheDir().getPath();
		}

		File result = null;
		final File cacheDirectory = new File(cacheDirectoryPath);
		if (cacheDirectory == null)
			return result;
		else
		{
			// A null cacheName makes the base cache directory itself the result.
			result = (cacheName != null && cacheDirectory != null)
					? new File(cacheDirectory, cacheName) : cacheDirectory;
		}

		return result;
	}
}
