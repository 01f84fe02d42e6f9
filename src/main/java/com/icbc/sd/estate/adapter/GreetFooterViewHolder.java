/*
 * Holds the footer cell's count text view, found once at creation, which GreetAdapter fills with
 * the formatted like count.
 */
package com.icbc.sd.estate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.icbc.sd.estate.R;

class GreetFooterViewHolder extends RecyclerView.ViewHolder {

    public TextView countText;

    public GreetFooterViewHolder(View itemView) {
        super(itemView);
        countText = (TextView) itemView.findViewById(R.id.sk);
    }
}
