/*
 * Passes every click, whatever view sent it, to the dropdown's handleClick().
 */
package com.icbc.sd.estate.view;

import android.view.View;

class DropDownClickListener implements View.OnClickListener {

    final ICBCSDDropDownListView dropDownView;

    DropDownClickListener(ICBCSDDropDownListView dropDownView) {
        this.dropDownView = dropDownView;
    }

    @Override
    public void onClick(View v) {
        dropDownView.handleClick();
    }
}
