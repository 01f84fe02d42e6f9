/*
 * Caches the seven views of one activity row so that recycled rows skip the lookups.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ActHolder {
	ImageView coverView;
	TextView titleView, dateView, enrollNumView, addressView, readNumView, statusView;
}
