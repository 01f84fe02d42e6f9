/*
 * Caches an applicant row's child views for reuse by ApplyPersonAdapter.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ApplyPersonViewHolder {
    TextView name;
    ImageView avatar;
    TextView actionFirst;
    TextView actionSecond;
}
