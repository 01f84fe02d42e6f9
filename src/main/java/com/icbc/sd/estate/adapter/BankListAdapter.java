/*
 * Lists BankBean titles with their publish times, inflating a new row on every call. Like
 * BankDetailAdapter, it calls ensureNonEmpty in the constructor and in notifyDataSetChanged, so an
 * empty list shows one placeholder bean of type "-1" added to the caller's list.
 */
package com.icbc.sd.estate.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.BankBean;

import java.util.List;

public class BankListAdapter extends BaseAdapter {

    private BaseActivity activity;
    private List<BankBean> beans;

    public BankListAdapter(BaseActivity activity, List<BankBean> beans) {
        this.activity = activity;
        this.beans = beans;
        this.ensureNonEmpty();
    }

    public void ensureNonEmpty() {
        if (beans.size() == 0) {
            BankBean bankBean = new BankBean();
            bankBean.setType("-1");
            bankBean.setTitle("暂无数据");
            beans.add(bankBean);
        }
    }

    @Override
    public int getCount() {
        return beans.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // No recycling: convertView is ignored, and the inflater is fetched from the activity on
        // each call.
        View itemView = activity.getLayoutInflater().inflate(R.layout.e1, null);
        AQuery query = new AQuery(itemView);
        query.id(R.id.sn).text(beans.get(i).getTitle());
        query.id(R.id.sm).text(beans.get(i).getPubTime());
        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Placeholder is added before super so the list sees a count of at least one.
        ensureNonEmpty();
        super.notifyDataSetChanged();
    }
}
