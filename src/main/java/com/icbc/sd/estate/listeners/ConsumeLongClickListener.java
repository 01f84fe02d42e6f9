/*
 * Returning true marks every long press as handled, so nothing further responds to it.
 */
package com.icbc.sd.estate.listeners;

import android.view.View;

public class ConsumeLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View view) {
        return true;
    }

}
