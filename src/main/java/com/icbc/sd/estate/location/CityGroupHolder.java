package com.icbc.sd.estate.location;

import android.widget.TextView;

/**
 * 城市列表项视图
 */
class CityGroupHolder {

	/** city 标题 */
	TextView letterHeader;

	/** city 名称 */
	TextView cityName;
}
