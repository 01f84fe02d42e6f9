/*
 * Shows activity categories as rows. Each row holds a "more" label and an embedded ListView of
 * that category's entries, bound through ActAdapter. Two listeners, TypeClickListener and
 * ActItemClickListener, are shared by all rows. They read the activity and types fields back from
 * this adapter, using the row index that getView stores in view tags.
 */
package com.icbc.sd.estate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.UserActMainDataHolder;

import java.util.List;

public class ActTypeAdapter extends BaseAdapter {

    /**
     * These fields are package-private so the two click listeners can read the host activity and
     * the category list directly.
     */
    BaseActivity activity;
    List<UserActMainDataHolder.Data> types;
    private LayoutInflater inflater;

    public ActTypeAdapter(BaseActivity activity,List<UserActMainDataHolder.Data> types){
        this.types = types;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }
    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, so callers cannot read a category through getItem. The listeners index
        // types instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Each of these listeners is created once per adapter and attached to every row. They tell
     * rows apart only by the Integer tag set in getView.
     */
    private View.OnClickListener moreClickListener = new TypeClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ActItemClickListener(this);

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // Inflates a new row on every call and ignores convertView. Each row also gets a fresh
        // inner ListView and adapter.
        convertView = inflater.inflate(R.layout.dw,null);
        TextView moreView = (TextView) convertView.findViewById(R.id.s_);
        ListView actListView = (ListView) convertView.findViewById(R.id.s9);
        // The tag must be set before any click can happen, because TypeClickListener casts it to
        // Integer.
        moreView.setTag(i);
        moreView.setOnClickListener(moreClickListener);
        moreView.setText(types.get(i).type.value);
        actListView.setTag(i);
        actListView.setOnItemClickListener(itemClickListener);
        // The inner list is bound to this category's acts list itself. ActItemClickListener reads
        // the same list when resolving a tapped entry.
        actListView.setAdapter(new ActAdapter(activity,types.get(i).acts));
        return convertView;
    }

}
