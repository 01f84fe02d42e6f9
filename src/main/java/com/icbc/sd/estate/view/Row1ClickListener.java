/*
 * Turns a click in the share dialog's first row into that row's entry and passes it to the
 * dialog's action dispatch.
 */
package com.icbc.sd.estate.view;

import android.view.View;

import com.icbc.sd.estate.beans.PageEntry;
import com.icbc.sd.estate.listeners.ItemClickListener;

class Row1ClickListener implements ItemClickListener {

    final ShareDialog controller;

    Row1ClickListener(ShareDialog controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(View view, int position) {

        // Drops clicks that have no page data, no row, or a position outside the row, such as -1.
        if (controller.pageControl == null
                || controller.pageControl.row1 == null
                || position < 0 || position >= controller.pageControl.row1.size()) {
            return;
        }

        PageEntry entry = controller.pageControl.row1.get(position);

        controller.handleAction(controller.pageControl, entry);

    }
}
