/*
 * Turns a successful Volley upload into a Handler message with what 0. The message carries a map
 * with "file", the absolute path, and "resultJson", the raw response string, which is also logged.
 */
package com.icbc.sd.estate.services;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.icbc.sd.estate.utils.LogUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 文件上传成功的监听
 */
final class FileUploadSuccessListener implements Response.Listener<String>
{
    final File file;
    
    final Handler handler;
    
    FileUploadSuccessListener(File file, Handler handler)
    {
        this.file = file;
        this.handler = handler;
    }
    
    @Override
    public void onResponse(String response)
    {
        
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("file", file.getAbsolutePath());
        result.put("resultJson", response);
        LogUtils.log(response);
        Message message = Message.obtain();
        // 0 marks success; the error listener sends 1 and the progress listener 2 to the same
        // handler.
        message.what = 0;
        message.obj = result;
        handler.sendMessage(message);
        
    }
    
}
