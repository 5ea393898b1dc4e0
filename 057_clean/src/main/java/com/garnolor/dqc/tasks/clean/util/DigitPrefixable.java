/*
 * Wraps a string of decimal digits as a tree key, where each digit is its own alphabet index from
 * 0 to 9. A null string becomes an empty key.
 */
package com.garnolor.dqc.tasks.clean.util;

public class DigitPrefixable implements IPrefixable {
	private static String ALPHABET = "0123456789";
	private String data;
	private char[] cc;

	public DigitPrefixable(String data) {
		if (data != null) {
			this.data = data;
			this.cc = data.toCharArray();
		} else {
			this.data = "";
			this.cc = new char[0];
		}
	}

	public IPrefixable getPrefix(int len) {
		return new DigitPrefixable(data.substring(0, len));
	}

	/**
	 * Returns -1 once idx is past the end, which tells a tree walk that there is no next symbol.
	 * For "4711", idx 2 gives 1 and idx 4 gives -1.
	 */
	public int getAlphabetIndex(int idx) {
		if (idx >= length()) {
			return -1;
		}

		int index = cc[idx] - '0';
		if (index >= getAlphabetSize()) {
			throw new IllegalStateException(
					"Number contains invalid characters. Why?");
		}

		return index;
	}

	/**
	 * An empty key never has a prefix, while an empty argument is a prefix of any non-empty key.
	 * Otherwise this is a plain string prefix test, so "4711" has prefix "47".
	 */
	public boolean hasPrefix(Object obj) {
		if (length() == 0) {
			return false;
		}

		if (!(obj instanceof DigitPrefixable)) {
			return false;
		}

		DigitPrefixable dpObj = (DigitPrefixable) obj;
		if (dpObj.length() == 0) {
			return true;
		}

		return data.startsWith(dpObj.getPrefixAsString());
	}

	private String getPrefixAsString() {
		return data;
	}

	public int length() {
		return data.length();
	}

	public int getAlphabetSize() {
		return ALPHABET.length();
	}

	@Override
	public String toString() {
		return data;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DigitPrefixable)) {
			return false;
		}

		DigitPrefixable dp = (DigitPrefixable) obj;
		return data.equals(dp.data);
	}

	@Override
	public int hashCode() {
		int hash = 6;
		hash += 31 * hash + (data == null ? 0 : data.hashCode());

		return hash;
	}
}
