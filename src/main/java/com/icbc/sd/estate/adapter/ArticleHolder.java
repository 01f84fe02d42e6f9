/*
 * Caches the child views of one ArticleAdapter row for reuse when the row is recycled.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 文章列表的项view
 *
 */
class ArticleHolder {

    ImageView coverView;
    ImageView authorIconView;
    TextView titleView;
    TextView communityView;
    TextView authorView;
    /**
     * A single view shows both the date and the view count.
     */
    TextView timeViewCountView;
}
