/*
 * Shows menu entries as an icon and a title. Each call inflates a new row from the entry at that
 * position.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.MenuEntry;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    private List<MenuEntry> menus;
    private LayoutInflater inflater;

    public MenuAdapter(Context context, List<MenuEntry> menus){
        this.context = context;
        this.menus = menus;
        this.inflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, so callers cannot read an entry through getItem. They must use the list
        // passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // The convertView passed in is replaced. No row is reused and no holder is kept.
        convertView = inflater.inflate(R.layout.ex,null);

        TextView titleView = (TextView) convertView.findViewById(R.id.uw);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.uv);

        titleView.setText(menus.get(i).getTitle());
        // getIcon must return a drawable resource id, because the value goes straight to
        // setImageResource.
        iconView.setImageResource(menus.get(i).getIcon());
        return convertView;
    }
}
