/*
 * Callback that passes on which View was clicked.
 */
package com.icbc.sd.estate.view;

import android.view.View;

public interface ViewClickCallback {
    /**
     * View点击回调
     */
    void onViewClick(View view);
}
