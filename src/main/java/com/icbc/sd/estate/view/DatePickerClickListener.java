/*
 * Handles every button of the date picker dialog. It changes DatePickerDialog's shared calendar
 * and period index in place and rewrites the year, month, day and period labels from them. The
 * confirm button formats the calendar, passes the date and the current period to the owner's
 * callback, then closes the dialog. Each click reads the calendar again, so steps build on one
 * another.
 */
package com.icbc.sd.estate.view;

import android.view.View;

import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.orhanobut.dialogplus.DialogPlus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {

    final DatePickerDialog owner;
    private DialogPlus dialog;

    public DatePickerClickListener(DatePickerDialog owner, DialogPlus dialog) {

        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Step back one day. Calendar.add carries across month and year boundaries, so the
            // year and month labels are rewritten here too.
            case R.id.ne: {
                owner.calendar.add(Calendar.DAY_OF_MONTH, -1);
                AQuery aQuery = new AQuery(dialog.getHolderView());
                aQuery.id(R.id.n8).text(owner.calendar.get(Calendar.YEAR)+"");
                // Calendar.MONTH counts from 0, so 1 is added for display.
                aQuery.id(R.id.na).text((owner.calendar.get(Calendar.MONTH) + 1)+"");
                aQuery.id(R.id.nd).text(owner.calendar.get(Calendar.DAY_OF_MONTH)+"");
                aQuery.id(R.id.ng).text(owner.periods[owner.periodIndex]);
                break;
            }
            case R.id.nc: {
                owner.calendar.add(Calendar.DAY_OF_MONTH, 1);
                AQuery aQuery = new AQuery(dialog.getHolderView());
                aQuery.id(R.id.n8).text(owner.calendar.get(Calendar.YEAR)+"");
                aQuery.id(R.id.na).text((owner.calendar.get(Calendar.MONTH) + 1)+"");
                aQuery.id(R.id.nd).text(owner.calendar.get(Calendar.DAY_OF_MONTH)+"");
                aQuery.id(R.id.ng).text(owner.periods[owner.periodIndex]);
                break;
            }
            // Calendar.add clamps the day: a calendar on day 31 moved back one month lands on the
            // last day of the shorter month, and the day label shows that.
            case R.id.nb: {
                owner.calendar.add(Calendar.MONTH, -1);
                if (owner.calendar.before(Calendar.getInstance())) {
                }
                AQuery aQuery = new AQuery(dialog.getHolderView());
                aQuery.id(R.id.n8).text(owner.calendar.get(Calendar.YEAR)+"");
                aQuery.id(R.id.na).text((owner.calendar.get(Calendar.MONTH) + 1)+"");
                aQuery.id(R.id.nd).text(owner.calendar.get(Calendar.DAY_OF_MONTH)+"");
                aQuery.id(R.id.ng).text(owner.periods[owner.periodIndex]);
                break;
            }
            case R.id.n_: {
                owner.calendar.add(Calendar.MONTH, 1);
                AQuery aQuery = new AQuery(dialog.getHolderView());
                aQuery.id(R.id.n8).text(owner.calendar.get(Calendar.YEAR)+"");
                aQuery.id(R.id.na).text((owner.calendar.get(Calendar.MONTH) + 1)+"");
                aQuery.id(R.id.nd).text(owner.calendar.get(Calendar.DAY_OF_MONTH)+"");
                aQuery.id(R.id.ng).text(owner.periods[owner.periodIndex]);
                break;
            }
            case R.id.nj: {
                // The format is built on each confirm with the default locale, so the date passed
                // to the callback has the shape yyyy-MM-dd.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String date = format.format(owner.calendar.getTime());

                if (owner.callback != null)
                    owner.callback.onDateSelected(date,owner.periods[owner.periodIndex]);

                // Dismissing comes after the callback, so the callback runs while the dialog is
                // still showing.
                this.dialog.dismiss();
                break;
            }
            case R.id.nh:
            {
                AQuery aQuery = new AQuery(dialog.getHolderView());

                // Step to the next period, wrapping around. With 3 periods, index 2 becomes 3,
                // which fails the bound and resets to 0.
                owner.periodIndex++;

                if (owner.periodIndex >= owner.periods.length)
                {
                    owner.periodIndex = 0;
                }

                aQuery.id(R.id.ng).text(owner.periods[owner.periodIndex]);

                break;
            }
            case R.id.nf:
            {
                AQuery aQuery = new AQuery(dialog.getHolderView());

                // Step to the previous period, wrapping around. With 3 periods, index 0 becomes -1
                // and is set to 2.
                owner.periodIndex--;

                if (owner.periodIndex < 0)
                {
                    owner.periodIndex = owner.periods.length-1;
                }

                aQuery.id(R.id.ng).text(owner.periods[owner.periodIndex]);
            }
            break;
        }

    }
}
