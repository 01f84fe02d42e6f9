/*
 * Caches a follow row's name, time and avatar views.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FollowPersonViewHolder {
    TextView name;
    TextView time;
    ImageView avatar;
}
