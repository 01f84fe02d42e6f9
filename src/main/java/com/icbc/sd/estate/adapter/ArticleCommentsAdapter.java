/*
 * Adapts a list of Comment objects to list rows showing date, nickname, content and avatar. Rows
 * are recycled through an ArticleCommentsViewHolder kept in the view's tag, and each bind
 * overwrites all four views, so nothing from a previous position stays visible.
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
import com.icbc.sd.estate.beans.Comment;
import com.icbc.sd.estate.utils.AppUtils;

import java.util.List;

public class ArticleCommentsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; getCount reads its current size on each call.
     */
    private List<Comment> comments;

    public ArticleCommentsAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        // Items and ids are not exposed through the adapter: null and 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ArticleCommentsViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row root's own layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.e_, null);
            holder = new ArticleCommentsViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.tb);
            holder.nick = (TextView) convertView.findViewById(R.id.tc);
            holder.avatar = (ImageView)convertView.findViewById(R.id.ta);
            holder.content = (TextView) convertView.findViewById(R.id.td);
            convertView.setTag(holder);
        } else {
            holder = (ArticleCommentsViewHolder) convertView.getTag();
        }
        Comment comment = comments.get(i);
        holder.date.setText(comment.getDate());
        holder.nick.setText(comment.getNick());
        holder.content.setText(comment.getContent());
        String url = AppUtils.buildImageUrlFromPath(comment.getIcon());
        // The URL is loaded without a blank check; if Glide fails to load it, the error drawable
        // is shown in its place.
        Glide.with(context).load(url)
                .error(R.drawable.amq)
                .into(holder.avatar);
        return convertView;
    }
}
