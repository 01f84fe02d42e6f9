/*
 * Shows menu entries as rows of an icon and a title. Each row is inflated once and reused through
 * a MenuItemHolder stored as the view tag.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.MenuEntry;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {

	// 菜单数据
	private List<MenuEntry> menus;

	private Context context;

	// 填充器
	private LayoutInflater inflater;

	public MenuListAdapter(Context context, List<MenuEntry> menus) {
		this.context = context;
		this.menus = menus;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// menus must be non-null; its size is the row count.
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are not used; every row returns 0, and getItem returns null.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder;

		// 初始化
		if (convertView == null) {
			holder = new MenuItemHolder();
			convertView = inflater.inflate(R.layout.e7, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.t8);
			holder.titleView = (TextView) convertView.findViewById(R.id.t9);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its looked-up views, so only the data below changes.
			holder = (MenuItemHolder) convertView.getTag();
		}

		// 填充数据
		holder.titleView.setText(menus.get(position).getTitle());
		// getIcon supplies a drawable resource id, which is set directly without an image loader.
		holder.iconView.setImageResource(menus.get(position).getIcon());
		return convertView;
	}

}
