/*
 * Handles the two row actions of the user's story list. The first action does nothing. The second
 * opens RichTextEditorActivity for the story at that position, passing its id, title, cover image
 * and the current user's nickname.
 */
package com.icbc.sd.estate.settings;

import android.content.Intent;

import com.icbc.sd.estate.adapter.ArticleActionListener;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.beans.ArticalEntry;
import com.icbc.sd.estate.menu.RichTextEditorActivity;

class StoryItemActionListener implements ArticleActionListener {

	final UserStoryListActivity activity;

	StoryItemActionListener(UserStoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFirstAction(int position) {

	}

	@Override
	public void onSecondAction(int position) {
		// position indexes the activity's stories list directly, so it must follow the adapter's
		// row order and lie within the list's size.
		ArticalEntry entry = activity.stories.get(position);

		String articalId = entry.getId();

		String title = entry.getTitle();

		String coverImage = entry.getCoverImage();

		Intent intent = new Intent(activity.thisActivity,
				RichTextEditorActivity.class);
		// These key names must match what RichTextEditorActivity reads; the cover image travels
		// under coverImageMd5.
		intent.putExtra("id", articalId);
		intent.putExtra("title", title);
		intent.putExtra("FROM_NET", true);
		intent.putExtra("coverImageMd5", coverImage);
		intent.putExtra("user", UserSession.getInstance().getUserNick());
		activity.startActivity(intent);
	}
}
