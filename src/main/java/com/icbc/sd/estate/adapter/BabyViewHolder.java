/*
 * Caches the title, tips, avatar and background views of one baby card.
 */
package com.icbc.sd.estate.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class BabyViewHolder {
    TextView title;
    TextView tips;
    ImageView avatar;
    View background;
}
