/*
 * Opens an activity's detail page when an entry inside one of the nested activity lists is tapped.
 * It finds the entry from the category index stored on the list and the tapped position.
 */
package com.icbc.sd.estate.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.icbc.sd.estate.beans.UserActMainDataHolder;
import com.icbc.sd.estate.utils.PageNavigator;

/**
 * 打开活动详情
 *
 */
class ActItemClickListener implements AdapterView.OnItemClickListener{

    final ActTypeAdapter adapter;

    ActItemClickListener(ActTypeAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The tag holds the outer category index, which ActTypeAdapter.getView set on this inner
        // ListView. The parameter i is the position inside that category's own list.
        int pos = ((Integer)adapterView.getTag()).intValue();
        // Example: a tag of 2 and i of 0 pick types.get(2).acts.get(0), the first entry of the
        // third category.
        UserActMainDataHolder.Act act = adapter.types.get(pos).acts.get(i);
        PageNavigator.openActivityDetail(adapter.activity,act.acId,act.acTitle,act.acBeginDate,act.acAddr);

    }
}
