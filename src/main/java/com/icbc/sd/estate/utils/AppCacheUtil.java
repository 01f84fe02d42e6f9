package com.icbc.sd.estate.utils;

import android.content.Context;
import android.os.Environment;

import com.icbc.sd.estate.constants.Constants;

import java.io.File;

/**
 * 缓存清理工具
 */
public class AppCacheUtil {

	/**
	 * 图片磁盘缓存目录名（见 ImageDiskCacheFactory）
	 */
	private static final String IMAGE_CACHE_NAME = "image_manager_disk_cache";

	/**
	 * 与当前小区相关的本地缓存数据
	 */
	private static final String[] CMU_DATA_FILES = { "MAIN_DATA", "CMU_NOTICE_DATA", "BANK_DATA" };

	/**
	 * 清除图片磁盘缓存
	 */
	public static void clearImageCache(Context context) {
		// Removes the cache directory itself, not just its contents, on both internal and external
		// storage. The external cache dir is null when that storage is unavailable.
		deleteFile(new File(context.getCacheDir(), IMAGE_CACHE_NAME));
		File externalCacheDir = context.getExternalCacheDir();
		if (externalCacheDir != null) {
			deleteFile(new File(externalCacheDir, IMAGE_CACHE_NAME));
		}
	}

	/**
	 * 清除应用内部缓存目录
	 */
	public static void clearCacheFiles(Context context) {
		deleteChildren(context.getCacheDir());
	}

	/**
	 * 清除外部缓存目录及拍照临时图片
	 */
	public static void clearTempFiles(Context context) {
		// getExternalCacheDir may return null, and deleteChildren returns early on null. The
		// picture path is appended as text, so the constant has to carry its own leading
		// separator.
		deleteChildren(context.getExternalCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteChildren(new File(Environment.getExternalStorageDirectory() + Constants.picturePath));
		}
	}

	/**
	 * 切换小区后清除旧小区的缓存数据
	 */
	public static void refresh(Context context) {
		// Only these named internal files are removed; other cached data is kept.
		for (String name : CMU_DATA_FILES) {
			AppUtils.deleteInternalFile(name);
		}
	}

	private static void deleteChildren(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		// listFiles returns null on an I/O error, which is treated as nothing to delete.
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteFile(file);
		}
	}

	/**
	 * Directories are emptied first because File.delete fails on a non-empty directory. A failed
	 * delete is only logged, and the walk continues.
	 */
	private static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			deleteChildren(file);
		}
		if (!file.delete()) {
			LogUtils.log("delete failed : " + file.getAbsolutePath());
		}
	}
}
