/*
 * Binds shop goods into list rows and reuses row views through GoodsViewHolder. Each row loads a
 * Glide image whose path is built from the entry's path, md5 and type. It then fills the name,
 * recommendation, sales count and prices, hides the extra label and strikes through the original
 * price.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.MainFragmentEntry;
import com.icbc.sd.estate.utils.AppUtils;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MainFragmentEntry.ShopGoodEntry> goods;
	private Context context;
	
	public GoodsAdapter(Context context,List<MainFragmentEntry.ShopGoodEntry> goods){
		this.goods = goods ;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}	

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return goods == null?0:goods.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed Integer 0 instead of an entry.
		return goods == null?0:goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		GoodsViewHolder holder = null;
		if(contentView == null){
			contentView  = inflater.inflate(R.layout.ea, null);		
			holder = new GoodsViewHolder();
			holder.image = (ImageView)contentView.findViewById(R.id.te);
			holder.goodsName = (TextView)contentView.findViewById(R.id.tf);
			holder.recommend = (TextView)contentView.findViewById(R.id.th);
			holder.hiddenLabel = (TextView)contentView.findViewById(R.id.tg);
			holder.sellQuantity = (TextView)contentView.findViewById(R.id.tk);
			holder.price = (TextView)contentView.findViewById(R.id.ti);
			holder.originalPrice = (TextView)contentView.findViewById(R.id.tj);
			contentView.setTag(holder);			
		}else {
			holder = (GoodsViewHolder)contentView.getTag();
		}
		// The three parts are joined with slashes before being turned into a URL; for path "a",
		// md5 "b" and type "c" the argument is "a/b/c".
		String imagePath = AppUtils.buildImageUrlFromPath(this.goods.get(position).getPath() + "/" + this.goods.get(position).getMd5() + "/" + this.goods.get(position).getType());
		Glide.with(context).load(imagePath).into(holder.image);

		holder.goodsName.setText(goods.get(position).getGoodsName());
		holder.recommend.setText(goods.get(position).getRecommend());
		// Concatenating with an empty string hands setText a String whatever the getter's type.
		holder.sellQuantity.setText(""+goods.get(position).getTotalSellQuantity());
		holder.price.setText(""+goods.get(position).getGoodsPrice());
		holder.originalPrice.setText(""+goods.get(position).getOriginPrice());
		// Hidden on every bind, for both new and recycled rows.
		holder.hiddenLabel.setVisibility(View.GONE);
		// Sets the paint flags to strike-through so the original price shows crossed out.
		holder.originalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return contentView;

	}
	
}
