/*
 * Lists articles with a rounded cover, a circular author icon, and a line of date and view count.
 * Rows are recycled through ArticleHolder. The cover URL is kept as a keyed tag on the cover view,
 * so rebinding a row to the same cover skips the image load. The author icon is reloaded on every
 * bind.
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
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.ArticalEntry;
import com.icbc.sd.estate.glide.transforms.CircleCropTransformation;
import com.icbc.sd.estate.glide.transforms.CenterCropRoundTransformation;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.List;

/**
 * 文章列表
 *
 */
public class ArticleAdapter extends BaseAdapter{

    private Context context;
    private List<ArticalEntry> articles;
    /**
     * One rounding transformation is shared by all cover loads of this adapter.
     */
    private CenterCropRoundTransformation transform;
    private LayoutInflater inflater;

    public ArticleAdapter(BaseActivity activity, List<ArticalEntry> articles){

        this.context = activity;
        this.articles = articles;
        this.inflater = LayoutInflater.from(activity);
        this.transform = new CenterCropRoundTransformation(activity);

    }
    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int i) {
        return articles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ArticleHolder holder = null;

        // A view is inflated only when none is offered for reuse. A recycled view brings its
        // holder back through the plain tag.
        if(convertView==null){

            holder = new ArticleHolder();
            convertView = inflater.inflate(R.layout.ey,null);

            holder.timeViewCountView = (TextView) convertView.findViewById(R.id.uz);
            holder.titleView = (TextView) convertView.findViewById(R.id.uy);
            holder.authorView = (TextView) convertView.findViewById(R.id.v2);
            holder.communityView = (TextView) convertView.findViewById(R.id.v0);
            holder.authorIconView = (ImageView) convertView.findViewById(R.id.v1);
            holder.coverView = (ImageView) convertView.findViewById(R.id.ux);

            convertView.setTag(holder);

        }else{

            holder = (ArticleHolder) convertView.getTag();

        }
        ArticalEntry entry = articles.get(i);

        holder.titleView.setText(entry.getTitle());
        holder.communityView.setText(entry.getCommunityName());
        holder.authorView.setText("by  "+entry.getAuthorName());
        // The text joins the date and view-count string, three spaces, and the view count followed
        // by the suffix 次浏览. Example: a view count of 15 ends the text with "15次浏览".
        holder.timeViewCountView.setText(entry.getDataTimeAndViewCount()+"   "+entry.getViewTimes()+"次浏览");

        // The comparison uses the cover URL stored under the view's id by an earlier bind. Glide
        // runs only when the recycled view last showed a different cover, or none.
        if(!entry.getCoverImage().equals(holder.coverView.getTag(holder.coverView.getId()))){
            Glide.with(context).load(AppUtils.getImageUrl(entry.getCoverImage()))
                    .transform(transform)
                    .into(holder.coverView);
        }

        // Without an icon URL, the bundled default drawable is shown, still cropped to a circle.
        // Loading on every bind keeps a recycled row from showing another author's icon.
        if(StringUtils.isNotBlank(entry.getAuthorIco())){
            // A new circle transformation is created for each author icon load.
            Glide.with(context).load(AppUtils.getImageUrl(entry.getAuthorIco()))
                    .transform(new CircleCropTransformation(context))
                    .into(holder.authorIconView);
        }else{
            Glide.with(context).load(R.drawable.amq)
                    .transform(new CircleCropTransformation(context))
                    .into(holder.authorIconView);
        }

        // The tag is written after the load decision, so the next bind of this view compares
        // against the cover just requested.
        holder.coverView.setTag(holder.coverView.getId(), articles.get(i).getCoverImage());
        return convertView;
    }

}
