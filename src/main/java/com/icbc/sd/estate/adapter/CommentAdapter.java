/*
 * Supplies rows for a comment ListView and reuses recycled rows through a CommentViewHolder kept
 * in each row's tag. Each bind sets the date, nick and content text and asks Glide for the
 * commenter's icon, turned into a full URL by AppUtils.buildImageUrlFromPath and cropped to a
 * circle.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.Comment;
import com.icbc.sd.estate.glide.transforms.CircleCropTransformation;
import com.icbc.sd.estate.utils.AppUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Comment> comments;

	public CommentAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.e9, null);
			holder = new CommentViewHolder();
			holder.date = (TextView) convertView
					.findViewById(R.id.tb);
			holder.nick = (TextView) convertView
					.findViewById(R.id.tc);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.ta);
			holder.content = (TextView) convertView
					.findViewById(R.id.td);

			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		Comment item = comments.get(position);
		holder.date.setText(item.getDate());
		holder.nick.setText(item.getNick());
		holder.content.setText(item.getContent());
		String url = AppUtils.buildImageUrlFromPath(item.getIcon());
		// There is no tag check here, so the icon is requested on every bind with a new circle
		// transform each time. A failed load shows a fixed drawable instead.
		Glide.with(context)
				.load(url)
				.transform(new CircleCropTransformation(context))
				.error(R.drawable.amq)
				.into(holder.icon);
		return convertView;
	}
}
