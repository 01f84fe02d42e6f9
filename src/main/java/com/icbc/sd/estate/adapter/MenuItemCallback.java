/*
 * Receives the absolute index of a tapped menu entry.
 */
package com.icbc.sd.estate.adapter;

public interface MenuItemCallback {
    void onItemSelected(int index);
}
