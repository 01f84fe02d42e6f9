/*
 * Reads the row position from the clicked view's tag and asks TagAdapter to select it.
 */
package com.icbc.sd.estate.adapter;

import android.view.View;

class TagClickListener implements View.OnClickListener {

	final TagAdapter adapter;

	TagClickListener(TagAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		adapter.select(pos);
	}

}
