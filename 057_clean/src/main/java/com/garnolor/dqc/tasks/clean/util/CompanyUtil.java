package com.garnolor.dqc.tasks.clean.util;

/**
 * Utility class for ICO functions
 *
 */
public final class CompanyUtil {
	/**
	 * Length of the standard IC is 8 chars.
	 */
	public static final int STD_IC_LEN = 8;

	private CompanyUtil() {
	}

	/**
	 * Checks the IC checksum. Must have only digits (0-9).
	 * 
	 * @param code
	 *            Code to check the checksum for.
	 * @return True if checksum matches control digit.
	 */
	public static boolean checkSum(String code) {
		return checkSum(code.toCharArray());
	}

	/**
	 * Checks the IC checksum. Array must have only digits (0-9).
	 * 
	 * @param code
	 *            digits code to check checksum for
	 * @return True if checksum matches control digit.
	 */
	public static boolean checkSum(final char[] code) {
		// Weights run from 2 at the seventh digit up to 8 at the first; the eighth digit is the
		// check digit.
		int weight = 2;
		int checksum = 0;

		for (int i = STD_IC_LEN - 2; i >= 0; i--) {
			checksum += (code[i] - '0') * (weight++);
		}

		// Remainder 0 or 10 expects check digit 1, remainder 1 expects 0, otherwise 11 minus the
		// remainder, e.g. 3 gives 8.
		int mod = checksum % 11;
		int crc = code[STD_IC_LEN - 1] - '0';

		switch (mod) {
		case 0:
		case 10:
			return (crc == 1);
		case 1:
			return (crc == 0);
		default:
			return ((11 - mod) == crc);
		}
	}
}
