/*
 * Holds the icon and title views of one user-settings row for reuse.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class UserSettingHolder {

    ImageView iconView;

    TextView titleView;
}
