/*
 * Caches the image and six text views of one goods row so recycled rows skip findViewById.
 */
package com.icbc.sd.estate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GoodsViewHolder {
	ImageView image;
	TextView goodsName;
    TextView recommend;
    TextView hiddenLabel;
	TextView sellQuantity;
	TextView price ;
	TextView originalPrice;
}
