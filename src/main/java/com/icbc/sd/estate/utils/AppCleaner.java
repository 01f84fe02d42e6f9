package com.icbc.sd.estate.utils;

import com.bumptech.glide.Glide;
import com.icbc.sd.estate.application.ICBCSDApplication;

/**
 * 页面销毁时释放内存中的图片缓存
 */
public class AppCleaner {

	public static void clean() {
		// Glide requires clearMemory to be called on the main thread. System.gc is only a request
		// to the VM.
		Glide.get(ICBCSDApplication.getInstance()).clearMemory();
		System.gc();
	}
}
