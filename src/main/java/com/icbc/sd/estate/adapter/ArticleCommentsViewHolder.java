/*
 * Caches a comment row's four child views for ArticleCommentsAdapter.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ArticleCommentsViewHolder {
    TextView date;
    TextView nick;
    ImageView avatar;
    TextView content;
}
