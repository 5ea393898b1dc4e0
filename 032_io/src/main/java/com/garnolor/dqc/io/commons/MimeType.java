package com.garnolor.dqc.io.commons;

import java.util.Map;
import java.util.TreeMap;

/**
 * Simple MimeType implementation.
 * It does not support all features. It parses only <code>type "/" subtype *( ";" parameter )</code>.<br>
 * Does not support commnets
 */
public class MimeType {

	private final String type;
	private final String subType;
	private String params;
	private final Map<String, String> paramMap;

	/**
	 * Creates MimeType
	 * 
	 * @param mimeType
	 *            mimeType in external form, eq: {@code text/plain;charset=utf-8}
	 * @throws IllegalArgumentException
	 *             if {@code mimeType} is malformed.
	 */
	public MimeType(String mimeType) {
		final MimeParser parser = new MimeParser(mimeType);

		// parse type
		type = parser.parseToken();
		// A blank string, or one starting with a special char such as ';', gives no token and is
		// rejected.
		if (type == null) {
			// no type
			throw new IllegalArgumentException("Cannot parse '" + mimeType + "' mime type");
		}

		// parse subtype, * can be in subtype
		if (parser.parseChar('/')) {
			subType = parser.parseToken();
		} else {
			// A missing "/subtype" is accepted, so "text" parses with an empty subtype and prints
			// as "text/".
			subType = "";
		}

		// parse params
		paramMap = new TreeMap<>();
		// Each turn consumes one "; name[=value]" part until input ends; any other trailing text
		// throws.
		while (true) {
			// skip whitespaces
			parser.skipWhitespace();
			// if at end - end
			if (parser.isEnd())
				break;
			// there is some unparsed string but it must begin with ';' otherwise it is error.
			if (!parser.parseChar(';'))
				throw new IllegalArgumentException(
						"Cannot parse '" + mimeType + "' mime type. Unparsed String: '" + parser.getUnparsedString() + "'");
			// first parameter is params, rest is trash
			if (params == null)
				params = parser.getUnparsedString();
			// Params keeps the raw text after the first ';', for example "charset=utf-8" from
			// "text/plain;charset=utf-8".
			parser.skipWhitespace();
			// parse name of parameter
			String paramName = parser.parseToken();
			if (paramName == null)
				throw new IllegalArgumentException(
						"Cannot parse '" + mimeType + "' mime type. Unparsed String: '" + parser.getUnparsedString() + "'");
			// A parameter written without '=' is stored with a null value and printed as its name
			// alone.
			String paramValue = null;
			parser.skipWhitespace();
			// parse value of parameter if any.
			if (parser.parseChar('=')) {
				parser.skipWhitespace();
				paramValue = parser.parseToken();
				// A plain token is tried first; a quoted string is the fallback, and having
				// neither is an error.
				if (paramValue == null)
					paramValue = parser.parseQuotedString();
				if (paramValue == null)
					throw new IllegalArgumentException(
							"Cannot parse '" + mimeType + "' mime type. Unparsed String: '" + parser.getUnparsedString() + "'");
				// TODO support other parameters (eg. q)
			}
			// add parsed parameter
			paramMap.put(paramName, paramValue);
		}
	}

	/**
	 * A null argument matches any value; comparison ignores case, so ("TEXT", null) matches
	 * "text/html".
	 */
	public boolean isOfType(String type, String subType) {
		if (type != null) {
			if (!type.equalsIgnoreCase(this.type))
				return false;
		}
		if (subType != null) {
			if (!subType.equalsIgnoreCase(this.subType))
				return false;
		}
		return true;
	}

	public String getSubType() {
		return subType;
	}

	public String getType() {
		return type;
	}

	public String getParams() {
		return params;
	}

	public String getParam(String name) {
		// Map keys are stored as they appear in the input while lookup lowercases the name, so
		// only names already in lowercase in the input will match.
		return paramMap.get(name.toLowerCase());
	}

	@Override
	public String toString() {
		return toExternalForm();
	}

