package com.icbc.sd.estate.settings;

import android.view.View;
import android.widget.TextView;

import com.icbc.sd.estate.R;

/**
 * Caches the footer row's loading view and end label so bindView can toggle them without repeated
 * lookups.
 */
class StoryViewHolder {
	View loadingView;
	TextView endLabel;

	public StoryViewHolder(View contanierView) {
		loadingView = contanierView.findViewById(R.id.de);
		endLabel = (TextView) contanierView.findViewById(R.id.vy);
	}
}
