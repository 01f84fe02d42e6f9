/*
 * Builds and updates the footer row that Paginate appends to the story list. newView inflates the
 * row and stores a StoryViewHolder in its tag. bindView then uses the activity's hasLoaded,
 * stories and totalCount to show either a loading indicator or an end label.
 */
package com.icbc.sd.estate.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.icbc.sd.estate.R;
import com.paginate.abslistview.LoadingListItemCreator;

class StoryViewFactory implements LoadingListItemCreator {

	final UserStoryListActivity activity;

	StoryViewFactory(UserStoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public View newView(int position, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View contanierView = inflater.inflate(R.layout.f7, parent,
				false);

		StoryViewHolder holder = new StoryViewHolder(contanierView);
		contanierView.setTag(holder);

		return contanierView;
	}

	@Override
	public void bindView(int position, View convertView) {
		Object tag = convertView.getTag();
		// The tag check skips any view that newView did not create.
		if (tag instanceof StoryViewHolder) {
			StoryViewHolder holder = (StoryViewHolder) tag;
			// hasLoaded keeps the end label hidden before the first response, when totalCount is
			// still 0 and the size test alone would already pass.
			if (activity.hasLoaded && activity.stories.size() >= activity.totalCount ) {
				holder.loadingView.setVisibility(View.GONE);
				holder.endLabel.setVisibility(View.VISIBLE);
			} else {
				holder.endLabel.setVisibility(View.GONE);
				holder.loadingView.setVisibility(View.VISIBLE);
			}
		}
	}
}
