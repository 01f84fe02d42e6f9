package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ActHolder {

    ImageView coverView;
    TextView titleView;
    TextView dateView;
    TextView addressView;
    TextView enrollNumView;
    TextView readNumView;
    TextView statusView;
}
