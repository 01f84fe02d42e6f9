/*
 * Callback that receives the touched index letter and its position among MyLetterListView's
 * letters.
 */
package com.icbc.sd.estate.location;

/**
 * 字母索引触摸变化监听
 */
public interface OnTouchingLetterChangedListener {
	public void onTouchingLetterChanged(String letter, int index);
}
