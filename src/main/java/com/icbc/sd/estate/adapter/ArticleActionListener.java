/*
 * Callback for the two per-row buttons of ArticleActionAdapter. Each method receives the row
 * position taken from the button's tag.
 */
package com.icbc.sd.estate.adapter;

public interface ArticleActionListener {

    public void onFirstAction(int position);
    public void onSecondAction(int position);
}
