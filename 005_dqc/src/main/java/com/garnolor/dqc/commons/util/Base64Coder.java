package com.garnolor.dqc.commons.util;

/**
 * new utils for base 64
 */
public class Base64Coder {

	/**
	 * detect, whether the string could be a b64coded string. In case of ambiguity, return true
	 * 
	 * @param code
	 *          the string to check
	 * @return <code>true</code> if it could be base 64 coded.
	 */
	public static boolean isBase64(String code) {
		// All whitespace is stripped first, so line-wrapped input is accepted. A null code throws
		// NullPointerException.
		code = code.replaceAll("\\s", "");

		int len = code.length();

		// Base64 text is always a multiple of 4 characters; len & 3 is len mod 4.
		if ((len & 3) != 0) {
			return false;
		}

		char[] chars = code.toCharArray();

		for (int i = 0; i < len; i++) {
			int x = b64int(chars[i]);
			// The value 64 stands for '=' and is only allowed in the last two positions; for
			// example in an 8-character string, '=' at index 6 or 7 passes, while earlier
			// positions fail.
			if (x < 0 || (x >= 64 && i + 2 < len)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * encode given data into a string, according to base 64 encoding.
	 * 
	 * @param bytes
	 *          given data (non-<code>null</code>)
	 * @return properly encoded string
	 */
	public static String encode(byte[] bytes) {
		int bits = 0;
		int mod = 0;

		// Capacity estimate only; the exact output length is 4 * ceil(n / 3), and StringBuilder
		// grows if needed.
		StringBuilder out = new StringBuilder((bytes.length * 4) / 3 + 2);
		for (byte b : bytes) {
			// Three bytes are packed into 24 bits, which b64char splits into four 6-bit groups.
			bits = (bits << 8) | (0xff & b);
			if (++mod >= 3) {
				out.append(b64char(bits >>> 18));
				out.append(b64char(bits >>> 12));
				out.append(b64char(bits >>> 6));
				out.append(b64char(bits));
				bits = 0;
				mod = 0;
			}
		}

		if (mod == 1) {
			// One leftover byte has 8 bits, emitted as 6 plus 2 bits shifted left by 4, then two
			// '=' padding characters.
			out.append(b64char(bits >>> 2));
			out.append(b64char(bits << 4));
			out.append("==");
		} else if (mod == 2) {
			// Two leftover bytes have 16 bits, emitted as 6+6+4 bits with the last group shifted
			// left by 2, then one '=' padding character.
			out.append(b64char(bits >>> 10));
			out.append(b64char(bits >>> 4));
			out.append(b64char(bits << 2));
			out.append('=');
		}

		return out.toString();
	}

	/**
	 * return 6-bits of input to be represented as a single encoded char
	 * 
	 * @param bits
	 *          data to be encoded
	 * @return appropriate base64-encoded char
	 */
	private static char b64char(int bits) {
		// Only the lowest 6 bits count, so callers may pass unmasked shifted values.
		bits = bits & 0x3f;

		if (bits < 26) {
			return (char) ('A' + bits);
		} else if (bits < 52) {
			return (char) ('a' + bits - 26);
		} else if (bits < 62) {
			return (char) ('0' + bits - 52);
		} else {
			return (bits == 62) ? '+' : '/';
		}
	}

	/**
	 * decode base 64 string to array of bytes. In case of any problems (uneven length, wrong characters), exception is
	 * thrown
	 * 
	 * @param code
	 *          code to be decoded.
	 * @return array of decoded bytes
	 */
	public static byte[] decode(String code) {
		code = code.replaceAll("\\s", "");
		int len = code.length();

		if ((len & 3) != 0) {
			throw new IllegalStateException("Cannot perform Base64 decoding, wrong size");
		}

		if (len == 0) {
			return new byte[0];
		}

		int pad = 0;
		// Only the final two characters are checked for '='; '=' elsewhere decodes as value 64 and
		// corrupts the bits instead of failing.
		if (code.charAt(len - 1) == '=') {
			pad++;
		}
		if (code.charAt(len - 2) == '=') {
			pad++;
		}

		// The buffer holds 3 bytes for every 4 characters; the padding bytes are dropped
		// afterwards, for example "QQ==" fills 3 bytes and returns 1.
		byte[] out = new byte[(code.length() * 3) / 4];

		int pos = 0;

		char[] chars = code.toCharArray();

		for (int i = 0; i < chars.length;) {
			int bits = b64byte(chars[i++]);
			bits = (bits << 6) | b64byte(chars[i++]);
			bits = (bits << 6) | b64byte(chars[i++]);
			bits = (bits << 6) | b64byte(chars[i++]);

			out[pos++] = (byte) ((bits >>> 16) & 0xff);
			out[pos++] = (byte) ((bits >>> 8) & 0xff);
			out[pos++] = (byte) (bits & 0xff);
		}

		if (pad > 0) {
			byte[] out2 = new byte[pos - pad];
			System.arraycopy(out, 0, out2, 0, out2.length);
			return out2;
		} else {
			return out;
		}
	}

	/**
	 * decoding Base64 string, with some lenient constraints. In particular, we ignore wrong characters, and ignore all
	 * characters, which are after first =.
	 * 
	 * @param code
	 *          the code to decode
	 * @return byte array of correctly decoded bytes.
	 */
	public static byte[] decodeLenient(String code) {

		code = code.replaceAll("\\s", "");
		int len = code.length();

		// Upper bound, because skipped or ignored characters only shrink the output.
		byte[] out = new byte[(len * 3) / 4];
		int pos = 0;

		char[] chars = code.toCharArray();

		int bs = 0;
		// bp counts the 6-bit groups read within the current quartet; bs holds the bits not yet
		// emitted.
		int bp = 0; // current substate

		for (int i = 0; i < chars.length; i++) {
			int b = b64int(chars[i]);
			// The first '=' ends decoding, and everything after it is ignored.
			if (b == 64) {
				break;
			} else if (b < 0) {
				continue;
			}

			switch (bp) {
				case 0:
					bs = b;
					bp++;
					break;
				case 1:
					// 6 carried bits plus the high 2 bits of b make a byte; the low 4 bits of b
					// are carried.
					out[pos++] = (byte) ((bs << 2) | (b >> 4));
					bs = b & 0xf;
					bp++;
					break;
				case 2:
					out[pos++] = (byte) ((bs << 4) | (b >> 2));
					bs = b & 0x3;
					bp++;
					break;
				case 3:
					out[pos++] = (byte) ((bs << 6) | b);
					// A trailing incomplete group of one character yields no byte; with 2 or 3
					// characters the partial bytes written so far are kept.
					bp = 0;
					break;
				default:
					break; // cannot happen
			}

		}

		if (pos == out.length) {
			return out;
		} else {
			byte[] out2 = new byte[pos];
			System.arraycopy(out, 0, out2, 0, out2.length);
			return out2;
		}
	}

	/**
	 * convert a b64 char into the normal byte
	 * 
	 * @param ch
	 *          character which has to be in the b64 coding scheme of A-Za-z0-9+/ and final = (padding)
	 * @return the value of the char, if the char is wrong, then exception is thrown.
	 */
	private static int b64byte(char ch) {
		int out = b64int(ch);

		if (out < 0) {
			throw new IllegalStateException("Cannot perform Base64 decoding, wrong char " + ch);
		}

		return out;
	}

	/**
	 * decode single integer encoded character (if it is a wrong character return -1)
	 * 
	 * @param ch
	 *          the character to decode
	 * @return numeric value of the character in the decoded array; less than zero on invalid characters, exactly 64 on
	 *         '=' character
	 */
	private static int b64int(char ch) {
		if (ch >= 'A' && ch <= 'Z') {
			return ch - 'A';
		} else if (ch >= 'a' && ch <= 'z') {
			return 26 + (ch - 'a');
		} else if (ch >= '0' && ch <= '9') {
			return 52 + (ch - '0');
		} else if (ch == '+') {
			return 62;
		} else if (ch == '/') {
			return 63;
		} else if (ch == '=') {
			return 64;
		} else {
			return -1;
		}
	}
}
