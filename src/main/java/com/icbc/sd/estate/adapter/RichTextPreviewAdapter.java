/*
 * Renders RichTextBean items read-only: text items get a text row, and local or network images get
 * an image row with an optional caption. Image rows are sized from the item's stored width and
 * height before Glide loads them. The last loaded path is kept in a keyed tag so a recycled row
 * does not reload the same image.
 */
package com.icbc.sd.estate.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.List;

public class RichTextPreviewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RichTextBean> items;
	private BaseActivity activity;
	/**
	 * Fixed height, 200 dp in pixels, used when an image's size is unknown.
	 */
	private int imageHeight = AppUtils.dipToPxInt(200);
	/**
	 * Screen width less 20 dp; images of known size are scaled to this width.
	 */
	private int imageWidth = AppUtils.getScreenWidth()
			- AppUtils.dipToPxInt(20);

	public RichTextPreviewAdapter(BaseActivity activity, List<RichTextBean> items) {
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
	}

	private View createItemView(RichTextPreviewViewHolder holder, int type) {
		View view = null;

		switch (type) {
		case 0:
			view = inflater.inflate(R.layout.es, null);
			holder.text = (TextView) view
					.findViewById(R.id.ut);
			break;
		case 1:
			view = inflater.inflate(R.layout.er, null);
			holder.text = (TextView) view
					.findViewById(R.id.us);
			holder.image = (ImageView) view
					.findViewById(R.id.ur);
			break;
		}
		return view;
	}

	private void bindImageItem(RichTextPreviewViewHolder holder, RichTextBean item) {
		if (StringUtils.isBlank(item.getText())) {
			holder.text.setVisibility(View.GONE);
		} else {
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(Html.fromHtml(item.getText()));
		}
		int w = item.getWidth();
		int h = item.getHeight();
		if (w == 0 || h == 0) {// image size unknown
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = imageHeight;
			holder.image.setLayoutParams(params);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			// Keeps the aspect ratio. With imageWidth 1060, an 800 x 600 image gets 600 * 1060 /
			// 800 = 795 px; multiplying first leaves integer truncation to the last step.
			int height = h * imageWidth / w;
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			params.width = imageWidth;
			params.height = height;
			holder.image.setLayoutParams(params);
			holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		if (!item.getImage().equals(holder.image.getTag(R.id.ur))) {
			// Cancels any load still pending on this recycled view, so an older request cannot
			// finish into it after the new one starts.
			Glide.clear(holder.image);
			Glide.with(activity).load(item.getImage()).into(holder.image);
		}
		holder.image.setTag(R.id.ur, item.getImage());
	}

	private void bindItem(RichTextPreviewViewHolder holder, RichTextBean item) {
		switch (item.getType()) {
		case RichTextBean.TYPE_TEXT:
			holder.text.setText(Html.fromHtml(item.getText()));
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
		// Returns null for every position, so callers cannot get items through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Anything that is not an image, blank items included, uses the text layout.
		int type = 0;
		switch (items.get(position).getType()) {
		case RichTextBean.TYPE_TEXT:
			type = 0;
			break;
		case RichTextBean.TYPE_IMAGE_LOCAL:
		case RichTextBean.TYPE_IMAGE_NET:
			type = 1;
			break;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		RichTextPreviewViewHolder holder;

		if (convertView == null) {
			holder = new RichTextPreviewViewHolder();
			convertView = createItemView(holder, type);
			convertView.setTag(holder);
		} else {
			holder = (RichTextPreviewViewHolder) convertView.getTag();
		}
		LogUtils.log(position);
		bindItem(holder, items.get(position));
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values getItemViewType returns.
		return 2;
	}
}
