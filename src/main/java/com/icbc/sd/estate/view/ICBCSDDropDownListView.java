package com.icbc.sd.estate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点击后在下方弹出选项列表的文本框，选中项显示为文本
 */
public class ICBCSDDropDownListView extends TextView implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    private String[] items = new String[0];
    private PopupWindow popupWindow;
    private DropDownDismissListener dismissListener;
    private AdapterView.OnItemClickListener itemClickListener;

    public ICBCSDDropDownListView(Context context) {
        super(context);
        setOnClickListener(new DropDownClickListener(this));
    }

    public ICBCSDDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new DropDownClickListener(this));
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDismissListener(DropDownDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 点击时显示或收起选项列表
     */
    final void handleClick() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        ListView listView = new ListView(getContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(this);
        popupWindow = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
        popupWindow.showAsDropDown(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setText(items[position]);
        popupWindow.dismiss();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
