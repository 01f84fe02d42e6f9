/*
 * Removes the holder's view from its parent container when a DialogPlus dialog is dismissed, so
 * the panel disappears along with the dialog.
 */
package com.icbc.sd.estate.home;

import com.orhanobut.dialogplus.DialogPlus;

class DismissRemoveListener implements com.orhanobut.dialogplus.OnDismissListener {
    final PanelHolder holder;

    DismissRemoveListener(PanelHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss(DialogPlus dialog) {
        holder.parent.removeView(holder.view);
    }
}
