/*
 * Caches the child views of one action-article row, so a recycled row can be rebound without
 * looking its views up again.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ArticleActionHolder {

    ImageView coverView;
    ImageView authorIconView;
    TextView titleView;
    TextView communityView;
    TextView authorView;
    TextView timeView;

    /**
     * These two buttons carry the row position as their tag, and ArticleClickListener tells them
     * apart by view id.
     */
    TextView firstButton;
    TextView secondButton;

}
