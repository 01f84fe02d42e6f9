/*
 * Backs a list view with one row per BeidouApplyPerson, showing the person's name and avatar and
 * two clickable text actions whose listeners come from the caller. getView reuses rows through an
 * ApplyPersonViewHolder kept in the row's tag, so child views are looked up only once per inflated
 * row. Each action view is tagged with its row position, so one shared listener can tell which
 * person was clicked by reading the clicked view's tag.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.BeidouApplyPerson;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.List;

public class ApplyPersonAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; changes to it show only after the adapter is notified.
     */
    private List<BeidouApplyPerson> persons;
    /**
     * Shared by the first action of every row.
     */
    private View.OnClickListener onItemActionListener;
    /**
     * Shared by the second action of every row.
     */
    private View.OnClickListener onItemSecondaryListener;

    public ApplyPersonAdapter(Context context, List<BeidouApplyPerson> persons, View
            .OnClickListener onItemActionListener,View.OnClickListener onItemSecondaryListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.persons = persons;
        this.onItemActionListener = onItemActionListener;
        this.onItemSecondaryListener = onItemSecondaryListener;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id is exposed here (null and 0 for every position); callers identify rows by
        // the Integer position tag set in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ApplyPersonViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters declared on the row's root are
            // not applied.
            convertView = inflater.inflate(R.layout.e3, null);
            holder = new ApplyPersonViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.sx);
            holder.avatar = (ImageView) convertView.findViewById(R.id.su);
            holder.actionFirst = (TextView) convertView.findViewById(R.id.sw);
            holder.actionSecond = (TextView) convertView.findViewById(R.id.sv);
            convertView.setTag(holder);
        } else {
            holder = (ApplyPersonViewHolder) convertView.getTag();
        }
        BeidouApplyPerson person = persons.get(i);
        holder.name.setText(person.custName);

        /**
         * 给每个按钮打个 tag
         */
        holder.actionFirst.setTag(i);
        holder.actionSecond.setTag(i);
        // Tags and listeners are reset on every bind because a recycled row may have been built
        // for another position.
        holder.actionFirst.setOnClickListener(onItemActionListener);
        holder.actionSecond.setOnClickListener(onItemSecondaryListener);

        String url = AppUtils.buildImageUrlFromPath(person.userHeadIcon);
        // A blank URL loads a bundled drawable instead, so a recycled row never keeps the previous
        // person's avatar.
        if (StringUtils.isBlank(url)) {
            Glide.with(context).load(Integer.valueOf(R.drawable.amq))
                    .into(holder.avatar);
        } else {
            Glide.with(context).load(url)
                    .into(holder.avatar);
        }

        return convertView;
    }
}
