/*
 * Progress listener that holds its target weakly. Each update reaches onProgressChanged with the
 * live target, and updates arriving after the target is garbage-collected are silently dropped.
 */
package com.icbc.sd.estate.listeners;

import com.icbc.sd.estate.upload.ProgressListener;

import java.lang.ref.WeakReference;

public abstract class WeakProgressListener<T> implements ProgressListener {

    private WeakReference<T> listenerRef;

    public WeakProgressListener(T listener) {
        listenerRef = new WeakReference<T>(listener);
    }


    @Override
    public void onProgress(long bytesWritten, long totalLength) {
        T t = listenerRef.get();
        if (t != null) {
            onProgressChanged(t, bytesWritten, totalLength);
        }
    }

    public abstract void onProgressChanged(T t, long bytesWritten, long totalLength);
}
