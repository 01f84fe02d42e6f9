/*
 * Shows a bottom-anchored DialogPlus for picking a day and hour. It fills the labels from the
 * given Calendar and routes every button to a TimePickerClickListener, which changes that same
 * Calendar. The chosen time reaches the OnTimeSelectedListener. show() can be called more than
 * once, and each call builds a new dialog.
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

/**
 * 选择时间的的对话框，日/时
 */
public class TimePickerDialog {

    private String title;

    /**
     * Package-visible so the click listener can change it. The constructor keeps the caller's
     * instance, so picker clicks also change the caller's Calendar.
     */
    Calendar calendar;

    /**
     * Read at click time, so it may be set before or after show().
     */
    OnTimeSelectedListener listener;
    private DialogPlus dialog;
    private Context context;

    public TimePickerDialog(Context context, Calendar calendar) {
        // Default title, used when no title is given.
        this.title = "请选择时间";
        this.context = context;
        this.calendar = calendar;
    }

    public TimePickerDialog(Context context, Calendar calendar, String title) {
        this(context, calendar);
        this.title = title;
    }

    public void show() {
        DialogPlusBuilder builder = DialogPlus.newDialog(context);
        ViewHolder holderView = new ViewHolder(R.layout.ce);
        builder.setContentHolder(holderView);
        builder.setCancelable(true).setGravity(Gravity.BOTTOM);
        dialog = builder.create();

        DialogPlus dialog = this.dialog;

        // bindings
        TimePickerClickListener listener = new TimePickerClickListener(this, dialog);
        // Only the confirm button gets the touch-feedback listener; the stepping buttons get
        // clicks only.
        FadeTouchListener fadeTouchListener = new FadeTouchListener();
        dialog.findViewById(R.id.nj).setOnTouchListener(fadeTouchListener);
        dialog.findViewById(R.id.nj).setOnClickListener(listener);

        AQuery aQueryView = new AQuery(dialog.getHolderView());
        aQueryView.id(R.id.ni).text(this.title);
        aQueryView.id(R.id.na).text(""+(calendar.get(Calendar.MONTH)+1));
        aQueryView.id(R.id.nd).text(""+calendar.get(Calendar.DAY_OF_MONTH));
        aQueryView.id(R.id.ng).text(""+calendar.get(Calendar.HOUR_OF_DAY));

        // One listener instance serves all buttons and tells them apart by view id.
        aQueryView.id(R.id.nf).clicked(listener);
        aQueryView.id(R.id.nh).clicked(listener);

        aQueryView.id(R.id.nc).clicked(listener);
        aQueryView.id(R.id.ne).clicked(listener);
        aQueryView.id(R.id.n_).clicked(listener);
        aQueryView.id(R.id.nb).clicked(listener);

        dialog.show();
    }
    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }
}
