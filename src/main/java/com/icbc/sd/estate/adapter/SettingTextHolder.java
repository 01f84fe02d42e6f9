/*
 * Holds the score and title views of a type 1 or type 3 settings row.
 */
package com.icbc.sd.estate.adapter;

import android.widget.TextView;

class SettingTextHolder {

    TextView scoreView;
    TextView titleView;
}
