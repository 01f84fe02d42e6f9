/*
 * Handles taps on a favourite row's delete label. It reads the row position from the view's tag
 * and, unless that row's id equals Constants.estateId, changes the label text and starts a
 * CmuDeleteRequest for the adapter and position.
 */
package com.icbc.sd.estate.adapter;

import android.view.View;
import android.widget.TextView;

import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.request.CmuDeleteRequest;

class DeleteClickListener implements View.OnClickListener {
	final FavCmuAdapter adapter;
	DeleteClickListener(FavCmuAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		if (!adapter.cmus.get(pos).getCmuId().equals(Constants.estateId)) {
			TextView deleteView = (TextView) v;
			deleteView.setText("删除中");
			new CmuDeleteRequest(adapter, pos).execute();
		}
	}
}
