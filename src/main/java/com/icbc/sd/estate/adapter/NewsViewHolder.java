/*
 * Caches the type, date and title views of one news row.
 */
package com.icbc.sd.estate.adapter;

import android.widget.TextView;

class NewsViewHolder {
	TextView type;
	TextView date;
	TextView title;
}
