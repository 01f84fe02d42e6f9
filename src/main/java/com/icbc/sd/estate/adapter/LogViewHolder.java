/*
 * Caches a log row's operation and time views.
 */
package com.icbc.sd.estate.adapter;

import android.widget.TextView;

class LogViewHolder {
    TextView operation;
    TextView time;
}
