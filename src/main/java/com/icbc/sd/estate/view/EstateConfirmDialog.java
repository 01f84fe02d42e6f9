/*
 * Builds and shows a centered, cancelable DialogPlus confirming the chosen estate, then starts a
 * CmuInfoRequest bound to that dialog for the estate's id. Clicks on n6 open a web page from the
 * clicked view's tag and keep the dialog open. Clicks on nl or nm close it, and only nm passes the
 * estate back to the activity via saveEstate.
 */
package com.icbc.sd.estate.view;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.EstateBean;
import com.icbc.sd.estate.location.EstateSelectActivity;
import com.icbc.sd.estate.request.CmuInfoRequest;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.web.ICBCSDWebActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * 选择小区后的确认框：显示小区简介、开放类型和身份验证（CmuInfoRequest 填写），确认后保存小区并回到首页
 */
public class EstateConfirmDialog implements View.OnClickListener {
    private EstateSelectActivity activity;
    private EstateBean estate;
    private String cityId;
    private String cityName;
    private DialogPlus dialog;

    public EstateConfirmDialog(EstateSelectActivity activity, EstateBean estate, String cityId, String cityName) {
        this.activity = activity;
        this.estate = estate;
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public void show() {
        dialog = DialogPlus.newDialog(activity).setContentHolder(new ViewHolder(R.layout.cd)).setFooter(R.layout.ci)
                .setCancelable(true).setGravity(Gravity.CENTER).create();
        ((TextView) dialog.findViewById(R.id.n4)).setText("您选择的小区是：" + cityName + " " + estate.getCmuName());
        dialog.findViewById(R.id.n6).setOnClickListener(this);
        dialog.findViewById(R.id.nl).setOnClickListener(this);
        dialog.findViewById(R.id.nm).setOnClickListener(this);
        dialog.show();
        // Started only after show(), with the dialog itself passed in.
        new CmuInfoRequest(dialog, estate.getCmuId()).execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.n6) {
            String checkUrl = (String) v.getTag();
            // A missing or blank tag makes the click do nothing.
            if (StringUtils.isNotBlank(checkUrl)) {
                Intent intent = new Intent(activity, ICBCSDWebActivity.class);
                intent.putExtra("url", checkUrl);
                intent.putExtra("title", "验证身份");
                activity.startActivity(intent);
            }
            return;
        }
        // The other registered views, nl and nm, close the dialog first.
        dialog.dismiss();
        if (v.getId() == R.id.nm) {
            activity.saveEstate(estate);
        }
    }
}
