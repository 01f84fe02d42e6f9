/*
 * Caches a preview row's text and, for image rows only, its image view.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RichTextPreviewViewHolder {
	TextView text;
	ImageView image;

}
