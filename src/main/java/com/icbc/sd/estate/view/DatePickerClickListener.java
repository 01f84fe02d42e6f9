package com.icbc.sd.estate.view;

import android.view.View;

import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.orhanobut.dialogplus.DialogPlus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {

    final DatePickerDialog state;
    private DialogPlus dialog;

    public DatePickerClickListener(DatePickerDialog state, DialogPlus dialog) {

        this.state = state;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ne: {
                state.calendar.add(Calendar.DAY_OF_MONTH, -1);
                AQuery aQuery1 = new AQuery(dialog.getHolderView());
                aQuery1.id(R.id.n8).text(state.calendar.get(Calendar.YEAR)+"");
                aQuery1.id(R.id.na).text((state.calendar.get(Calendar.MONTH) + 1)+"");
                aQuery1.id(R.id.nd).text(state.calendar.get(Calendar.DAY_OF_MONTH)+"");
                aQuery1.id(R.id.ng).text(state.periods[state.periodIndex]);
                break;
            }
            case R.id.nc: {
                state.calendar.add(Calendar.DAY_OF_MONTH, 1);
                AQuery aQuery1 = new AQuery(dialog.getHolderView());
                aQuery1.id(R.id.n8).text(state.calendar.get(Calendar.YEAR)+"");
                aQuery1.id(R.id.na).text((state.calendar.get(Calendar.MONTH) + 1)+"");
                aQuery1.id(R.id.nd).text(state.calendar.get(Calendar.DAY_OF_MONTH)+"");
                aQuery1.id(R.id.ng).text(state.periods[state.periodIndex]);
                break;
            }
            case R.id.nb: {
                state.calendar.add(Calendar.MONTH, -1);
                if (state.calendar.before(Calendar.getInstance())) {
                }
                AQuery aQuery1 = new AQuery(dialog.getHolderView());
                aQuery1.id(R.id.n8).text(state.calendar.get(Calendar.YEAR)+"");
                aQuery1.id(R.id.na).text((state.calendar.get(Calendar.MONTH) + 1)+"");
                aQuery1.id(R.id.nd).text(state.calendar.get(Calendar.DAY_OF_MONTH)+"");
                aQuery1.id(R.id.ng).text(state.periods[state.periodIndex]);
                break;
            }
            case R.id.n_: {
                state.calendar.add(Calendar.MONTH, 1);
                AQuery aQuery1 = new AQuery(dialog.getHolderView());
                aQuery1.id(R.id.n8).text(state.calendar.get(Calendar.YEAR)+"");
                aQuery1.id(R.id.na).text((state.calendar.get(Calendar.MONTH) + 1)+"");
                aQuery1.id(R.id.nd).text(state.calendar.get(Calendar.DAY_OF_MONTH)+"");
                aQuery1.id(R.id.ng).text(state.periods[state.periodIndex]);
                break;
            }
            case R.id.nj: {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String date = format.format(state.calendar.getTime());

                if (state.callback != null)
                    state.callback.onDateSelected(date,state.periods[state.periodIndex]);

                this.dialog.dismiss();
                break;
            }
            case R.id.nh:
            {
                AQuery aQuery1 = new AQuery(dialog.getHolderView());

                state.periodIndex++;

                if (state.periodIndex >= state.periods.length)
                {
                    state.periodIndex = 0;
                }

                aQuery1.id(R.id.ng).text(state.periods[state.periodIndex]);

                break;
            }
            case R.id.nf:
            {
                AQuery aQuery1 = new AQuery(dialog.getHolderView());

                state.periodIndex--;

                if (state.periodIndex < 0)
                {
                    state.periodIndex = state.periods.length-1;
                }

                aQuery1.id(R.id.ng).text(state.periods[state.periodIndex]);
            }
            break;
        }

    }
}
