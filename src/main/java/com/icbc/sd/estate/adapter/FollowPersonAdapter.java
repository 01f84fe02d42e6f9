/*
 * Lists BeidouFollowPerson entries as rows with name, time and avatar. Rows are recycled through a
 * FollowPersonViewHolder stored in the view's tag, and each bind rewrites both texts and the
 * avatar, so a reused row shows only the current person's data.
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
import com.icbc.sd.estate.beans.BeidouFollowPerson;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.List;

public class FollowPersonAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; changes show only after the adapter is notified.
     */
    private List<BeidouFollowPerson> follows;

    public FollowPersonAdapter(Context context, List<BeidouFollowPerson> follows) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.follows = follows;
    }

    @Override
    public int getCount() {
        return follows.size();
    }

    @Override
    public Object getItem(int i) {
        // Items and ids are not exposed: null and 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        FollowPersonViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's declared layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.e4, null);
            holder = new FollowPersonViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.sz);
            holder.time = (TextView) convertView.findViewById(R.id.t0);
            holder.avatar = (ImageView) convertView.findViewById(R.id.sy);
            convertView.setTag(holder);
        } else {
            holder = (FollowPersonViewHolder) convertView.getTag();
        }
        BeidouFollowPerson person = follows.get(i);
        holder.name.setText(person.name);
        holder.time.setText(person.time);

        String url = AppUtils.buildImageUrlFromPath(person.icon);
        // A blank URL loads the bundled default avatar, which also replaces any image left in a
        // recycled row.
        if (StringUtils.isBlank(url)) {
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.amq))
                    .into(holder.avatar);
        } else {
            Glide.with(context)
                    .load(url)
                    .into(holder.avatar);
        }
        return convertView;
    }
}
