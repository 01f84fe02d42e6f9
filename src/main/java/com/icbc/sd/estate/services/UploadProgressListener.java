/*
 * Sends upload progress to a Handler as messages with what 2, and with arg1 set to the
 * whole-number percentage.
 */
package com.icbc.sd.estate.services;

import android.os.Handler;
import android.os.Message;

import com.icbc.sd.estate.upload.ProgressListener;

/**
 * 文件上传进度监听
 */
final class UploadProgressListener implements ProgressListener
{
    final Handler handler;
    
    UploadProgressListener(Handler handler)
    {
        this.handler = handler;
    }
    
    @Override
    public void onProgress(long transferred, long totalSize)
    {
        // Multiplying before dividing keeps the precision in long arithmetic: 512 of 2048 bytes
        // gives 51200/2048 = 25.
        int percent = (int)(100 * transferred / totalSize);
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = percent;
        handler.sendMessage(message);
    }
    
}
