/*
 * Pairs an operation text with its time string and renders that time as a relative label for
 * display.
 */
package com.icbc.sd.estate.beans;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BeidouLog {
    public String operation;
    public String opterationTime;

    public BeidouLog(String operation, String opterationTime) {
        this.operation = operation;
        this.opterationTime = opterationTime;
    }

    /**
     * Parses opterationTime as yyyy-MM-dd HH:mm:ss and sorts the age in whole seconds using
     * integer division. Under a minute, an hour or a day gives seconds, minutes or hours; under 30
     * days gives the day count, so 100000 seconds gives 1天前. Older entries show the yyyy.MM.dd
     * date, which the day bucket otherwise overwrites. Any parse exception is swallowed and the
     * empty string is returned.
     */
    public String getOperationTime() {
        String date = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outFormatter = new SimpleDateFormat("yyyy.MM.dd");
        Date d = null;
        try {
            d = format.parse(opterationTime);
            long firstTime = d.getTime();
            long currentTime = System.currentTimeMillis();
            if (firstTime > currentTime) {
                date = "刚刚";
            } else {
                long time = (currentTime - firstTime) / (1000);
                if (time < 60) {
                    date = (int) time + "秒前";
                } else if (time < 60 * 60) {
                    date = (int) (time / 60) + " 分钟前";
                } else if (time < 60 * 60 * 24) {
                    date = (int) (time / 60 / 60) + " 小时前";
                } else {
                    date = outFormatter.format(d);
                    if (time < 60 * 60 * 24 * 30) {
                        date = time / 60 / 60 / 24 + "天前";
                    }
                }
            }
        } catch (Exception e) {

        }
        return date;
    }
}
