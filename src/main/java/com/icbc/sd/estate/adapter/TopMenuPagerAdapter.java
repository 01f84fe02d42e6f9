/*
 * Lays out top menu entries five to a page in a ViewPager and styles each entry by its selected
 * flag. Each page inflates one layout with five text cells and matching wrapper views, and cells
 * past the list end are hidden. Visible cells carry their absolute index as a tag for the shared
 * TopMenuClickListener, which calls the callback from setItemClickCallback. Because
 * getItemPosition returns POSITION_NONE, every page is rebuilt on notifyDataSetChanged, so changed
 * selection flags take effect.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.TopMenuEntry;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.List;

public class TopMenuPagerAdapter extends PagerAdapter {
    /**
     * Parallel slot arrays: textIds[i] and paddingIds[i] belong to the same cell, and both need
     * five entries to match the loop.
     */
    private int[] textIds = new int[]{R.id.pl, R.id.pk, R.id.pj, R.id.pm, R.id.pn};
    private int[] paddingIds = new int[]{R.id.vz, R.id.w0, R.id.w1, R.id.w2, R.id.w3};
    /**
     * Pixel values computed once at construction from 1dp and 5dp.
     */
    private int smallPadding = AppUtils.dipToPxInt(1);
    private int largePadding = AppUtils.dipToPxInt(5);
    private View.OnClickListener itemClickListener = new TopMenuClickListener(this);
    private List<TopMenuEntry> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-private so that TopMenuClickListener can read it; it stays null until set, and taps
     * are ignored until then.
     */
    TopMenuItemCallback listener;

    public TopMenuPagerAdapter(Context context, List<TopMenuEntry> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so restyled
        // selections show.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = inflater.inflate(R.layout.f_, null);
        for (int i = 0; i < 5; i++) {
            // Absolute index of this slot; for example, page 1, slot 2 maps to entry 7.
            int itemIndex = position * 5 + i;
            TextView textView = (TextView)contentView.findViewById(textIds[i]);
            if (items.size() > itemIndex) {
                textView.setTag(itemIndex);
                textView.setText(items.get(itemIndex).getName());
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(itemClickListener);
                // Selected cells get 14sp text, the alternate background and 1dp padding on their
                // wrapper view. Unselected cells get 12sp text and 5dp padding.
                if (items.get(itemIndex).isSelected()) {
                    textView.setTextSize(14);
                    textView.setBackgroundResource(R.drawable.adr);
                    View paddingView = contentView.findViewById(paddingIds[i]);
                    paddingView.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                } else {
                    textView.setTextSize(12);
                    textView.setBackgroundResource(R.drawable.adq);
                    View paddingView = contentView.findViewById(paddingIds[i]);
                    paddingView.setPadding(largePadding, largePadding, largePadding, largePadding);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        container.addView(contentView);
        return contentView ;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Removal failures are logged instead of propagating.
            container.removeView((View) object);
        } catch (Exception e) {
            LogUtils.log(e);
        }


    }

    public void setItemClickCallback(TopMenuItemCallback callback) {
        this.listener = callback;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public int getCount() {
        // five entries per page
        int count = items.size() / 5;
        // Rounds up the same way as the menu pager: 7 entries give 1 full page plus a partial one,
        // so 2.
        return items.size() % 5 > 0 ? count + 1 : count;
    }
}
