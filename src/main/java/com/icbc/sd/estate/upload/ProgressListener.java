/*
 * Callback receiving the cumulative bytes written so far and the expected total.
 */
package com.icbc.sd.estate.upload;

public interface ProgressListener {

    void onProgress(long bytesWritten, long totalLength);

}
