/*
 * Binds article rows into a list and reuses row views through an ArticalViewHolder stored as the
 * view's tag. Each row shows the title, community, author and a meta line. It also shows a rounded
 * cover that Glide loads from the article's md5 and a circular author avatar with a fallback
 * drawable. The cover view remembers the md5 it last showed under a tag keyed by its own id, so a
 * recycled row reloads the cover only when the article changed.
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
import com.icbc.sd.estate.beans.MainFragmentEntry.ArticalEntry;
import com.icbc.sd.estate.glide.transforms.CircleCropTransformation;
import com.icbc.sd.estate.glide.transforms.CenterCropRoundTransformation;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.List;

public class ArticalAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ArticalEntry> articles;
	private Context context;
	/**
	 * Created once and shared by every cover load, while the circle transform is made anew on each
	 * bind.
	 */
	private CenterCropRoundTransformation cornerTransform;

	public ArticalAdapter(Context context,List<ArticalEntry> articles){
		this.context = context ;
		this.articles = articles;
		inflater = LayoutInflater.from(context);
		cornerTransform = new CenterCropRoundTransformation(context);
	}
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return articles == null?0:articles.size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed: getItem returns null and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ArticalViewHolder holder = null;
		if(contentView == null){
			holder = new ArticalViewHolder();
			// Inflated without a parent, so the list's layout params are not applied at inflation.
			contentView = inflater.inflate(R.layout.ey, null);
			holder.avatar = (ImageView)contentView.findViewById(R.id.v1);
			holder.cover = (ImageView)contentView.findViewById(R.id.ux);
			holder.metaText = (TextView)contentView.findViewById(R.id.uz);
			holder.titleText = (TextView)contentView.findViewById(R.id.uy);
			holder.authorText = (TextView)contentView.findViewById(R.id.v2);
			holder.communityText = (TextView)contentView.findViewById(R.id.v0);
			contentView.setTag(holder);
		}else{
			holder = (ArticalViewHolder)contentView.getTag();
		}
		holder.titleText.setText(articles.get(position).getTitle());
		holder.communityText.setText(articles.get(position).getCommunityName());
		holder.authorText.setText(""+articles.get(position).getAuthorName());
		// The meta line joins the date/view-count text and the view times with three spaces.
		holder.metaText.setText(articles.get(position).getDataTimeAndViewCount() + "   "+ articles.get(position).getViewTimes()+"");
		// Reload the image only when the view was bound to a different article
		if(!articles.get(position).getMd5().equals(holder.cover.getTag(holder.cover.getId()))){
			Glide.with(context).load(AppUtils.buildImageUrlFromPath(articles.get(position).getMd5())).transform(cornerTransform).into(holder.cover);
		}
		// With a non-blank icon path, the same drawable serves as both placeholder and error
		// image. Otherwise that drawable is loaded directly and circle-cropped.
		if(StringUtils.isNotBlank(articles.get(position).getAuthorIco())){
			Glide.with(context).load(AppUtils.buildImageUrlFromPath(articles.get(position).getAuthorIco())).placeholder(R.drawable.amq).transform(new CircleCropTransformation(context)).error(R.drawable.amq).into(holder.avatar);
		} else {
			Glide.with(context).load(Integer.valueOf(R.drawable.amq)).transform(new CircleCropTransformation(context)).into(holder.avatar);
		}
		// Stored after the loads so that the next bind of this recycled view can compare against
		// this article's md5.
		holder.cover.setTag(holder.cover.getId(),articles.get(position).getMd5());
		return contentView;
	}

}
