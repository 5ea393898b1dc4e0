/*
 * Formats one account part read from a ParseResult and can left-pad it with zeroes to a fixed
 * width. The padding strings are built once and kept in a shared static table.
 */
package com.garnolor.dqc.tasks.clean.bank.account;

/**
 * Helper bank part format object
 *
 */
public class BankPartFormatter implements IPartFormatter {
	private static final int MAX_PART_PREFIX = 16;
	//used to speedup String concatenation
	private static  String[] zeroes = initZeroes();
	private int maxLen;
	private boolean fillLeadZeroes;
	private ValidateBankAccountNumberCZInstance.IPartReader reader;

	/**
	 * Entry i holds i zeroes, for i from 0 to 15, so zeroes[3] is "000".
	 */
	private static String[] initZeroes() {
		String[] zeroes = new String[MAX_PART_PREFIX];
		StringBuffer bfr = new StringBuffer();
		for (int i = 0; i < MAX_PART_PREFIX; i++) {
			zeroes[i] = bfr.toString();
			bfr.append('0');
		}
		return zeroes;
	}
	
	public BankPartFormatter(int maxLen, boolean fillLeadingZeroes, ValidateBankAccountNumberCZInstance.IPartReader reader) {
		this.maxLen = maxLen;
		this.fillLeadZeroes = fillLeadingZeroes;
		this.reader = reader;
	}
	
	
	/**
	 * With maxLen 10 and value "12345", this picks zeroes[5] and returns "0000012345".
	 */
	private String fillToMax(String value) {
		return zeroes[maxLen - value.length()] + value;
	}
	
	public String format(ValidateBankAccountNumberCZInstance.ParseResult result) {
		String value = null;
		// A part absent from the result surfaces here as IndexOutOfBoundsException and is
		// formatted as null.
		try {
			value = reader.getValue(result);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
		// Values already at or over maxLen, and null values, are returned unchanged.
		if (value != null && value.length() < maxLen && fillLeadZeroes) {
			return fillToMax(value);
		}
		return value;
	}
	
}
