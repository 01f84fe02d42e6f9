/*
 * Shows user settings as icon and title rows. Rows are recycled through UserSettingHolder, so each
 * bind only resets the title and icon.
 */
package com.icbc.sd.estate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.UserSettingItemEntry;

import java.util.List;

/**
 * 用户设置 列表
 *
 */
public class UserSettingAdapter  extends BaseAdapter {


    private List<UserSettingItemEntry> settings;

    private LayoutInflater inflater;

    private BaseActivity activity;

    public UserSettingAdapter(BaseActivity activity, List<UserSettingItemEntry> settings){
        this.settings = settings;
        this.activity = activity;
        // The inflater comes from the activity, so rows are inflated with that activity's theme.
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Object getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup adapterView) {

        UserSettingHolder holder = null;
        // A view is inflated only when none is offered for reuse. A recycled view brings its
        // holder back through its tag.
        if(convertView == null){

            convertView = inflater.inflate(R.layout.f1,null);
            holder = new UserSettingHolder();

            holder.iconView = (ImageView) convertView.findViewById(R.id.v9);
            holder.titleView = (TextView) convertView.findViewById(R.id.v_);

            convertView.setTag(holder);
        }else{
            holder = (UserSettingHolder)convertView.getTag();
        }

        holder.titleView.setText(settings.get(i).getTitle());
        // getIcon must be a drawable resource id. It is set on every bind, so a recycled row never
        // keeps another entry's icon.
        holder.iconView.setImageResource(settings.get(i).getIcon());
        return convertView;
    }
}
