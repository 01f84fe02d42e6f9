/*
 * Caches an article row's image and text views so recycled rows skip findViewById.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ArticalViewHolder {
	ImageView cover;
	ImageView avatar;
	TextView titleText;
	TextView metaText;
	TextView authorText;
	TextView communityText;
}
