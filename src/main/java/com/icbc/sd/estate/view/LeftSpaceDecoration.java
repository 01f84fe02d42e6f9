/*
 * Adds spacing pixels to the left of every RecyclerView item except adapter position 0. This
 * leaves gaps between items but none before the first.
 */
package com.icbc.sd.estate.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 左侧留白
 */
public class LeftSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public LeftSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = spacing;
        }
    }
}
