/*
 * Caches a comment row's date, nick, icon and content views.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CommentViewHolder {
	TextView date;
	TextView nick;
	ImageView icon;
	TextView content;
}
