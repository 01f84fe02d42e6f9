package com.icbc.sd.estate.settings;

import com.paginate.Paginate;

/**
 * Paginate callbacks backed by UserStoryListActivity's shared fields: loading more requests the
 * next page from one past the loaded count, and loading stops once stories reaches totalCount.
 */
class StoryLoadMoreCallback implements Paginate.Callbacks {

	final UserStoryListActivity activity;

	StoryLoadMoreCallback(UserStoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		// With 10 stories loaded this asks from begNum 11; loadingMore stays true until
		// onEventMainThread clears it.
		activity.loadPage(activity.stories.size() + 1);
		activity.loadingMore = true;
	}

	@Override
	public boolean isLoading() {
		return activity.loadingMore;
	}

	@Override
	public boolean hasLoadedAllItems() {
		return  activity.stories.size() >= activity.totalCount;
	}
}
