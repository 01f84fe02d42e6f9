package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CommentViewHolder2 {
    TextView date;
    TextView nick;
    ImageView avatar;
    TextView content;
}
