/*
 * An abstract Handler base; each concrete subclass decides how setAlive gates its later result
 * handling.
 */
package com.icbc.sd.estate.base;

import android.os.Handler;

/**
 * 图片上传结果回调基类,上传取消后通过setAlive(false)停止界面更新
 */
public abstract class ICBCSDPhotoHandler extends Handler {

	public abstract void setAlive(boolean alive);
}
