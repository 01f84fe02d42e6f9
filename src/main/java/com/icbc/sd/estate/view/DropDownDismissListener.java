/*
 * Callback run when a dropdown is dismissed.
 */
package com.icbc.sd.estate.view;

public interface DropDownDismissListener {
    void onDismiss();
}
