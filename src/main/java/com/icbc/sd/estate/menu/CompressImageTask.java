/*
 * Compresses one chosen image and starts its upload. The constructor fixes the target item once:
 * the cover for a negative index, otherwise the article at that index. run compresses the item's
 * image file under a random dash-free UUID name. On a null result, a zero width or height, or a
 * missing file, it reports failure to the activity. Otherwise it stores the compressed size and
 * path, marks the item ready, posts a list refresh and an upload-start message, then calls the
 * activity's upload.
 */
package com.icbc.sd.estate.menu;

import android.os.Message;

import com.icbc.sd.estate.beans.CompressPhotoResult;
import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.services.PhotoHelper;
import com.icbc.sd.estate.utils.LogUtils;

import java.io.File;
import java.util.UUID;

class CompressImageTask implements Runnable {

	final RichTextEditorActivity activity;

	// 压缩上传的那一项（封面或正文项），在创建任务时取定：上传期间可能插入或删除了别的项
	private RichTextBean bean;

	public CompressImageTask(RichTextEditorActivity activity, int index) {
		this.activity = activity;
		if (index < 0) {
			bean = activity.cover;
		} else {
			bean = activity.articles.get(index);
		}
	}

	@Override
	public void run() {
		CompressPhotoResult compressPhotoResult = PhotoHelper
				.compressPhotoToResult(new File(bean.getImage()),
						UUID.randomUUID().toString().replaceAll("-", ""));
		if (compressPhotoResult == null) {
			LogUtils.log("compress bitmap result null !!!");
			LogUtils.log("compress bitmap result null !!!");
			LogUtils.log("compress bitmap result null !!!");
			activity.notifyUploadFailed(bean);
			return;
		}

		if (compressPhotoResult.getHeight() == 0
				|| compressPhotoResult.getWidth() == 0) {
			LogUtils.log(String.format(
					"compress bitmap result width = %s  height = %s",
					compressPhotoResult.getWidth(),
					compressPhotoResult.getHeight()));
			activity.notifyUploadFailed(bean);
			return;
		}

		if (compressPhotoResult.getFile() == null) {
			LogUtils.log("compress bitmap result file null !!!");
			LogUtils.log("compress bitmap result file null !!!");
			activity.notifyUploadFailed(bean);
			return;
		}

		// The old upload path is cleared so a stale one is never kept for the new file; it is set
		// again only when the handler parses a successful response.
		bean.setUploadPath(null);
		bean.setWidth(compressPhotoResult.getWidth());
		bean.setHeight(compressPhotoResult.getHeight());
		bean.setStatus(RichTextBean.STATUS_READY);
		bean.setCompressPath(compressPhotoResult.getFile().getAbsolutePath());

		// refresh the list
		activity.handler
				.sendEmptyMessage(13062);

		Message message = Message.obtain();

		// upload start
		message.what = 3;
		message.obj = bean;

		activity.handler.sendMessage(message);
		activity.uploadImage(bean.getCompressPath(), bean);
	}
}
