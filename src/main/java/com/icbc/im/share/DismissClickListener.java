/*
 * Dialog button handler that only dismisses the dialog; ShareManager uses it for the cancel button
 * of its hint dialog.
 */
package com.icbc.im.share;

import android.content.DialogInterface;

/**
 * Simply dismisses the dialog.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
	final ShareManager manager ;
    DismissClickListener(ShareManager man) {
    	this.manager = man ;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
