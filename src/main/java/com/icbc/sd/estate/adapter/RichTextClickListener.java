/*
 * Carries out the controls on rich-text editor rows. The tapped view's id selects move up, move
 * down, delete or edit, and its tag gives the row position. Each change to adapter.items is
 * followed by message 13062 to the adapter's handler.
 */
package com.icbc.sd.estate.adapter;

import android.content.Intent;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.menu.TextEditorActivity;

class RichTextClickListener implements View.OnClickListener {
	final RichTextAdapter adapter;
	RichTextClickListener(RichTextAdapter adapter){
		this.adapter = adapter;
	}
	private void moveUp(int pos) {
		if (pos >= 3) {
			RichTextBean tmp = adapter.items.get(pos);
			adapter.items.set(pos, adapter.items.get(pos - 2));
			adapter.items.set(pos - 2, tmp);
			adapter.handler.sendEmptyMessage(13062);
		}
	}

	private void moveDown(int pos) {
		if (pos <= adapter.items.size() - 3) {
			RichTextBean tmp = adapter.items.get(pos);
			adapter.items.set(pos, adapter.items.get(pos + 2));
			adapter.items.set(pos + 2, tmp);
			adapter.handler.sendEmptyMessage(13062);
		}
	}

	private void deleteItem(int pos) {
		// Removes two neighbouring items, because the second call takes the item that shifted into
		// pos: [A, B, C, D] with pos 1 becomes [A, D].
		adapter.items.remove(pos);
		adapter.items.remove(pos);
		adapter.handler.sendEmptyMessage(13062);
	}

	private void openEditor(int pos) {
		Intent intent = new Intent(adapter.activity,
				TextEditorActivity.class);
		intent.putExtra("position", pos);
		intent.putExtra("content", adapter.items.get(pos)
				.getText());
		// Request code 20748 sends the result back to that activity's onActivityResult.
		adapter.activity
				.startActivityForResult(intent,
						20748);
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		// Taps on the first and last rows are ignored; with 5 items, only positions 1 to 3 act.
		if (pos < 1 || pos > adapter.items.size() - 2) {
			return;
		}
		switch (v.getId()) {
		case R.id.um:
			moveUp(pos);
			break;
		case R.id.un:
			moveDown(pos);
			break;
		case R.id.ul:
			deleteItem(pos);
			break;
		case R.id.ui:
			openEditor(pos);
			break;
		}
	}
}
