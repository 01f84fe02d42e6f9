/*
 * Takes the position stored in the clicked view's tag and asks TagGridAdapter to select it.
 */
package com.icbc.sd.estate.adapter;

import android.view.View;

class TagGridClickListener implements View.OnClickListener {

	final TagGridAdapter adapter;

	TagGridClickListener(TagGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		adapter.select(pos);
	}

}
