/*
 * LinearLayoutManager whose layout pass logs an IndexOutOfBoundsException from the parent
 * implementation through LogUtils instead of rethrowing it.
 */
package com.icbc.sd.estate.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.icbc.sd.estate.utils.LogUtils;

/**
 * 数据变化时布局不越界崩溃的LinearLayoutManager
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught; any other exception still propagates.
            LogUtils.log(e);
        }
    }
}
