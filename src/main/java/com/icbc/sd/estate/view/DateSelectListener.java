package com.icbc.sd.estate.view;

/**
 * A callback that receives the chosen date and period, both as strings.
 */
public interface DateSelectListener {
    public void onDateSelected(String date, String period);
}
