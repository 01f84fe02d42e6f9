/*
 * Builds a dialog pinned to the bottom of the screen that shows the year, month, day and a
 * time-of-day label, all taken from the Calendar it was given and from periodIndex. One
 * DatePickerClickListener receives this object and the dialog, and gets clicks from the nj view
 * and the six other controls. The calendar, periodIndex, periods and callback fields have package
 * visibility, and setCallback stores the DateSelectListener.
 */
package com.icbc.sd.estate.view;

import android.content.Context;
import android.view.Gravity;

import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.Calendar;

public class DatePickerDialog {
    /**
     * periodIndex picks one of these labels, so index 0 shows the first one when the dialog opens.
     */
    String[] periods = new String[]{"上午", "下午", "晚上"};
    Calendar calendar;
    int periodIndex = 0;
    private DialogPlus dialog;
    private Context context;
    DateSelectListener callback;

    public DatePickerDialog(Context context, Calendar calendar) {
        this.context = context;
        this.calendar = calendar;
    }

    public void show() {
        DialogPlusBuilder builder = DialogPlus.newDialog(context);
        builder.setContentHolder(new ViewHolder(R.layout.ce));
        // With cancel turned off, back or an outside tap won't close the dialog; only code can.
        builder.setCancelable(false).setGravity(Gravity.BOTTOM);
        dialog = builder.create();

        DatePickerClickListener clickListener = new DatePickerClickListener(this, dialog);
        FadeTouchListener touchListener = new FadeTouchListener();
        // nj gets FadeTouchListener for touch feedback as well as the shared click handler.
        dialog.findViewById(R.id.nj).setOnTouchListener(touchListener);
        dialog.findViewById(R.id.nj).setOnClickListener(clickListener);
        AQuery $ = new AQuery(dialog.getHolderView());
        $.id(R.id.n8).text("" + calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so January (0) is shown as "1".
        $.id(R.id.na).text("" + (calendar.get(Calendar.MONTH) + 1));
        $.id(R.id.nd).text("" + calendar.get(Calendar.DATE));
        $.id(R.id.ng).text(periods[periodIndex]);
        $.id(R.id.nf).clicked(clickListener);
        $.id(R.id.nh).clicked(clickListener);
        $.id(R.id.nc).clicked(clickListener);
        $.id(R.id.ne).clicked(clickListener);
        $.id(R.id.n_).clicked(clickListener);
        $.id(R.id.nb).clicked(clickListener);
        dialog.show();
    }

    public void setCallback(DateSelectListener callback) {
        this.callback = callback;
    }
}
