/*
 * Holds one row's icon view along with a title and a subtitle text view.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SimpleItemHolder {
    ImageView iconView;
    TextView titleView;
    TextView subtitleView;
}
