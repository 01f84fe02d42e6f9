/*
 * Handles every button of the time picker dialog. Each button moves TimePickerDialog's shared
 * calendar by a day, a month or an hour, then rewrites the year, month, day and hour labels. The
 * confirm button closes the dialog and passes the chosen time to the owner's listener. Changes
 * apply to the calendar in place, so repeated clicks add up.
 */
package com.icbc.sd.estate.view;

import android.view.View;

import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.orhanobut.dialogplus.DialogPlus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class TimePickerClickListener implements View.OnClickListener {

    final TimePickerDialog owner;
    private DialogPlus dialog;

    public TimePickerClickListener(TimePickerDialog owner, DialogPlus dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Step back one day. The year and month labels are refreshed because the step can
            // cross a month or year boundary.
            case R.id.ne: {
                owner.calendar.add(Calendar.DAY_OF_MONTH, -1);
                AQuery aQuery = new AQuery(dialog.getHolderView());
                aQuery.id(R.id.n8).text(""+owner.calendar.get(Calendar.YEAR));
                // Calendar.MONTH counts from 0, so 1 is added for display.
                aQuery.id(R.id.na).text((""+(owner.calendar.get(Calendar.MONTH) + 1)));
                aQuery.id(R.id.nd).text(""+owner.calendar.get(Calendar.DAY_OF_MONTH));
                aQuery.id(R.id.ng).text(""+owner.calendar.get(Calendar.HOUR_OF_DAY));

                break;
            }
            case R.id.nc: {
                owner.calendar.add(Calendar.DAY_OF_MONTH, 1);
                AQuery aQuery = new AQuery(dialog.getHolderView());
                aQuery.id(R.id.n8).text(""+owner.calendar.get(Calendar.YEAR));
                aQuery.id(R.id.na).text((""+(owner.calendar.get(Calendar.MONTH) + 1)));
                aQuery.id(R.id.nd).text(""+owner.calendar.get(Calendar.DAY_OF_MONTH));
                aQuery.id(R.id.ng).text(""+owner.calendar.get(Calendar.HOUR_OF_DAY));
                break;
            }
            // Month steps clamp the day: day 31 moved back a month lands on the last day of the
            // shorter month.
            case R.id.nb: {
                owner.calendar.add(Calendar.MONTH, -1);
                if (owner.calendar.before(Calendar.getInstance())) {
                }
                AQuery aQuery = new AQuery(dialog.getHolderView());
                aQuery.id(R.id.n8).text(""+owner.calendar.get(Calendar.YEAR));
                aQuery.id(R.id.na).text((""+(owner.calendar.get(Calendar.MONTH) + 1)));
                aQuery.id(R.id.nd).text(""+owner.calendar.get(Calendar.DAY_OF_MONTH));
                aQuery.id(R.id.ng).text(""+owner.calendar.get(Calendar.HOUR_OF_DAY));
                break;
            }
            case R.id.n_: {
                owner.calendar.add(Calendar.MONTH, 1);
                AQuery aQuery = new AQuery(dialog.getHolderView());
                aQuery.id(R.id.n8).text(""+owner.calendar.get(Calendar.YEAR));
                aQuery.id(R.id.na).text((""+(owner.calendar.get(Calendar.MONTH) + 1)));
                aQuery.id(R.id.nd).text(""+owner.calendar.get(Calendar.DAY_OF_MONTH));
                aQuery.id(R.id.ng).text(""+owner.calendar.get(Calendar.HOUR_OF_DAY));
                break;
            }
            case R.id.nj: {
                // The minutes in the pattern are the literal text 00, so the result always ends on
                // the whole hour. Example: 14:37 is reported as 14:00.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:00");
                String time = format.format(owner.calendar.getTime());
                // Unlike the date picker, the dialog is dismissed before the listener runs.
                dialog.dismiss();

                if (owner.listener != null)
                    owner.listener.onTimeSelected(time);

                break;
            }
            // Hour steps carry into the date: hour 23 plus one becomes hour 0 of the next day.
            // That is why the day, month and year labels are rewritten as well.
            case R.id.nf: {
                owner.calendar.add(Calendar.HOUR_OF_DAY, 1);
                AQuery aQuery = new AQuery(dialog.getHolderView());
                aQuery.id(R.id.n8).text(""+owner.calendar.get(Calendar.YEAR));
                aQuery.id(R.id.na).text((""+(owner.calendar.get(Calendar.MONTH) + 1)));
                aQuery.id(R.id.nd).text(""+owner.calendar.get(Calendar.DAY_OF_MONTH));
                aQuery.id(R.id.ng).text(""+owner.calendar.get(Calendar.HOUR_OF_DAY));
                break;
            }
            // Step back one hour. Hour 0 minus one becomes hour 23 of the previous day.
            case R.id.nh: {
                owner.calendar.add(Calendar.HOUR_OF_DAY, -1);
                AQuery aQuery = new AQuery(dialog.getHolderView());
                aQuery.id(R.id.n8).text(""+owner.calendar.get(Calendar.YEAR));
                aQuery.id(R.id.na).text((""+(owner.calendar.get(Calendar.MONTH) + 1)));
                aQuery.id(R.id.nd).text(""+owner.calendar.get(Calendar.DAY_OF_MONTH));
                aQuery.id(R.id.ng).text(""+owner.calendar.get(Calendar.HOUR_OF_DAY));
                break;
            }
        }
    }
}
