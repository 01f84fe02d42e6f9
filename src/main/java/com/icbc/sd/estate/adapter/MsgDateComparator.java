/*
 * Orders MsgBean objects newest first by parsing their date strings with the fixed pattern and
 * comparing them in reverse.
 */
package com.icbc.sd.estate.adapter;

import com.icbc.sd.estate.beans.MsgBean;
import com.icbc.sd.estate.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

class MsgDateComparator implements Comparator {
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public int compareByDate(MsgBean a, MsgBean b) {
		String ad = a.getDate(), bd = b.getDate();
		int r = 0;
		try {
			Date ab = dateFormat.parse(ad);
			Date bb = dateFormat.parse(bd);
			// b is compared to a, so an earlier a gives a positive result and sorts after b.
			r = bb.compareTo(ab);
		} catch (ParseException e) {
			// If either date fails to parse, the pair is logged and compares as equal (0).
			LogUtils.logException(e);
		}
		return r;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByDate((MsgBean) lhs, (MsgBean) rhs);
	}
}
