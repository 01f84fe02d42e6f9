/*
 * Routes taps on the two buttons of an ArticleActionAdapter row to the adapter's action listener.
 * It uses the button's id to pick the callback and its Integer tag as the row position.
 */
package com.icbc.sd.estate.adapter;

import android.view.View;

import com.icbc.sd.estate.R;

class ArticleClickListener implements View.OnClickListener {

    final ArticleActionAdapter adapter;

    ArticleClickListener(ArticleActionAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onClick(View view) {

        // The tag is the row position set by ArticleActionAdapter.getView on each bind.
        int i = ((Integer)view.getTag()).intValue();

        // With no listener set on the adapter, taps do nothing.
        if(adapter.actionListener!=null){

            // A tap on a view with any other id calls neither callback.
            if(view.getId()== R.id.v7){
                adapter.actionListener.onFirstAction(i);
            }else if(view.getId()==R.id.v8){
                adapter.actionListener.onSecondAction(i);
            }
        }

    }
}
