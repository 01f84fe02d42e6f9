/*
 * Maps a tapped grid cell to its menu entry by position and reports that entry's id to the share
 * listener. The position must index the same list the adapter was built from; DialogUtils passes
 * one menus list to both.
 */
package com.icbc.sd.estate.utils;

import android.view.View;
import android.widget.AdapterView;

import com.icbc.sd.estate.beans.MenuEntry;
import com.icbc.sd.estate.web.NativeShareListener;

import java.util.List;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {

	final List menuEntries;
	final NativeShareListener shareListener;

	ShareItemClickListener(final List list,
			final NativeShareListener shareListener) {
		this.menuEntries = list;
		this.shareListener = shareListener;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long rowId) {
		MenuEntry entry = (MenuEntry) menuEntries.get(position);
		int itemId = entry.getId();

		if (shareListener != null) {
			shareListener.onItemClicked(itemId);
		}
	}
}
