/*
 * Receives the absolute index of a tapped top menu entry.
 */
package com.icbc.sd.estate.adapter;

public interface TopMenuItemCallback {
    void onItemSelected(int index);
}
