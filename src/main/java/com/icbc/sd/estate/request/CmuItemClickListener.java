/*
 * Marks the tapped community as the only current one in the bean list it shares with the adapter,
 * then refreshes the adapter. It also stores the tapped item as the tag of the w9 view in the
 * loader's root view, while that view still exists.
 */
package com.icbc.sd.estate.request;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.FavCmuBean;

import java.util.List;

class CmuItemClickListener implements AdapterView.OnItemClickListener {
    final CmuListLoader owner;
    private List<FavCmuBean> cmuBeans;

    public CmuItemClickListener(CmuListLoader listLoader, List<FavCmuBean> cmuBeans) {
        this.owner = listLoader;
        this.cmuBeans = cmuBeans;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clearing every flag first leaves exactly one bean current; i must index the same list
        // the adapter shows.
        for (int k = 0; k < cmuBeans.size(); k++) {
            cmuBeans.get(k).setIsCurrent(false);
        }
        cmuBeans.get(i).setIsCurrent(true);

        if (adapterView.getAdapter() instanceof BaseAdapter)
            ((BaseAdapter) adapterView.getAdapter()).notifyDataSetChanged();

        if (owner.viewRef.get() != null) {
            View root = owner.viewRef.get();
            View w9 = root.findViewById(R.id.w9);
            w9.setTag(adapterView.getItemAtPosition(i));
        }
    }
}
