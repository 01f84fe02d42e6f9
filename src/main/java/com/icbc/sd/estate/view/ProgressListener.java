/*
 * Callback that receives a progress value as a float.
 */
package com.icbc.sd.estate.view;

public interface ProgressListener {
    void onProgress(float progress);
}
