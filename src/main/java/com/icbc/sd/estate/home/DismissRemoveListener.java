package com.icbc.sd.estate.home;

import com.orhanobut.dialogplus.DialogPlus;

class DismissRemoveListener implements com.orhanobut.dialogplus.p {
    final PanelHolder holder;

    DismissRemoveListener(PanelHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a(DialogPlus dialog) {
        holder.parent.removeView(holder.view);
    }
}
