/*
 * Holds the three text views of one step row for reuse.
 */
package com.icbc.sd.estate.adapter;

import android.widget.TextView;

class StepHolder {
	TextView stepCountView, dateView, updateTimeView;
}
