/*
 * Shows BankBean details in a list, using AQuery to fill each row and reveal only the fields that
 * have text. The constructor and notifyDataSetChanged both call ensureNonEmpty, so an empty list
 * gets one placeholder bean of type "-1" and the list shows one message row instead of nothing.
 * That placeholder is added to the caller's own list.
 */
package com.icbc.sd.estate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.BankBean;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.List;

public class BankDetailAdapter extends BaseAdapter {

    private BaseActivity activity;
    private List<BankBean> beans;
    private LayoutInflater inflater;

    public BankDetailAdapter(BaseActivity activity, List<BankBean> beans) {
        this.activity = activity;
        this.beans = beans;
        this.inflater = activity.getLayoutInflater();
        ensureNonEmpty();
    }

    /**
     * The placeholder is added to the shared list itself, so it stays there until the caller
     * removes it; a non-empty list is left unchanged.
     */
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
        BankBean bankBean = beans.get(i);
        // The convertView argument is ignored and a row is inflated on every call, so views
        // revealed with visible() always start from the layout's default state.
        View itemView = inflater.inflate(R.layout.e2, null);
        AQuery query = new AQuery(itemView);
        // A placeholder row shows only its title, and no other view is revealed.
        if ("-1".equals(bankBean.getType())) {
            query.id(R.id.sn).text(bankBean.getTitle()).visible();
        } else {
            if (StringUtils.isNotBlank(bankBean.getTitle())) {
                query.id(R.id.sn).text(bankBean.getTitle()).visible();
            }
            if (StringUtils.isNotBlank(bankBean.getPhone())) {
                query.id(R.id.ss).text(bankBean.getPhone()).visible();
            }
            if (StringUtils.isNotBlank(bankBean.getUrl())) {
                query.id(R.id.st).text(bankBean.getUrl()).visible();
            }
            if (StringUtils.isNotBlank(bankBean.getAuthor())) {
                // A second view is revealed together with the author text.
                query.id(R.id.sq).text(bankBean.getAuthor()).visible();
                query.id(R.id.sr).visible();
            }
            // Revealed for every real bean, whatever fields it has.
            query.id(R.id.so).visible();
        }
        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs before super so the list reads the count with the placeholder already in place.
        ensureNonEmpty();
        super.notifyDataSetChanged();
    }
}
