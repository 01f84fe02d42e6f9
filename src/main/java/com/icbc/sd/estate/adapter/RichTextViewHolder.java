/*
 * Caches an editor row's views; createItemView sets only the fields its layout has, and the others
 * stay null.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class RichTextViewHolder {
	TextView textView;

	ImageView imageView;
	TextView editButton;
	ProgressBar progress;
	TextView status;

	ImageView upButton;
	ImageView downButton;
	ImageView deleteButton;

}
