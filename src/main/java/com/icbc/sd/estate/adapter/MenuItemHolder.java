/*
 * Holds the title and icon views of one menu row for reuse.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MenuItemHolder {
	TextView titleView;
	ImageView iconView;
}
