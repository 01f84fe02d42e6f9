package com.icbc.sd.estate.location;

import android.widget.TextView;

/**
 * 城市列表项视图
 */
class CityItemHolder {

	/** 城市名称 */
	TextView label;
}
