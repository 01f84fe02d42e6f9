/*
 * Holds one avatar cell's image view, found once at creation, which GreetAdapter loads with a
 * circle-cropped picture.
 */
package com.icbc.sd.estate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.icbc.sd.estate.R;

class GreetImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView photo;

    public GreetImageViewHolder(View itemView) {
        super(itemView);
        photo = (ImageView) itemView.findViewById(R.id.sk);
    }
}
