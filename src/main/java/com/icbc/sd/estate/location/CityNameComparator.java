/*
 * Orders city names with the activity's collator rather than by raw char values;
 * LetterCityListAdapter sorts cityNames with it.
 */
package com.icbc.sd.estate.location;

import java.util.Comparator;

/**
 * 城市名称比较器
 */
class CityNameComparator implements Comparator {

	final LocationAndSelectCityWithLetterViewActivity activity;

	CityNameComparator(LocationAndSelectCityWithLetterViewActivity activity) {

		this.activity = activity;
	}

	/**
	 * 使用中文比较器比较城市名称
	 */
	public int compareCityNames(String cityName1, String cityName2) {

		return activity.collator.compare(cityName1, cityName2);
	}

	public int compare(Object obj1, Object obj2) {

		// Both arguments must be Strings; any other type throws ClassCastException.
		return compareCityNames((String) obj1, (String) obj2);
	}
};
