package com.icbc.sd.estate.view;

/**
 * 上下拖动翻页的回调
 */
public interface NextPageListener {
    /**
     * 回到上面的页面（热门推荐）
     */
    void onHotPageSelected();

    /**
     * 翻到下面的页面（故事）
     */
    void onStoryPageSelected();
}
