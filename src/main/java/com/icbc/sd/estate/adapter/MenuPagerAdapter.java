/*
 * Lays out menu entries five to a page in a ViewPager. Each page inflates one layout with five
 * cells whose view ids sit in three parallel arrays, and cells past the end of the list are
 * hidden. Visible cells carry their absolute menu index as a tag. One shared MenuClickListener
 * turns taps into calls on the callback set through setItemClickCallback.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.MenuEntry;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.List;

public class MenuPagerAdapter extends PagerAdapter {
    /**
     * The three arrays are indexed by slot 0 to 4 and must keep five entries each to match the
     * loop in instantiateItem.
     */
    private int[] iconIds = new int[]{ R.id.vk, R.id.vn, R.id.vq, R.id.vt, R.id.vw };
    private int[] titleIds = new int[]{ R.id.vl, R.id.vo, R.id.vr, R.id.vu, R.id.vx };
    private int[] itemIds = new int[]{ R.id.vj, R.id.vm, R.id.vp, R.id.vs, R.id.vv };
    private View.OnClickListener itemClickListener = new MenuClickListener(this);
    private List<MenuEntry> menus;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-private so that MenuClickListener can read it; it stays null until
     * setItemClickCallback is called, and taps are ignored until then.
     */
    MenuItemCallback listener ;

    public MenuPagerAdapter(Context context, List<MenuEntry> menus) {
        this.menus = menus;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = inflater.inflate(R.layout.f8, null);
        for (int i = 0; i < 5; i++) {
            // Absolute index of this slot; for example, page 2, slot 3 maps to entry 13.
            int menuIndex = position * 5 + i;
            View menuItem = contentView.findViewById(itemIds[i]);
            TextView title = (TextView)contentView.findViewById(titleIds[i]);
            ImageView icon = (ImageView)contentView.findViewById(iconIds[i]);
           if (menus.size() > menuIndex) {
                menuItem.setVisibility(View.VISIBLE);
                title.setText(menus.get(menuIndex).getTitle());
                icon.setImageResource(menus.get(menuIndex).getIcon());
                // The tag is the absolute index, which MenuClickListener passes to the callback.
                menuItem.setTag(menuIndex);
                menuItem.setOnClickListener(itemClickListener);
            } else {
                // Slots beyond the last entry are removed from layout on the final page.
                menuItem.setVisibility(View.GONE);
            }
        }

        container.addView(contentView);
        return contentView ;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal failures are logged instead of propagating.
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    public void setItemClickCallback(MenuItemCallback callback) {
        this.listener = callback ;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public int getCount() {
        // five menu entries per page
        int count = menus.size() / 5;
        // Rounds up: 12 entries give 2 full pages plus a partial one, so 3; 10 entries give 2; an
        // empty list gives 0.
        return menus.size() % 5 > 0 ? count + 1 : count;
    }
}
