/*
 * Releases the sharing utilities when the share dialog is dismissed, pairing with the init call
 * the dialog makes before it is shown.
 */
package com.icbc.sd.estate.view;

import com.icbc.sd.estate.utils.ShareUtils;
import com.orhanobut.dialogplus.DialogPlus;

class DialogDismissListener implements com.orhanobut.dialogplus.OnDismissListener {

    final ShareDialog controller;

    DialogDismissListener(ShareDialog controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogPlus dialog) {
        ShareUtils.release(controller.activity.getApplicationContext());
    }
}
