/*
 * Builds and renders the letter-indexed city list. The constructor replaces activity.cityNames
 * with all city names sorted by CityNameComparator and records in activity.letterIndexes where
 * each letter group starts. It then puts the hot cities and a placeholder row for the located city
 * at the front. getView draws fixed headers on rows 0 and 1 and letter headers on group starts. It
 * also hands row 0's name view to the activity as tipTextView, for the location listener to
 * update.
 */
package com.icbc.sd.estate.location;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.CityFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * 带字母索引的城市列表适配器
 */
class LetterCityListAdapter extends BaseAdapter {
	
	final LocationAndSelectCityWithLetterViewActivity activity;

	private LayoutInflater inflater;

	/**
	 * Constructor.
	 */
	public LetterCityListAdapter(LocationAndSelectCityWithLetterViewActivity activity, Activity baseActivity) {
		
		this.activity = activity;
		// 先获取并保存所有城市的数据
		activity.cityNames = new ArrayList<String>();
		String[] cities = CityFactory.getInstance().getAllCityNames();
		for (int k = 0; k < cities.length; k++) {
			activity.cityNames.add(cities[k]);
		}

		// 按中文排序城市名称
		Collections.sort(activity.cityNames, new CityNameComparator(activity));

		// 计算每个字母分组第一个城市的位置
		int j = 0;
		boolean flag = true;
		// A city joins group j while letterChars[j] sorts at or after it; otherwise j advances and
		// i-- retries the same city. The indexes stored here are plain positions in the sorted
		// list, not position+1.
		for (int i = 0; i < activity.cityNames.size() && j < 27; i++) {
			if (activity.collator.compare(activity.letterChars[j], activity.cityNames.get(i)) < 0) {
				// 城市名称比当前字母大，换下一个字母并重新比较当前城市
				j++;
				flag = true;
				i--;
				continue;
			}

			if (flag) {

				// 每个分组的第一个城市,获得所在分组的索引
				activity.letterIndexes[j] = i;
				flag = false;
			}
		}

		// 索引处理
		flag = false;
		// Zeros after the first filled entry become -1, which LetterSelectionListener treats as an
		// empty letter; leading zeros stay 0.
		for (int i = 0; i < activity.letterIndexes.length; i++) {

			if (activity.letterIndexes[i] != 0) {
				flag = true;
			}
			// 第一个有效索引之后仍为0的索引置为-1
			if (activity.letterIndexes[i] == 0) {
				if (flag) {
					activity.letterIndexes[i] = -1;
				}
			}
		}

		// 列表最前面是定位项和热门城市
		activity.cityNames.addAll(0, Arrays.asList(activity.hotCities));
		activity.cityNames.add(0, "正在定位中");
		inflater = baseActivity.getLayoutInflater();
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {

		return activity.cityNames.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {

		return activity.cityNames.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		String name = activity.cityNames.get(position);

		CityGroupHolder holder = null;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.fe, null);
			holder = new CityGroupHolder();
			holder.cityName = (TextView) convertView.findViewById(R.id.wl);
			// 字母分组标题
			holder.letterHeader = (TextView) convertView.findViewById(R.id.wk);
			convertView.setTag(holder);
		} else {

			holder = (CityGroupHolder) convertView.getTag();
		}
		// 填充城市名称
		holder.cityName.setText(name);

		if (position == 0) {

			holder.letterHeader.setVisibility(View.VISIBLE);
			holder.letterHeader.setText("定位城市");
			// 定位结果显示在这一项
			activity.tipTextView = holder.cityName;

			// 显示已定位的城市
			if (activity.selectedCity != null) {

				holder.cityName.setText(activity.selectedCity);
			}
		} else if (position == 1) {

			holder.letterHeader.setVisibility(View.VISIBLE);
			holder.letterHeader.setText("热门城市");
		} else if (position >= 6) {

			// 去掉定位项和热门城市后的城市下标
			int index = position - activity.hotCities.length - 1;
			boolean isFirst = true;
			int firstIndex = 0;
			// 查找当前城市是否为某个字母分组的第一个城市
			for (int j = 0; j < activity.letterIndexes.length; j++) {

				if (index == activity.letterIndexes[j]) {
					firstIndex = j;
					isFirst = false;
				}
			}
			if (isFirst) {
				holder.letterHeader.setVisibility(View.GONE);
			} else {
				holder.letterHeader.setVisibility(View.VISIBLE);
				holder.letterHeader.setText(activity.sectionTitles[firstIndex + 1]);
			}

		} else {

			// 热门城市项不显示分组标题
			holder.letterHeader.setVisibility(View.GONE);
		}

		return convertView;
	}
}
