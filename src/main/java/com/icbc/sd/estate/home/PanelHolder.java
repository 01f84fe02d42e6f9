/*
 * Immutable pairing of a view with a parent ViewGroup, passed around as one value.
 */
package com.icbc.sd.estate.home;

import android.view.View;
import android.view.ViewGroup;

class PanelHolder {
    final ViewGroup parent;
    final View view;

    PanelHolder(ViewGroup parent, View view) {
        this.parent = parent;
        this.view = view;
    }
}
