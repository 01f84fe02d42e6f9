/*
 * Shared click handler for menu cells. It reads the absolute menu index stored in the tapped
 * view's tag and forwards it to the adapter's callback if one is set.
 */
package com.icbc.sd.estate.adapter;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final MenuPagerAdapter owner;
    MenuClickListener(MenuPagerAdapter owner){
        this.owner = owner ;
    }
    @Override
    public void onClick(View v) {
        int index = (Integer)v.getTag();
        if(owner.listener != null){
            owner.listener.onItemSelected(index);

        }
    }
}
