/*
 * Shows centered empty-state text for a fee page, with the message chosen from the "pos" argument.
 */
package com.icbc.sd.estate.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icbc.sd.estate.base.BaseFragment;

/**
 * 小区管理的分页，参数 pos：1 待缴费用，2 已缴费用
 */
public class PageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Missing arguments or a missing key default to 1. Any value other than 1, such as 2 or 5,
        // shows the payment-history text.
        int pos = getArguments() == null ? 1 : getArguments().getInt("pos", 1);

        TextView emptyText = new TextView(inflater.getContext());
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setText(pos == 1 ? "暂无待缴费用" : "暂无缴费记录");
        return emptyText;
    }
}
