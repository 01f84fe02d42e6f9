package com.icbc.sd.estate.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.icbc.sd.estate.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本文件。参数：下载地址、保存目录、文件名、Handler。
 * 通过Handler发送进度(what=3, arg1=百分比)、完成(what=0)、失败(what=1)
 */
public class DownloadTask extends AsyncTask<Object, Void, Void> {

	private final String length;// 文件大小

	public DownloadTask(Context context, String length) {
		this.length = length;
	}

	@Override
	protected Void doInBackground(Object... params) {
		String url = (String) params[0];
		File file = new File((File) params[1], (String) params[2]);
		Handler handler = (Handler) params[3];
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			long total = 0;
			try {
				total = Long.parseLong(length);
			} catch (Exception e) {
				total = conn.getContentLength();
			}
			if (total <= 0) {
				total = conn.getContentLength();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long copySize = 0;
			int lastProgress = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				copySize += n;
				if (total > 0) {
					int progress = (int) (copySize * 100 / total);
					if (progress != lastProgress && progress < 100) {
						lastProgress = progress;
						Message msg = handler.obtainMessage(3);
						msg.arg1 = progress;
						handler.sendMessage(msg);
					}
				}
			}
			out.flush();
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			LogUtils.log(e);
			file.delete();
			handler.sendEmptyMessage(1);
		} finally {
			try {
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (Exception e) {
				LogUtils.log(e);
			}
			if (conn != null) conn.disconnect();
		}
		return null;
	}
}
