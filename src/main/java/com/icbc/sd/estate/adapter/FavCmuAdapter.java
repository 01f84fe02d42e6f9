/*
 * Backs a swipe-to-reveal list of FavCmuBean entries through the swipe library's BaseSwipeAdapter,
 * which calls generateView to build a row and fillValues to bind it. Each row's delete label
 * carries its position as a tag, and DeleteClickListener reads cmus through this adapter to act on
 * it. setCurrent flags an entry as current and stores it as the tag of a view inside the header.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.FavCmuBean;
import com.icbc.sd.estate.constants.Constants;

import java.util.List;

public class FavCmuAdapter extends BaseSwipeAdapter {
	private LayoutInflater inflater;
	private View headerView;
	/**
	 * Package-private so DeleteClickListener can look up the tapped row's id.
	 */
	List<FavCmuBean> cmus;

	public FavCmuAdapter(Context context, View headerView,
			List<FavCmuBean> cmus) {
		this.headerView = headerView;
		this.cmus = cmus;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Tells the swipe library which child of each row is the swipe layout.
		return R.id.u_;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View view = inflater.inflate(R.layout.en, null);
		TextView delete = (TextView) view
				.findViewById(R.id.ua);
		delete.setTag(position);
		delete.setOnClickListener(new DeleteClickListener(this));
		return view;
	}

	@Override
	public void fillValues(int position, View view) {
		TextView cmuName = (TextView) view
				.findViewById(R.id.ub);
		TextView cmuDetail = (TextView) view
				.findViewById(R.id.uc);
		TextView deleteView = (TextView) view
				.findViewById(R.id.ua);
		ImageView statusView = (ImageView) view
				.findViewById(R.id.ud);

		// Re-tagged on every bind because a recycled row's label still holds the position it was
		// created for. Without this, a tap would act on the wrong entry.
		deleteView.setTag(position);
		cmuName.setText(cmus.get(position).getCmuName());
		cmuDetail.setText(cmus.get(position).getAddress());
		if (cmus.get(position).isCurrent()) {
			statusView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.GONE);
		}
		// The entry whose id equals Constants.estateId gets a different label, and
		// DeleteClickListener ignores taps on it.
		if (cmus.get(position).getCmuId().equals(Constants.estateId)) {
			deleteView.setText("当前小区");
		} else {
			deleteView.setText("  删除  ");
		}
	}

	public void removeItem(int pos) {
		cmus.remove(pos);
		notifyDataSetChanged();
		return;
	}

	/**
	 * Only the entry at pos is flagged; flags on other entries are left as they are.
	 */
	public void setCurrent(int pos) {
		notifyDataSetChanged();
		cmus.get(pos).setIsCurrent(true);
		View currentView = headerView
				.findViewById(R.id.w9);
		currentView.setTag(cmus.get(pos));
	}

	@Override
	public int getCount() {
		return this.cmus.size();
	}

	@Override
	public Object getItem(int position) {
		return this.cmus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
