/*
 * Handles taps on a category's "more" label by opening ActListActivity for that category. The
 * category is found by the Integer row tag on the label.
 */
package com.icbc.sd.estate.adapter;

import android.content.Intent;
import android.view.View;

import com.icbc.sd.estate.beans.UserActMainDataHolder;
import com.icbc.sd.estate.menu.ActListActivity;

/**
 * 按类别查看更多
 *
 */
class TypeClickListener implements View.OnClickListener {

    final ActTypeAdapter adapter;

    TypeClickListener(ActTypeAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onClick(View view) {

        // The tag is the category index that ActTypeAdapter.getView stored on the label.
        int i = ((Integer)view.getTag()).intValue();

        UserActMainDataHolder.Type type = adapter.types.get(i).type;
        Intent intent = new Intent(adapter.activity, ActListActivity.class);
        // The extras "code", "title" and "descr" carry the category's code, display value and
        // description to the list screen.
        intent.putExtra("code",type.code);
        intent.putExtra("title",type.value);
        intent.putExtra("descr",type.descp);
        adapter.activity.startActivity(intent);
    }
}
