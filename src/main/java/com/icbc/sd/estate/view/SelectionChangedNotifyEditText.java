/*
 * An EditText that passes each selection change to one listener; setOnSelectionChangedListener
 * replaces any earlier listener, and null turns the notices off.
 */
package com.icbc.sd.estate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 光标位置变化时通知监听者的输入框
 */
public class SelectionChangedNotifyEditText extends EditText {
    private OnSelectionChangedListener onSelectionChangedListener;

    public SelectionChangedNotifyEditText(Context context) {
        super(context);
    }

    public SelectionChangedNotifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionChangedNotifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The base class handles the change first; the listener then gets the same start and end,
        // which are equal when only the cursor moved.
        super.onSelectionChanged(selStart, selEnd);
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged(selStart, selEnd);
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.onSelectionChangedListener = listener;
    }
}
