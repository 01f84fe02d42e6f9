/*
 * Shows circle-cropped avatars of ArticleGreet entries in a RecyclerView followed by one footer
 * cell with the like count. getItemViewType marks the last position as type 1, onCreateViewHolder
 * builds a GreetImageViewHolder or GreetFooterViewHolder from that type, and onBindViewHolder
 * switches on the holder's class. The public greetCount is kept apart from greets.size() and
 * drives both the item count and the footer text.
 */
package com.icbc.sd.estate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.ArticleGreet;
import com.icbc.sd.estate.glide.transforms.CircleCropTransformation;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.List;

public class GreetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity activity;
    private List<ArticleGreet> greets;
    private LayoutInflater inflater;
    public int greetCount;

    public GreetAdapter(BaseActivity activity, List<ArticleGreet> greets, int greetCount) {
        this.greets = greets;
        this.activity = activity;
        this.greetCount = greetCount;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // With greetCount 5 and five greets this gives 6 items, positions 0–4 avatars and 5 the
        // footer; with greetCount 12 it gives 8, positions 0–6 avatars and 7 the footer, so greets
        // needs at least seven entries then.
        if (greetCount <= 8) {
            return greets.size() + 1;
        } else {
            return 8;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof GreetImageViewHolder) {
            GreetImageViewHolder holder = (GreetImageViewHolder) viewHolder;
            String url = greets.get(i).url;
            if (StringUtils.isBlank(url)) {
                Glide.with(activity).load(Integer.valueOf(R.drawable.amq))
                        .transform(new CircleCropTransformation(activity))
                        .into(holder.photo);
            } else {
                Glide.with(activity).load(url)
                        .transform(new CircleCropTransformation(activity))
                        .into(holder.photo);
            }
        } else {
            String text;
            // The ellipsis is dropped only when greetCount equals the number of avatar cells:
            // greetCount 5 with five greets gives 6 - 1 = 5, plain text; greetCount 12 gives 8 - 1
            // = 7, so the ellipsis form is used.
            if (this.greetCount == this.getItemCount() - 1) {
                text = " %d人赞过";
            } else {
                text = "... %d人赞过";
            }
            GreetFooterViewHolder holder = (GreetFooterViewHolder) viewHolder;
            holder.countText.setText(String.format(text, greetCount));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; all earlier positions are avatars.
        if (position < getItemCount() - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        if (i == 0) {
            // Inflated with the parent and attachToRoot false so the layout parameters apply while
            // RecyclerView attaches the view itself.
            View view = inflater.inflate(R.layout.e0, viewGroup, false);
            holder = new GreetImageViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.dz, viewGroup, false);
            holder = new GreetFooterViewHolder(view);
        }
        return holder;
    }
}
