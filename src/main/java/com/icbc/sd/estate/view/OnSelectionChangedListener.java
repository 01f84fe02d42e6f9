/*
 * Callback that receives the selection start and end each time the cursor or selection of
 * SelectionChangedNotifyEditText moves.
 */
package com.icbc.sd.estate.view;

public interface OnSelectionChangedListener {
    /**
     * 输入框光标（选中区域）变化回调
     */
    void onSelectionChanged(int selStart, int selEnd);
}
