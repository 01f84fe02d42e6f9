/*
 * Renders the filtered estate list, showing each row's county name, estate name and address, with
 * a letter header on the first row of each group. buildSectionIndex derives the group starts from
 * activity.filteredEstates into activity.sectionIndex. It runs in the constructor and again in
 * notifyDataSetChanged, so the index matches the list before any row is redrawn. getView then
 * checks each position against that index.
 */
package com.icbc.sd.estate.location;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.EstateBean;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.Arrays;

/**
 * 小区列表适配器，会使用到 countyNames、filteredEstates
 */
class EstateListAdapter extends BaseAdapter {

	final EstateSelectActivity activity;

	/**
	 * Constructor.
	 */
	public EstateListAdapter(EstateSelectActivity activity) {
		super();
		this.activity = activity;
		buildSectionIndex();
	}

	/**
	 * 重新建立字母索引。
	 * 
	 * sectionIndex[字母下标] 为该字母分组第一个小区的位置+1；在第一个非0索引之后仍为0的项置为-1。
	 */
	private void buildSectionIndex() {
		// Entries hold position+1, so 0 can mean "no group". The pass only moves j forward, so the
		// grouping is right only when filteredEstates is in ascending collator order.
		Arrays.fill(activity.sectionIndex, 0);
		int j = 0;
		boolean flag = true;
		for (int i = 0; i < activity.filteredEstates.size() && j < 27; i++) {
			// An estate joins group j while charTable[j] sorts at or after its name. Otherwise j
			// advances and i-- retries the same estate; this stops once j reaches 27.
			if (activity.mChinaCollator.compare(activity.charTable[j], activity.filteredEstates.get(i).getCmuName()) >= 0) {
				if (flag) {
					// 每个分组的第一个元素获得所在分组的索引
					activity.sectionIndex[j] = i + 1;
					flag = false;
				}
			} else {
				// 当前小区名称大于当前字母，换下一个字母并重新比较当前小区
				j++;
				flag = true;
				i--;
			}
		}
		// Example: group 0 starting at position 0 and group 2 at position 2 give {1, -1, 3, ...}.
		// Zeros before the first filled entry stay 0.
		flag = false;
		for (int i = 0; i < activity.sectionIndex.length; i++) {

			if (activity.sectionIndex[i] != 0) {
				flag = true;
			}
			// 第一个有效索引之后仍为0的索引置为-1
			if (activity.sectionIndex[i] == 0) {
				if (flag) {
					activity.sectionIndex[i] = -1;
				}
			}
		}
		LogUtils.log(Arrays.toString(activity.sectionIndex));
	}

	public int getCount() {
		return activity.filteredEstates.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		EstateBean estate = activity.filteredEstates.get(position);

		String countyCode = estate.getCounty();
		String countyName = activity.countyNames.get(countyCode);

		String name = estate.getCmuName();
		String address = estate.getAddress();
		if (StringUtils.isBlank(address)) {
			address = activity.cityName;
		}

		EstateItemHolder holder;
		if (convertView == null) {
			holder = new EstateItemHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.ff, null);
			holder.letter = (TextView) convertView.findViewById(R.id.wk);
			holder.name = (TextView) convertView.findViewById(R.id.wl);
			holder.county = (TextView) convertView.findViewById(R.id.wm);
			holder.address = (TextView) convertView.findViewById(R.id.wn);
			convertView.setTag(holder);
		} else {
			holder = (EstateItemHolder) convertView.getTag();
		}

		// 填充行政区、小区名称和小区地址
		holder.county.setText(countyName);
		holder.name.setText(name);
		holder.address.setText(address);

		// 查找当前位置是否为某个字母分组的第一项
		boolean isFirst = true;
		int index = 0;
		// Entries of 0 or -1 never equal position+1, so only real group starts match. isFirst
		// stays true when nothing matches, and the header is then hidden.
		for (int j = 0; j < activity.sectionIndex.length; j++) {
			if (position + 1 == activity.sectionIndex[j]) {
				isFirst = false;
				index = j;
			}
		}
		if (isFirst) {
			holder.letter.setVisibility(View.GONE);
		} else {
			holder.letter.setText(activity.alphaTable[index]);
			holder.letter.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public void notifyDataSetChanged() {
		buildSectionIndex();
		super.notifyDataSetChanged();
	}
}
