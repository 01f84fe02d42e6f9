/*
 * Shows at most four BankBean titles, each with a badge whose background and one-character label
 * cycle through four fixed pairs by position. Like the bank list adapters, an empty list gets one
 * placeholder bean of type "-1" in the constructor and on notifyDataSetChanged.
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

import java.util.List;

public class HotProductAdapter extends BaseAdapter {

    /**
     * Paired by index with iconResIds; both hold four entries to match the i % 4 lookup.
     */
    private String[] labels = {"热", "门", "产", "品"};
    private int[] iconResIds = {R.drawable.adx, R.drawable.ady, R.drawable.adz, R.drawable.ae0};

    private BaseActivity activity;
    private List<BankBean> beans;
    private LayoutInflater inflater;

    public HotProductAdapter(BaseActivity activity, List<BankBean> beans) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.beans = beans;
        ensureNonEmpty();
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
        // Caps the rows at four: six beans give 4 rows, a lone placeholder gives 1.
        if (beans.size() <= 4) {
            return beans.size();
        } else {
            return 4;
        }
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
        // A new row is inflated on every call; convertView is ignored.
        View itemView = inflater.inflate(R.layout.g9, null);
        AQuery query = new AQuery(itemView);
        query.id(R.id.xs).text(beans.get(i).getTitle());
        // Because getCount never exceeds four, i is 0 to 3 here and i % 4 leaves it unchanged.
        query.id(R.id.xr).background(iconResIds[i % 4]).text(labels[i % 4]);
        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        ensureNonEmpty();
        super.notifyDataSetChanged();
    }
}
