/*
 * Shared click handler for top menu cells. It forwards the absolute index stored in the view's tag
 * to the adapter's callback if one is set.
 */
package com.icbc.sd.estate.adapter;

import android.view.View;

class TopMenuClickListener implements View.OnClickListener {
	final TopMenuPagerAdapter owner;
	TopMenuClickListener(TopMenuPagerAdapter owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		int index = (Integer)v.getTag();
		if(owner.listener != null){
			owner.listener.onItemSelected(index);
		}
	}
}
