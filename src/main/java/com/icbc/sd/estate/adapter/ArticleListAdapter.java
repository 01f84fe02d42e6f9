/*
 * Supplies rows for an article ListView from a list of ArticalEntry objects. getView inflates a
 * row only when the list has no view to recycle, caches its child views in an ArticleViewHolder
 * stored as the row's tag, and then fills title, community and an info line for the current
 * position. The cover path bound last is kept in a keyed tag on the cover view, so a recycled row
 * showing the same cover skips a new Glide load.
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
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.ArticalEntry;
import com.icbc.sd.estate.glide.transforms.CenterCropRoundTransformation;
import com.icbc.sd.estate.utils.AppUtils;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ArticalEntry> articles;
	private Context context;
	/**
	 * One rounded center-crop transform is built once and passed to every cover load.
	 */
	private CenterCropRoundTransformation coverTransform;

	public ArticleListAdapter(BaseActivity activity, List<ArticalEntry> articles) {
		this.context = activity;
		this.articles = articles;
		this.inflater = LayoutInflater.from(activity);
		coverTransform = new CenterCropRoundTransformation(activity);
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleViewHolder holder;

		if (convertView == null) {
			holder = new ArticleViewHolder();
			convertView = inflater.inflate(R.layout.ey, null);
			holder.info = (TextView) convertView
					.findViewById(R.id.uz);
			holder.title = (TextView) convertView
					.findViewById(R.id.uy);
			holder.author = (TextView) convertView
					.findViewById(R.id.v2);
			holder.community = (TextView) convertView
					.findViewById(R.id.v0);
			holder.authorIcon = (ImageView) convertView
					.findViewById(R.id.v1);
			holder.cover = (ImageView) convertView
					.findViewById(R.id.ux);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the findViewById lookups are not
			// repeated.
			holder = (ArticleViewHolder) convertView.getTag();
		}
		ArticalEntry item = articles.get(position);
		holder.title.setText(item.getTitle());
		holder.community.setText(item.getCommunityName());
		// Joins getDataTimeAndViewCount(), three spaces, getViewTimes() and a fixed suffix into
		// one line.
		holder.info.setText(item.getDataTimeAndViewCount() + "   "
				+ item.getViewTimes() + "次浏览");
		// getCoverImage() must not be null, since equals is called on it. On a freshly inflated
		// row the tag is null, so the load always runs.
		if (!item.getCoverImage().equals(holder.cover.getTag(holder.cover.getId()))
				) {
			Glide.with(context)
					.load(AppUtils.buildImageUrlFromPath(item.getCoverImage()))
					.transform(coverTransform)
					.into(holder.cover);
		}
		// Author name and icon are hidden on every bind.
		holder.authorIcon.setVisibility(View.GONE);
		holder.author.setVisibility(View.GONE);
		// The path is stored after the check, so the next bind of this recycled view can tell
		// whether the cover changed.
		holder.cover.setTag(holder.cover.getId(),articles.get(position).getCoverImage());
		return convertView;
	}
}
