/*
 * Formats the current time with a pattern the caller gives, and turns a "yyyy-MM-dd HH:mm:ss"
 * timestamp into a short Chinese relative-time label.
 */
package com.icbc.sd.estate.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static String formatCurrentTime(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar cal = Calendar.getInstance();
		
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Input that fails to parse returns an empty string. Example: a time 7,500 seconds ago gives
	 * 7500/60/60 = 2, so the result is "2 小时前". Times in the future show as "刚刚".
	 */
	public static String formatRelativeTime(String datetime) {
		String result = "";
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(datetime);
			long time = date.getTime();
			long now = System.currentTimeMillis();
			
			if(time > now) {
				result = "刚刚";
				
				return result;
			}
			
			long interval = (now - time) / 1000;
			
			if(interval < 60) {
				result = (int)interval + "秒前";
			} else if(interval < 60 * 60) {
				result = (int)(interval / 60) + " 分钟前";
			} else if(interval < 60 * 60 * 24) {
				result = (int)(interval / 60 / 60) + " 小时前";
			} else if(interval < 60 * 60 * 24 * 30) {
				result = interval / 60 / 60 / 24 + "天前";
			} else {
				// At thirty days or more, the label falls back to an absolute date with a
				// two-digit year.
				SimpleDateFormat fsdf = new SimpleDateFormat("yy/MM/dd");
				result = fsdf.format(date);
			}
		} catch(ParseException ex){}
		
		return result;
	}
}
