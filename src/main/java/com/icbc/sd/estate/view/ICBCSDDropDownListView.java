package com.icbc.sd.estate.view;

/**
 * 下拉列表框，点击由 DropDownClickListener 交给 handleClick
 */
public class ICBCSDDropDownListView {

    /**
     * 点击时显示或收起选项列表（暂无选项）
     */
    final void handleClick() {
    }
}
