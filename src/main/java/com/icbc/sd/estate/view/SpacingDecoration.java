/*
 * Adds spacing pixels to the left of every item except adapter position 0. The owner popup is
 * stored but not read by this offset logic.
 */
package com.icbc.sd.estate.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    final ActionPopup owner;
    private int spacing;

    public SpacingDecoration(ActionPopup owner,int spacing) {
        this.owner = owner;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0)
            outRect.left = spacing;

    }
}
