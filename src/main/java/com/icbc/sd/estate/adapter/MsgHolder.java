/*
 * Caches the child views of one message row, including the selection checkbox and the unread
 * marker.
 */
package com.icbc.sd.estate.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class MsgHolder {

    CheckBox checkBox;
    TextView titleView;
    TextView dateView;
    TextView typeView;

    ImageView unreadView;
}
