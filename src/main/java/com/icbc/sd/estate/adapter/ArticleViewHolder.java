/*
 * Caches one article row's child views so each is looked up once per inflated row.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ArticleViewHolder {
	TextView title;
	TextView info;
	TextView community;
	TextView author;
	ImageView authorIcon;
	ImageView cover;

}
