/*
 * Shows three message lists as ViewPager pages: unread at page 0, read at page 1 and all at page
 * 2. The titles array supplies the page titles and count. Each page gets its own MsgAdapter over
 * one of the shared lists and is tagged with its page index, so a single MessageItemClickListener
 * can find the right list. MessageItemClickListener changes the package-private lists and store
 * directly, then calls notifyDataSetChanged and openMessage here.
 */
package com.icbc.sd.estate.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.MsgBean;
import com.icbc.sd.estate.push.PushResponseActivity;
import com.icbc.sd.estate.settings.UserMessageActivity;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageStore;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import java.util.List;

public class MessagePagerAdapter extends PagerAdapter {
    private String[] titles;
    /**
     * One slot per page index 0 to 2, each null until that page is first instantiated.
     */
    private BaseAdapter[] adapters = new BaseAdapter[3];
    private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);
    List<MsgBean> allList;
    List<MsgBean> unreadList;
    List<MsgBean> readList;
    UserMessageActivity activity;
    /**
     * Created per pager adapter from the activity and used to mark messages read.
     */
    MessageStore messageStore;
    private LayoutInflater inflater;

    public MessagePagerAdapter(UserMessageActivity activity, String[] titles, List<MsgBean> all, List<MsgBean> read, List<MsgBean> unread) {
        this.titles = titles;
        this.activity = activity;
        this.allList = all;
        this.readList = read;
        this.unreadList = unread;
        this.messageStore = new MessageStore(activity);
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Type 1 opens the push response screen with the content as description. Types 2 and 3 open
     * the web screen with the content as URL and differ only in the native flag, false for 2 and
     * true for 3. Other types open nothing.
     */
    void openMessage(MsgBean msg) {
    	 LogUtils.log(msg);
    	if(msg.getType() == 1){
    		Intent intent = new Intent(activity,PushResponseActivity.class);
    		intent.putExtra("title", msg.getTitle());
    		intent.putExtra("description", msg.getContent());
    		activity.startActivity(intent);
    	}else if(msg.getType() == 2){
    		Intent intent = new Intent(activity,ICBCSDWebActivity.class);
    		intent.putExtra("title", msg.getTitle());
    		intent.putExtra("url", msg.getContent());
    		intent.putExtra("native", false);
    		activity.startActivity(intent);
    	} else if(msg.getType() == 3){
    		Intent intent = new Intent(activity,ICBCSDWebActivity.class);
    		intent.putExtra("title", msg.getTitle());
    		intent.putExtra("url", msg.getContent());
    		intent.putExtra("native", true);
    		activity.startActivity(intent);
    	}
    }
    
    /**
     * The page index selects the list; indices outside 0 to 2 leave msgs null and store no
     * adapter.
     */
    private void bindPage(View containView,int pageIndex){
    	 List<MsgBean> msgs = null;
         ListView listView = (ListView)containView.findViewById(R.id.u7);
         // This tag is what MessageItemClickListener reads to choose the list.
         listView.setTag(pageIndex);
         listView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
         if (pageIndex == 0) {
             msgs = unreadList;
         } else if (pageIndex == 1) {
             msgs = readList;
         } else if (pageIndex == 2) {
             msgs = allList;
         }
         BaseAdapter adapter = new MsgAdapter(activity, msgs);
         listView.setTag(pageIndex);
         listView.setAdapter(adapter);
         listView.setOnItemClickListener(itemClickListener);
         if (pageIndex >= 0 && pageIndex <= 2) {
             // A re-instantiated page overwrites its slot, so later refreshes reach the adapter of
             // the current list view.
             adapters[pageIndex] = adapter;
         }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = inflater.inflate(R.layout.ek, null);
        bindPage(contentView, position );
        container.addView(contentView);
        return contentView ;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setEditMode(boolean active) {
        // Pages never instantiated still have null slots, which fail the instanceof check and are
        // skipped.
        for (BaseAdapter adapter : adapters) {
            if (adapter instanceof MsgAdapter) {
                MsgAdapter msgAdapter = (MsgAdapter)adapter;
                msgAdapter.setSelectionMode(active);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    // Refreshes only the list adapters of the pages
    @Override
    public void notifyDataSetChanged() {
        LogUtils.log("message pager adapter notify data changed");
        // super.notifyDataSetChanged is not called, so the pager keeps its pages and only the
        // lists inside them redraw.
        for (BaseAdapter adapter : adapters) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
