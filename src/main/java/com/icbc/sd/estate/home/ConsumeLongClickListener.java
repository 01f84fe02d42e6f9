/*
 * Long-click listener that always returns true, so the long press counts as handled and goes no
 * further.
 */
package com.icbc.sd.estate.home;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener
{
    @Override
    public boolean onLongClick(View v)
    {
        return true;
    }
}
