package com.icbc.sd.estate.utils;

import java.util.Arrays;

/**
 * 
 * to validate the validation of card no,uses <code>Luhn Algorithm</code> <br>
 * <li>Get the digits of the card and store them in an array. Assume once the
 * validator instances.</li> <li>Starting with the second to last digit and
 * moving left, double the value of all the alternating digits.</li> <li>Add
 * together the individual digits comprising the products obtained in step 1
 * to the sum of the untouched digits in the original number.</li> <li>If
 * the total obtained in step 3 is a multiple of 10, the number is valid;
 * otherwise, it is not valid.</li>
 * 
 * 
 * 
 */
public class LuhnValidator {
	/**
	 * Rightmost digit first (index 0), so odd indices are the digits the Luhn check doubles.
	 */
	private int[] digits;
	private Boolean valid = null;

	/**
	 * construct from given card no.
	 * 
	 * @param no
	 *            card no
	 */
	public LuhnValidator(String no) {
		this(toDigitArray(no));
	}

	/**
	 * construct from given digits
	 * 
	 * @param digits
	 *            int array
	 */
	public LuhnValidator(int[] digits) {
		if (digits == null || digits.length <= 0)
			throw new IllegalArgumentException("No is null or Empty");

		// Copied, so later changes to the caller's array do not affect this validator.
		this.digits = Arrays.copyOf(digits, digits.length);

		// Only negative values are rejected. Values above 9 are accepted.
		for (int i = 0; i < digits.length; i++) {
			if (digits[i] < 0)
				throw new IllegalArgumentException(
						"No can not contain negtive value");
		}
	}

	/**
	 * Reverses the string. Non-digit characters become c - '0', for example '-' gives -3, which
	 * the constructor rejects. An empty string becomes an empty array, which is rejected too.
	 */
	private static int[] toDigitArray(String no) {
		if (no == null)
			throw new IllegalArgumentException();

		int[] digits = new int[no.length()];

		int position = no.length();
		for (char c : no.toCharArray()) {
			digits[--position] = c - '0';
		}

		return digits;
	}

	/**
	 * Overwrites the array it is given, so it is passed a copy.
	 */
	private static boolean luhnCheck(int[] digits) {
		boolean isValid = true;

		// Starting with the second to last and moving left, double the value of
		// all the alternating digits
		for (int i = 1; i < digits.length; i += 2) {
			digits[i] = (digits[i] << 1);
			// A doubled value is reduced to its digit sum: 7 becomes 14, then 1 + 4 = 5.
			digits[i] = (digits[i] / 10) + (digits[i] % 10);
		}
		// Add together the individual digits comprising the products obtained
		// in step 1 to the sum of the untouched digits in the original number.
		// If the total obtained in step 3 is a multiple of 10, the number is
		// valid; otherwise, it is not valid.
		int sum = 0;
		for (int i = 0; i < digits.length; i++) {
			sum += digits[i];
		}
		isValid = (sum % 10 == 0) ? true : false;
		return isValid;
	}

	/**
	 * returns the validation property of the validator
	 * 
	 * @return true if validator is valid
	 */
	public boolean isValid() {
		// Computed once and cached. The digits cannot change after construction.
		if (valid == null) {
			valid = luhnCheck(getDigits());
		}
		return valid;
	}

	/**
	 * get all digits inside
	 * 
	 * @return digits array
	 */
	public int[] getDigits() {
		return Arrays.copyOf(digits, digits.length);
	}

}
