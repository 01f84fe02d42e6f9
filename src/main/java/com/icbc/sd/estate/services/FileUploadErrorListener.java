/*
 * Turns a failed Volley upload into a Handler message. It logs the error and sends what 1 with a
 * map whose only key, "file", holds the file's absolute path.
 */
package com.icbc.sd.estate.services;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.icbc.sd.estate.utils.LogUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 文件上传失败的监听
 */
final class FileUploadErrorListener implements Response.ErrorListener
{
    final File file;
    final Handler handler;
    
    FileUploadErrorListener(File file, Handler handler)
    {
        this.file = file;
        this.handler = handler;
    }
    
    @Override
    public void onErrorResponse(VolleyError error)
    {
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("file", file.getAbsolutePath());
        LogUtils.logException(error);
        // A pooled message carries the map in obj; what 1 marks failure, next to 0 for success and
        // 2 for progress on the same handler.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = result;
        handler.sendMessage(message);
    }
    
}
