/*
 * Caches one estate row's four text views, so recycled rows skip findViewById.
 */
package com.icbc.sd.estate.location;

import android.widget.TextView;

class EstateItemHolder {

	/** 字母分组标题 */
	TextView letter;
	/** 小区名字 */
	TextView name;
	/** 行政区名字 */
	TextView county;
	/** 地址 */
	TextView address;
}
