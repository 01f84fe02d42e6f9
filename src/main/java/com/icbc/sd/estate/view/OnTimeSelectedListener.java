package com.icbc.sd.estate.view;

/**
 * TimePickerClickListener calls this after dismissing. The minutes are always 00.
 */
public interface OnTimeSelectedListener {
    /**
     * 时间选择回调
     *
     * @param time 选择时间 形如:yyyy-MM-dd HH:00
     */
    void onTimeSelected(String time);
}