	/**
	 * Returns mimetype in external format.
	 * 
	 * @return mimetype with its parameters, quoted where needed
	 */
	public String toExternalForm() {
		StringBuilder out = new StringBuilder();
		out.append(type).append("/").append(subType);
		// TreeMap order means parameters print sorted by name, not in input order.
		if (paramMap.size() > 0) {
			for (Map.Entry<String, String> param : paramMap.entrySet()) {
				out.append("; ");
				out.append(param.getKey());
				if (param.getValue() != null) {
					String value = param.getValue();
					// Values holding controls, spaces, non-ASCII or separators are quoted, with
					// '"', '\\' and CR escaped by a backslash.
					if (!containsSpecialChar(value)) {
						out.append("=").append(value);
					} else {
						out.append("=\"");
						for (int i = 0; i < value.length(); i++) {
							char ch = value.charAt(i);
							if (ch == '"' || ch == '\\' || ch == '\r')
								out.append('\\');
							out.append(ch);
						}
						out.append("\"");
					}
				}
			}
		}
		return out.toString();
	}

	private boolean containsSpecialChar(String value) {
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch <= 32 || ch >= 127)
				return true;
			if (OUTPUT_SPECIAL_CHARS.indexOf(ch) != -1)
				return true;
		}
		return false;
	}

	private static final String INPUT_SPECIAL_CHARS = "()<>@,;:\\\"/[]?=";
	/**
	 * The output set adds '.', '{' and '}' to the input set, so values such as "1.0" are quoted on
	 * output although they parse unquoted.
	 */
	private static final String OUTPUT_SPECIAL_CHARS = "()<>@,;:\\\"/[]?.={}";

	private static class MimeParser {
		private final String mimeType;
		private final int length;
		private int pos = 0;

		public MimeParser(String mimeType) {
			this.mimeType = mimeType;
			this.length = mimeType.length();
		}

		public String getUnparsedString() {
			return mimeType.substring(pos);
		}

		public void skipWhitespace() {
			while (pos < length) {
				char ch = mimeType.charAt(pos);
				if (!Character.isSpaceChar(ch)) {
					return;
				}
				pos++;
			}
			return;
		}

		public boolean isEnd() {
			return pos >= length;
		}

		public boolean parseChar(char ch) {
			if (pos < length && ch == mimeType.charAt(pos)) {
				pos++;
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Reads the longest run of visible ASCII that holds no separator; on an empty run pos is
		 * restored and null returned.
		 */
		public String parseToken() {
			int savedPos = pos;

			StringBuilder out = new StringBuilder();
			while (pos < length) {
				char ch = mimeType.charAt(pos++);
				// Space, controls and non-ASCII end a token; pos is stepped back so the char stays
				// unread.
				if (ch <= 32 || ch >= 127) {
					// no token
					pos--;
					break;
				}
				if (INPUT_SPECIAL_CHARS.indexOf(ch) != -1) {
					// no token
					pos--;
					break;
				}
				out.append(ch);
			}

			if (out.length() > 0) {
				return out.toString();
			}

			// return position
			pos = savedPos;
			return null;
		}

		/**
		 * Returns the unescaped content between quotes; with no closing quote it resets pos and
		 * returns null.
		 */
		public String parseQuotedString() {
			if (pos >= length || mimeType.charAt(pos) != '\"') {
				return null;
			}

			int savedPos = pos;

			pos++;

			StringBuilder out = new StringBuilder();
			boolean escape = false;
			while (pos < length) {
				char ch = mimeType.charAt(pos++);
				if (escape) {
					out.append(ch);
					escape = false;
					continue;
				}
				if (ch == '\\') {
					// escape
					escape = true;
					continue;
				}
				if (ch == '\"') {
					// end quotation ; parsed
					return out.toString();
				}

				// A bare CR throws at once instead of returning null, so the caller's generic
				// error is never reached.
				if (ch == '\r') {
					throw new IllegalArgumentException("CR is not allowed in quoted-string without escaping");
				}
				out.append(ch);
			}
			pos = savedPos;
			// EOL without last quotation mark
			return null;
		}

	}

}
