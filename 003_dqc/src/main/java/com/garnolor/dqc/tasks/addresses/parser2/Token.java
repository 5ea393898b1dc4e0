/*
 * Represents one tokenizer output with a coarse class, either word or single other character, plus
 * detail-class bits computed once from the value. Each is* query tests one bit and answers false
 * for any non-word token. A value made only of digits gets just the number bit. Any other value
 * can carry several bits at once.
 */
package com.garnolor.dqc.tasks.addresses.parser2;

public final class Token {
	public final static int CLASS_WORD = 0;
	public final static int CLASS_OTHER = 1;
		
	private final static int DETAIL_CLASS_UNKNOWN = 0;
	private final static int DETAIL_CLASS_STRING = 1;
	private final static int DETAIL_CLASS_NUMBER = 2;
	private final static int DETAIL_CLASS_NUMER_CHAR = 4;
	private final static int DETAIL_CLASS_ROMAN_NUMBER = 8;
	private final static int DETAIL_CLASS_LETTERS = 16;
	private final static int DETAIL_CLASS_ROMAN_NUMBER_CHAR = 32; 
	
	public final int clazz;
	public final String value;
	
	private int detailClazz;

	public Token(int clazz, String value) {
		if (value == null) throw new IllegalStateException("Illegal token value.");
		// A CLASS_OTHER token must hold exactly one character, as AddressTokenizer produces for
		// non-word characters.
		if (clazz == CLASS_OTHER && value.length() != 1) throw new IllegalStateException("Illegal token class-value combination (" + value + ").");
		this.clazz = clazz;
		this.value = value;
		this.detailClazz = getDetailedClass(value);
	}
	
	@Override
	public String toString() {
		return value + "(" + clazz + ")";
	}
	
	public final boolean isWordClass() {
		return clazz == CLASS_WORD;
	}
	
	public boolean isString() {
		return isWordClass() && ((detailClazz & DETAIL_CLASS_STRING) != 0);
	}
	
	public boolean isNumber() {
		return isWordClass() && ((detailClazz & DETAIL_CLASS_NUMBER) != 0);
	}
	
	public boolean isNumberChar() {
		return isWordClass() && ((detailClazz & DETAIL_CLASS_NUMER_CHAR) != 0);
	}
	
	public boolean isRomanNumber() {
		return isWordClass() && ((detailClazz & DETAIL_CLASS_ROMAN_NUMBER) != 0);
	}
	
	public boolean isRomanNumberChar() {
		return isWordClass() && ((detailClazz & DETAIL_CLASS_ROMAN_NUMBER_CHAR) != 0);
	}
	
	public boolean isLetters() {
		return isWordClass() && ((detailClazz & DETAIL_CLASS_LETTERS) != 0);
	}

	private static int getDetailedClass(String value) {
		int clazz = 0;
		// The early return makes a digit-only value a number and nothing else. The empty string
		// also ends here, because the digit loop finds nothing to reject.
		if (isTokenNumber_(value)) return DETAIL_CLASS_NUMBER;
		// For "XIV" the string, roman numeral, letters and roman-with-letter bits are set, but not
		// number-with-letter. This gives 1|8|16|32 = 57.
		if (isTokenString_(value)) clazz |= DETAIL_CLASS_STRING;
		if (isTokenNumberChar_(value)) clazz |= DETAIL_CLASS_NUMER_CHAR;
		if (isTokenRN_(value)) clazz |= DETAIL_CLASS_ROMAN_NUMBER;
		if (isLetters_(value)) clazz |= DETAIL_CLASS_LETTERS;
		if (isTokenRNC_(value)) clazz |= DETAIL_CLASS_ROMAN_NUMBER_CHAR;
		return clazz;
	}

	private final static String ENG_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; 
	 
	private static boolean isLetters_(String value) {
		char[] cc = value.toCharArray();
		for (int i=0; i<cc.length; i++) {
			if (!Character.isLetter(cc[i])) return false;
		}
		return true;
	}
	
	/**
	 * Requires every character to be a letter or digit, with letters outnumbering digits: "12ab"
	 * fails with two of each, and "1abc" passes.
	 */
	private static boolean isTokenString_(String value) {
		char[] array = value.toCharArray();
		int nLetters = 0;
		int nDigits = 0;
		for (int i = 0; i < array.length; i++) {
			if (Character.isLetter(array[i])) {
				nLetters++;
				continue;
			}
			if (Character.isDigit(array[i])) {
				nDigits++;
				continue;
			}
			return false;
		}
		if (nDigits >= nLetters) return false;
		return true;
	}

	private static boolean isTokenNumber_(String value) {
		char[] array = value.toCharArray();
		for (int i = 0; i < array.length; i++) {
			if (!Character.isDigit(array[i])) {
				return false;
			}
		}
		return true;
	}



	/**
	 * Requires at least two characters, all digits except the last, which must be an ASCII letter
	 * in either case: "12a" qualifies, while "12" and "a1" do not.
	 */
	private static boolean isTokenNumberChar_(String value) {
		if (value.length() < 2) return false;
		char[] array = value.toCharArray();
		for (int i = 0; i < array.length - 1; i++) {
			if (!Character.isDigit(array[i])) {
				return false;
			}
		}
		char lc = Character.toUpperCase(array[array.length-1]);
		return ('A' <= lc && lc <= 'Z');
	}
	
	/**
	 * Checks only that every character is a roman numeral letter, so "IIII" and "MIX" both pass.
	 */
	private static boolean isTokenRN_(String value) {
		if (value.length() == 0) return false;
		char[] number = value.toUpperCase().toCharArray();

		for (int i = 0; i < number.length; i++) {
			char c = number[i];
			if (c != 'I' && c != 'V' && c != 'X' && c != 'L' && c != 'C' && c != 'D' && c != 'M') {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Requires at least two characters: all but the last must be roman numeral letters, and the
	 * last, once upper-cased, must be one of A to Z, as in "IVa".
	 */
	private static boolean isTokenRNC_(String value) {
		if (value.length() <= 1) return false;
		char[] cc = value.toUpperCase().toCharArray();
		for (int i = 0; i < cc.length - 1; i++) {
			char c = cc[i];
			if (c != 'I' && c != 'V' && c != 'X' && c != 'L' && c != 'C' && c != 'D' && c != 'M') {
				return false;
			}
		}
		return ENG_LETTERS.indexOf(cc[cc.length-1]) >= 0;
	}
}
