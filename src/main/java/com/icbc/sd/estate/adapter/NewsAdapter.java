/*
 * Binds news rows that show a type label, date and title, and reuses row views through
 * NewsViewHolder. On every bind the type label gets a fresh rounded GradientDrawable, colored from
 * the entry's color string with a fixed fallback.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.MainFragmentEntry;
import com.icbc.sd.estate.utils.AppUtils;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MainFragmentEntry.NewsEntry> news;
	private Context context;
	
	public NewsAdapter(Context context,List<MainFragmentEntry.NewsEntry> news){
		this.news = news;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}	

	@Override
	public int getCount() {
		return news.size(); 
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
		NewsViewHolder holder = null;
		if(contentView == null){
			contentView  = inflater.inflate(R.layout.eh, null);		
			holder = new NewsViewHolder();
			holder.type = (TextView)contentView.findViewById(R.id.tz);
			holder.date = (TextView)contentView.findViewById(R.id.ty);
			holder.title = (TextView)contentView.findViewById(R.id.u0);
			contentView.setTag(holder);			
		}else {
			holder = (NewsViewHolder)contentView.getTag();
		}
		GradientDrawable myGrad = new GradientDrawable();
		// Any exception from parsing the entry's color string, such as a malformed value, falls
		// back to the fixed color.
		try {
			myGrad.setColor(Color.parseColor(news.get(position).getColor()));
		}catch( Exception e) {
			myGrad.setColor(Color.parseColor("#EF5350"));
		}

        // A 3dp radius, converted to pixels for the display density.
        myGrad.setCornerRadius(AppUtils.dipToPxInt(3));
        // Setting the background on every bind replaces the one left on a recycled row.
        holder.type.setBackgroundDrawable(myGrad); 
		holder.type.setText(news.get(position).getType());
		holder.title.setText(news.get(position).getTitle());
		holder.date.setText(news.get(position).getDate());
		return contentView;
	}
	
}
