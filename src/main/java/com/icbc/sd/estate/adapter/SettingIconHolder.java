/*
 * Holds the icon, title and tips views of a type 0 or type 2 settings row.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SettingIconHolder {

    ImageView iconView;
    TextView titleView;
    TextView tipsView;
}
