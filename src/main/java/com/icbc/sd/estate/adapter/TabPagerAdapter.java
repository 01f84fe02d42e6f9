/*
 * Builds one list page per title. Page 0 shows getActivityList, page 1 getBankActivityList and
 * page 2 getCorpActivityList of the shared entry. Each page's ListView is tagged with its page
 * index and shares one ActivityItemClickListener. That listener reads the tag and the entry field
 * to open the tapped activity. The titles array sets both the page count and the tab labels.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.MainFragmentEntry;
import com.icbc.sd.estate.beans.MainFragmentEntry.ActivityEntry;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter {

	/**
	 * Package-visible so that ActivityItemClickListener can reach the context and the entry.
	 */
	Context context;

	private String[] titles;
	private LayoutInflater inflater;

	/**
	 * Built in the field initializer, before the constructor sets entry; the listener only reads
	 * entry at click time.
	 */
	private AdapterView.OnItemClickListener listener = new ActivityItemClickListener(this);

	MainFragmentEntry entry;

	public TabPagerAdapter(Context context, String[] titles,
			MainFragmentEntry entry) {
		this.entry = entry;
		this.titles = titles;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	private void fillList(View view, int page) {

		List<ActivityEntry> activities = null;
		switch (page) {

		case 0:
			activities = entry.getActivityList();
			break;

		case 1:
			activities = entry.getBankActivityList();
			break;

		case 2:
			activities = entry.getCorpActivityList();
			break;

		// Any page index beyond 2 leaves activities null, which ActAdapter treats as zero rows.
		default:
			break;
		}

		ListView listView = (ListView) view.findViewById(R.id.s9);
		// The shared listener reads this tag to pick the same list this page shows.
		listView.setTag(page);
		listView.setOnItemClickListener(listener);
		listView.setAdapter(new ActAdapter(context, activities));
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {

		View content = inflater.inflate(R.layout.dv, null);
		fillList(content, position);
		view.addView(content);
		return content;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
