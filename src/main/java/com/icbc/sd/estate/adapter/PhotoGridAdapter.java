/*
 * Hands a grid a list of views that were built elsewhere: each position returns its own stored
 * view, so the grid shows exactly those views in list order. A null list shows no items.
 */
package com.icbc.sd.estate.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.icbc.sd.estate.base.BaseActivity;

import java.util.List;

/**
 * 图片上传网格: 直接展示控制器构建好的各项视图(图片及"添加图片"按钮)
 */
public class PhotoGridAdapter extends BaseAdapter {

	private List<View> itemViews;

	public PhotoGridAdapter(BaseActivity activity, List<View> itemViews) {
		this.itemViews = itemViews;
	}

	@Override
	public int getCount() {
		return itemViews == null ? 0 : itemViews.size();
	}

	@Override
	public Object getItem(int position) {
		return itemViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each cell keeps its own view and state instead of being
		// recycled for another position.
		return itemViews.get(position);
	}
}
