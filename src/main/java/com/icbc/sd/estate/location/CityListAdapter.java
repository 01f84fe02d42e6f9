/*
 * Supplies the plain city list. The constructor copies every name from CityFactory into the
 * activity's shared cityNames list, and getCount, getItem and getView all read that same list. Any
 * later change to cityNames therefore shows up once the adapter is notified. Rows reuse recycled
 * views through a CityItemHolder kept in the view tag.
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

import java.util.Arrays;

/**
 * 城市列表适配器
 */
class CityListAdapter extends BaseAdapter {

	final LocationAndSelectCityActivity activity;

	private LayoutInflater inflater;

	/**
	 * Constructor.
	 */
	public CityListAdapter(LocationAndSelectCityActivity activity, Activity baseActivity) {

		this.activity = activity;
		// 先获取并保存所有城市的数据
		String[] cities = CityFactory.getInstance().getAllCityNames();
		// Clearing first stops names from doubling if another adapter is built for the same
		// activity; the names keep the order CityFactory returns them in.
		activity.cityNames.clear();
		activity.cityNames.addAll(Arrays.asList(cities));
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

		// 获取城市名称
		String name = activity.cityNames.get(position);

		CityItemHolder holder;
		// A new row stores its label in a holder tag; a recycled row gets the label back from the
		// tag instead of calling findViewById.
		if (convertView == null) {

			holder = new CityItemHolder();
			convertView = inflater.inflate(R.layout.fe, null);
			holder.label = (TextView) convertView.findViewById(R.id.wl);
			convertView.setTag(holder);
		} else {

			holder = (CityItemHolder) convertView.getTag();
		}

		// 显示城市名称
		holder.label.setText(name);

		return convertView;
	}
}
