/*
 * Callback interface with hooks for a task starting, finishing and being cancelled.
 */
package com.icbc.sd.estate.callbacks;

public interface StatusCallback {

    void onStart();

    void onFinish();

    void onCancel();

}
