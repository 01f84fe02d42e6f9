/*
 * Holds the title and date views of one notice row for reuse.
 */
package com.icbc.sd.estate.adapter;

import android.widget.TextView;

class CmuNoticeHolder {
	TextView dateView;
	TextView titleView;
}
