/*
 * Opens the web screen for one advertisement when its page is tapped. The entry is looked up by
 * its stored position in the adapter's list at click time, and the screen receives the entry's URL
 * and title plus a close flag as extras.
 */
package com.icbc.sd.estate.adapter;

import android.content.Intent;
import android.view.View;

import com.icbc.sd.estate.beans.AdvBean;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

class AdvClickListener implements View.OnClickListener {
    final int position;
    final AdvPagerAdapter owner;
    AdvClickListener(final AdvPagerAdapter owner,final int position){
        this.owner = owner;
        this.position = position ;
    }


    @Override
    public void onClick(View view) {
        AdvBean advBean = owner.advList.get(position);
        Intent intent = new Intent(owner.activity,ICBCSDWebActivity.class);
        intent.putExtra("url",advBean.getADV_URL());
        intent.putExtra("title",advBean.getADV_TITLE());
        intent.putExtra("close",true);
        owner.activity.startActivity(intent);
    }
}
