package com.icbc.sd.estate.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验（18位含校验码，15位旧号）
 */
public class IdCardValidator {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * Null, a wrong length or bad characters give false. A lowercase x check character is accepted
	 * because of the upper-casing.
	 */
	public boolean isValid(String idNo) {
		if (idNo == null) {
			return false;
		}
		idNo = idNo.trim().toUpperCase();
		if (idNo.length() == 15) {
			// The 15-digit form carries a two-digit year at positions 6 to 11, which is read as
			// 19yy.
			return idNo.matches("\\d{15}") && isValidDate("19" + idNo.substring(6, 12));
		}
		if (idNo.length() != 18 || !idNo.matches("\\d{17}[\\dX]")) {
			return false;
		}
		if (!isValidDate(idNo.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum mod 11 picks the check character. A sum of 189 gives 189 % 11 = 2, so
		// the last character must be 'X'.
		return CHECK_CODES[sum % 11] == idNo.charAt(17);
	}

	private boolean isValidDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as 19990230. Dates after today also
		// fail.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
