package com.garnolor.dqc.web.console;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;

/**
 * Utility class to escape a single path element for the Web Console.
 * Note that this escaping doesn't apply to multiple-level path.
 */
public class PathElementEscaper {

	/** Special characters that are not escaped */
	private static final String SPEC_CHARS = "_-.";
	/** Escapement character */
	private static final char ESCAPER_CHAR = '!';
	/** Escaped char length */
	private static final int ESCAPE_SIZE = 5;

	/** Zero padding indexed by hex length minus one */
	private static final String[] ZERO_PREFIXES = {"000", "00", "0", ""};

	/**
	 * Check if char is "simple". Simple is char the 0-9, a-z, A-Z and 'SPEC_CHARS'.
	 * @param c char to check
	 * @return <code>true</code> when char is simple, <code>false</code> otherwise
	 */
	private static boolean isSimple(char c) {
		// Only ASCII letters, digits and SPEC_CHARS pass through, so the escape character '!'
		// itself is always escaped and decoding stays unambiguous.
		return ((c >= 'a') && (c <= 'z'))
				|| ((c >= 'A') && (c <= 'Z'))
				|| ((c >= '0') && (c <= '9'))
				|| (SPEC_CHARS.indexOf(c) >= 0);
	}

	/**
	 * Escape one char to special string representation
	 * @param c char to escape
	 * @return escaped string
	 */
	private static String escapeChar(char c) {
		// Integer.toHexString gives 1 to 4 digits for a char, so the zero prefix pads it to
		// exactly four; for example, a space (0x20) becomes "!0020", which matches ESCAPE_SIZE of
		// 5.
		String hs = Integer.toHexString(c);
		return ESCAPER_CHAR + ZERO_PREFIXES[hs.length() - 1] + hs;
	}

	/**
	 * Evaluate escaped sequence to char
	 * @param s sequence to evaluate
	 * @return char found
	 */
	private static char unescapeSequence(String s) {
		if (s.charAt(0) != ESCAPER_CHAR) {
			throw new IllegalArgumentException("sequence does not start with escape character");
		}

		// The four hex digits after the escape character are parsed as base 16; a non-hex digit
		// makes valueOf throw NumberFormatException.
		Integer in = Integer.valueOf(s.substring(1), 16);
		return (char) in.intValue();
	}

	/**
	 * Public accessor for escaping elements
	 * @param element element to escape
	 * @return escaped element
	 */
	public static String escapeElement(String element) {

		AssertUtil.assertNotNull(element, "attempt to escape null string");
		FastStringBuffer fs = new FastStringBuffer();
		char[] chars = element.toCharArray();

		for( int i = 0; i < chars.length; i++ ) {
			if (isSimple(chars[i])) {
				fs.append(chars[i]);
			}
			else {
				fs.append(escapeChar(chars[i]));
			}
		}

		return fs.toString();
	}

	/**
	 * Public accessor for unescaping elements
	 * @param element element to unescape
	 * @return unescaped element
	 */
	public static String unescapeElement(String element) {

		AssertUtil.assertNotNull(element, "attempt to unescape null string");
		FastStringBuffer fs = new FastStringBuffer();

		char[] chars = element.toCharArray();

		for (int i = 0; i < chars.length; ) {
			if (chars[i] == ESCAPER_CHAR) {
				// Every escape is read as exactly ESCAPE_SIZE chars; a '!' within the last four
				// chars of the input makes substring throw StringIndexOutOfBoundsException.
				String test = element.substring(i, i + ESCAPE_SIZE);
				fs.append(unescapeSequence(test));
				i += ESCAPE_SIZE;
			}
			else {
				fs.append(chars[i]);
				i++;
			}
		}

		return fs.toString();
	}

}
