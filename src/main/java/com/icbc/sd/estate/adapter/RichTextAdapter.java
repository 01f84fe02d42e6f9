/*
 * Drives the editable list of a rich-text editor: getItemViewType shows each RichTextBean as a
 * blank, text or image row. getView reuses a recycled row's RichTextViewHolder, then bindButtons
 * sets up the move, delete and edit controls and bindItem fills the content. Every control tap
 * goes to one shared RichTextClickListener, which reads the row position from the view's tag,
 * edits items and messages handler; this adapter itself never changes items.
 */
package com.icbc.sd.estate.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.List;

public class RichTextAdapter extends BaseAdapter {

	/**
	 * Receives the message the click listener sends after it changes items.
	 */
	Handler handler;
	BaseActivity activity;
	List<RichTextBean> items;
	private LayoutInflater inflater;
	/**
	 * Shared by all rows; it tells rows apart by the position tags set in bindButtons.
	 */
	private View.OnClickListener clickListener = new RichTextClickListener(this);

	public RichTextAdapter(BaseActivity activity, List<RichTextBean> items,
			Handler handler) {
		this.handler = handler;
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Fills only the holder fields the chosen layout has. Blank rows get none, text rows get the
	 * text and three controls, and image rows also get the image, edit label, progress bar and
	 * status. An unknown type returns null.
	 */
	private View createItemView(RichTextViewHolder holder, int type) {
		View view = null;

		switch (type) {
		case 0:
			view = inflater.inflate(R.layout.eo, null);
			break;
		case 1:
			view = inflater.inflate(R.layout.eq, null);
			holder.textView = (TextView) view
					.findViewById(R.id.uo);
			holder.upButton = (ImageView) view
					.findViewById(R.id.um);
			holder.deleteButton = (ImageView) view
					.findViewById(R.id.ul);
			holder.downButton = (ImageView) view
					.findViewById(R.id.un);
			break;
		case 2:
			view = inflater.inflate(R.layout.ep, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.uh);
			holder.upButton = (ImageView) view
					.findViewById(R.id.um);
			holder.deleteButton = (ImageView) view
					.findViewById(R.id.ul);
			holder.downButton = (ImageView) view
					.findViewById(R.id.un);
			holder.editButton = (TextView) view
					.findViewById(R.id.ui);
			holder.progress = (ProgressBar) view
					.findViewById(R.id.uj);
			holder.status = (TextView) view
					.findViewById(R.id.uk);
			break;
		}
		return view;
	}

	private void bindButtons(RichTextViewHolder holder, int type, int pos) {
		// Blank rows (type 0) have no controls. With 7 items, up shows only at positions 3 to 6
		// and down only at 0 to 4, the same bounds moveUp and moveDown check.
		if (type > 0) {
			holder.upButton.setVisibility(pos < 3 ? View.GONE : View.VISIBLE);
			holder.downButton
					.setVisibility(pos > items.size() - 3 ? View.GONE
							: View.VISIBLE);
			// Tags are refreshed on every bind, since a recycled row may have been shown at
			// another position.
			holder.upButton.setTag(pos);
			holder.deleteButton.setTag(pos);
			holder.downButton.setTag(pos);
			holder.upButton.setOnClickListener(clickListener);
			holder.deleteButton.setOnClickListener(clickListener);
			holder.downButton.setOnClickListener(clickListener);
			if (type >= 2) {
				holder.editButton.setTag(pos);
				holder.editButton.setOnClickListener(clickListener);
			}
		}
	}

	private void bindImageItem(RichTextViewHolder holder, RichTextBean item) {

		if (StringUtils.isNotBlank(item.getText())) {
			holder.editButton.setText(Html.fromHtml(item.getText()));
		} else {
			holder.editButton.setText("");
		}
		// getImage() must not be null. The path from the last bind is kept under the image view's
		// own id, so an unchanged image is not loaded again.
		if (!item.getImage().equals(holder.imageView.getTag(R.id.uh))) {
			Glide.with(activity).load(item.getImage()).into(holder.imageView);
		}
		holder.imageView.setTag(R.id.uh, item.getImage());
		// UPLOAD only updates the bar and the percent text, leaving visibility as an earlier bind
		// set it.
		if (item.getStatus() == RichTextBean.STATUS_CREATE) {
			holder.progress.setVisibility(View.GONE);
			holder.status.setVisibility(View.GONE);
		} else if (item.getStatus() == RichTextBean.STATUS_READY) {
			holder.progress.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.VISIBLE);
		} else if (item.getStatus() == RichTextBean.STATUS_UPLOAD) {
			int progress = item.getProgress();
			holder.progress.setProgress(progress);
			holder.status.setText(progress + "%");
		} else if (item.getStatus() == RichTextBean.STATUS_FINISH) {
			holder.progress.setVisibility(View.GONE);
			holder.status.setVisibility(View.GONE);
			holder.status.setBackgroundColor(Color.parseColor("#30808080"));
		} else if (item.getStatus() == RichTextBean.STATUS_FAIL) {
			holder.status.setText("上传\n失败");
			holder.progress.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundColor(Color
					.parseColor("#90909090"));

		}
	}

	private void bindItem(RichTextViewHolder holder, RichTextBean item) {
		switch (item.getType()) {
		case RichTextBean.TYPE_TEXT:
			holder.textView.setText(Html.fromHtml(item.getText()));
			break;
		case RichTextBean.TYPE_IMAGE_LOCAL:
		case RichTextBean.TYPE_IMAGE_NET:
			bindImageItem(holder, item);
			break;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type not listed falls back to 0, the blank row.
		int type = 0;
		switch (items.get(position).getType()) {
		case RichTextBean.TYPE_BLANK:
			type = 0;
			break;
		case RichTextBean.TYPE_TEXT:
			type = 1;
			break;
		case RichTextBean.TYPE_IMAGE_LOCAL:
		case RichTextBean.TYPE_IMAGE_NET:
			type = 2;
			break;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView only hands back a convertView of the same type, so a reused holder already has
		// the fields this type needs.
		int type = getItemViewType(position);

		RichTextViewHolder holder;

		if (convertView == null) {
			holder = new RichTextViewHolder();
			convertView = createItemView(holder, type);
			convertView.setTag(holder);
		} else {
			holder = (RichTextViewHolder) convertView.getTag();
		}
		RichTextBean item = items.get(position);
		bindButtons(holder, type, position);
		bindItem(holder, item);

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, 0 to 2.
		return 3;
	}
}
