/*
 * Immutable record of one number found in a string: its source text, parsed value, type constant
 * and start index in the scanned input.
 */
package com.garnolor.dqc.addresses.commons.searching;

/**
 * Holder dat vysledku hledani
 */
public class NumberInfo {
	/**
	 * Type constants returned by getType; the arabic and roman recognizers report these.
	 */
	public static final int TYPE_ARABIC = 1;
	public static final int TYPE_ROMAN = 2;

	private final int value;

	private final String source;

	private final int type;

	private final int start;


	public NumberInfo(String source, int value, int type, int start) {
		this.source = source;
		this.value = value;
		this.type = type;
		this.start = start;
	}

	public String getSource() {
		return source;
	}

	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}

	public int getStart() {
		return start;
	}
}
