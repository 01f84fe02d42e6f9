package com.icbc.sd.estate.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.icbc.sd.estate.beans.EstateBean;
import com.icbc.sd.estate.location.EstateSelectActivity;

/**
 * 选择小区后的确认框，确认后保存小区并回到首页
 */
public class EstateConfirmDialog implements DialogInterface.OnClickListener {
    private EstateSelectActivity activity;
    private EstateBean estate;
    private String cityId;
    private String cityName;

    public EstateConfirmDialog(EstateSelectActivity activity, EstateBean estate, String cityId, String cityName) {
        this.activity = activity;
        this.estate = estate;
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("确认小区")
                .setMessage("您选择的小区是：" + cityName + " " + estate.getCmuName())
                .setPositiveButton("确定", this)
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.saveEstate(estate);
    }
}
