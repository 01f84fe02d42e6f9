/*
 * Lists BeidouBaby entries as cards with title, tips, a circle-cropped avatar and a background
 * chosen from the entry's card status and isBoy(). Rows are recycled through a BabyViewHolder in
 * the view's tag, and each bind sets text, image and background, so nothing carries over from an
 * earlier position. When no avatar URL is available, the placeholder avatar also depends on
 * isBoy().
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
import com.icbc.sd.estate.beans.BeidouBaby;
import com.icbc.sd.estate.glide.transforms.CircleCropTransformation;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.List;

public class BabyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BeidouBaby> babies;

    public BabyAdapter(Context context, List<BeidouBaby> babies) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.babies = babies;
    }

    @Override
    public int getCount() {
        return babies.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BabyViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's declared layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.e5, null);
            holder = new BabyViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.t3);
            holder.tips = (TextView) convertView.findViewById(R.id.t4);
            holder.avatar = (ImageView) convertView.findViewById(R.id.t2);
            // Kept as a plain View because only its background resource is changed.
            holder.background = convertView.findViewById(R.id.t1);
            convertView.setTag(holder);
        } else {
            holder = (BabyViewHolder) convertView.getTag();
        }
        holder.tips.setText(babies.get(i).tips);
        holder.title.setText(babies.get(i).title);

        String url = AppUtils.buildImageUrlFromPath(babies.get(i).icon);
        // A blank URL picks one of two bundled drawables by isBoy(); both branches apply the same
        // circle crop so the avatar shape never depends on where the image came from.
        if (StringUtils.isBlank(url)) {
            int resId;
            if (babies.get(i).isBoy()) {
                resId = R.drawable.ahs;
            } else {
                resId = R.drawable.aht;
            }
            Glide.with(context).load(Integer.valueOf(resId))
                    .transform(new CircleCropTransformation(context))
                    .into(holder.avatar);
        } else {
            Glide.with(context)
                    .load(url)
                    .transform(new CircleCropTransformation(context))
                    .into(holder.avatar);
        }

        // Status 3, 2 or 99 share one background whatever isBoy() returns; any other value,
        // including 0, uses the per-sex background, e.g. status 1 with isBoy() true gives aai.
        int cardStatus = babies.get(i).cardStatus;
        if (3 == cardStatus ||
                2 == cardStatus ||
                99 == cardStatus) {
            holder.background.setBackgroundResource(R.drawable.aak);
        } else {
            if (babies.get(i).isBoy()) {
                holder.background.setBackgroundResource(R.drawable.aai);
            } else {
                holder.background.setBackgroundResource(R.drawable.aaj);
            }
        }
        return convertView;
    }
}
