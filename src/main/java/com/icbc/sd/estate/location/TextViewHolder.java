/*
 * Holds one TextView reference, in the same style as the list row holders.
 */
package com.icbc.sd.estate.location;

import android.widget.TextView;

class TextViewHolder {

	TextView textView;
}
