/*
 * Undoes LDAP string escaping: surrounding quotes are dropped, a backslash before a special
 * character yields that character, and backslash-hex pairs become bytes decoded as UTF-8;
 * malformed input comes back unchanged.
 */
package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.UnsupportedEncodingException;

public class LdapUtil {
	public static String deescapeLdapString(String str) {
		if (str == null) {
			return str;
		}

		String innerStr = StringUtil.removeSurroundingChars(str, '"');
		if (innerStr != str) { // in this case '"' characters were removed
			return deescapeLdap(innerStr);
		}
		else {
			return deescapeLdap(str);
		}
	}

	private static String deescapeLdap(String str) {
		if (str == null) {
			return null;
		}

		StringBuilder buf = new StringBuilder();
		boolean escaped = false;
		// Consecutive hex pairs collect here and are decoded together, so "\C3\A9" becomes the
		// single character "é".
		StringBuilder hBuf = new StringBuilder();
		String hex = "";

		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (escaped) {
				if (isSpecial(c)) {
					// A special character after a single hex digit is malformed.
					if (hex.length() > 0) {
						return str;
					}
					// Pending bytes are decoded before the literal is appended, so the output
					// keeps the input order.
					flushHex(buf, hBuf);
					buf.append(c);
					escaped = false;
				}
				else if (isHexDigit(c)) {
					hex += c;
					if (hex.length() == 2) {
						hBuf.append(hex);
						hex = "";
						// Each byte needs its own backslash, so the escape ends after two digits.
						escaped = false;
					}
				}
				else {
					return str;
				}
			}
			else if (c == '\\') {
				escaped = true;
			}
			else {
				flushHex(buf, hBuf);
				buf.append(c);
			}
		}
		flushHex(buf, hBuf);
		// A trailing backslash or a lone hex digit leaves the input unchanged.
		if (escaped) {
			return str;
		}

		return buf.toString();
	}

	private static boolean isSpecial(char c) {
		return (c == ',' || c == '+' || c == '"' || c == '\\' || c == '<' || c == '>' || c == ';' || c == '=' || c == '#'
				|| c == '/' || c == ' ');
	}

	private static boolean isHexDigit(char c) {
		// Upper-casing lets the lower-case digits a to f count too.
		c = Character.toUpperCase(c);
		return (('0' <= c && c <= '9') || ('A' <= c && c <= 'F'));
	}

	private static void flushHex(StringBuilder buf, StringBuilder hex) {
		if (hex.length() == 0) {
			return;
		}
		buf.append(fromHex(hex.toString()));
		hex.setLength(0);
	}

	private static String fromHex(String hex) {
		try {
			return new String(StringUtil.fromHex(hex), "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new WrappingRuntimeException(e);
		}
	}
}
