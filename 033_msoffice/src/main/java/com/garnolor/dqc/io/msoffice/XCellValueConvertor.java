package com.garnolor.dqc.io.msoffice;

import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility interface to convert in cell to other type.<br/>
 * For empty cell (no value) any convertion returns null.<br/>
 * Convertion to/from boolean: 
 * <code>
 * <ul>
 * 	<li>numeric -> <em>0=false</em>, <em>1=true</em>, otherwise null</li>
 *  <li>string -> <em>0|n|f|no|false</em>, <em>1|y|t|yes|true</em>, otherwise null</li>
 * </ul>
 * </code>
 * <p>
 * <pre>
 * Use for example:
 * <code>
 *		for (XCell cell : row.getCells()) {
 *			Integer result = XCellValueConvertor.INTEGER.convert(cell); 
 *			if (result == null) {
 *				//null = invalid value
 *			} else {
 *				//...
 *			}
 *		} 
 * </code>
 * </pre>
 */
public abstract class XCellValueConvertor<T> {
	/**
	 * Groups: 1 sign, 2 integer digits (plain, or grouped in threes by comma or space), 4 fraction
	 * after a dot, 5 exponent. For example, "1,234.5e2" matches with groups "", "1,234", ".5",
	 * "e2".
	 */
	private static final Pattern NUMBER_PATTERN = Pattern.compile("^([+-]?)(\\d+|\\d{1,3}([, ]\\d\\d\\d)*)(\\.\\d*)?(e[+-]?\\d+)?$", Pattern.CASE_INSENSITIVE);
	/**
	 * Upper bound on the absolute value, so Integer.MIN_VALUE itself is rejected by toInteger.
	 */
	private static final BigDecimal MAX_INTEGER = BigDecimal.valueOf(Integer.MAX_VALUE);

	/**
	 * Convertor to {@link String}. 
	 * Valid conversion:
	 * <ul>
	 * <li>string</li>
	 * <li>boolean -> toString</li>
	 * <li>number -> integer; if it's not integer, then BigDecimal.toString</li>
	 * <li>date -> formatted by {@link DateUtil#formatUsDate(Date)}</li>
	 * </ul>
	 */
	public static final XCellValueConvertor<String> STRING = new ConvertString();

	/**
	 * Convertor to {@link Integer} (value is format conform to {@link Integer#MIN_VALUE}..{@link Integer#MAX_VALUE}).
	 * Valid conversion:
	 * <ul>
	 * <li>string -> parse by {@link XCellValueConvertor#toInteger(String)}</li>
	 * <li>boolean -> 1 or 0</li>
	 * <li>number -> get as integer; if it's real number, then it's "as_integer(number)"</li>
	 * </ul>
	 */
	public static final XCellValueConvertor<Integer> INTEGER = new ConvertInteger();
	
	/**
	 * Convertor to {@link BigInteger} (no reason to set limits, big number = big number).
	 * Valid conversion:
	 * <ul>
	 * <li>string -> parse by {@link XCellValueConvertor#toLong(String)}</li>
	 * <li>boolean -> 1 or 0</li>
	 * <li>number -> get as long; if it's real number, then it's "as_long(number)"</li>
	 * </ul>
	 */
	public static final XCellValueConvertor<BigInteger> LONG = new ConvertLong();
	
	/**
	 * Convertor to {@link BigDecimal} (if it's bigger or smaller (e-) then java double, then we lost precision).
	 * Valid conversion:
	 * <ul>
	 * <li>string -> parse by {@link XCellValueConvertor#toFloat(String)}</li>
	 * <li>boolean -> 1 or 0</li>
	 * <li>number -> get as BigDecimal</li>
	 * </ul>
	 */
	public static final XCellValueConvertor<BigDecimal> FLOAT = new ConvertFloat();
	
	/**
	 * Convertor to {@link Boolean}.
	 * Valid conversion:
	 * <ul>
	 * <li>string -> parse by {@link XCellValueConvertor#toBoolean(String)}</li>
	 * <li>boolean -> get as is</li>
	 * <li>number -> for "1" by {@link Boolean#TRUE}, for "0" by {@link Boolean#FALSE}, otherwise <code>null</code>.</li>
	 * <li>time -> null</li>
	 * </ul>
	 */
	public static final XCellValueConvertor<Boolean> BOOLEAN = new ConvertBoolean();
	
	/**
	 * Convertor to {@link Date}.
	 * Valid conversion:
	 * <ul>
	 * <li>string -> parse by {@link DateUtil#parseUsDate(String)}</li>
	 * <li>date -> as is</li>
	 * <li>number -> as moment</li>
	 * <li>boolean -> null</li>
	 * </ul>
	 */
	public static final XCellValueConvertor<Date> DAY = new ConvertDay();

	/**
	 * Convertor to {@link Date} (date and time).
	 * Valid conversion:
	 * <ul>
	 * <li>string -> parse by {@link DateUtil#parseUsDate(String)}</li>
	 * <li>date -> as is</li>
	 * <li>number -> as moment</li>
	 * <li>boolean -> null</li>
	 * </ul>
	 */
	public static final XCellValueConvertor<Date> DATETIME = new ConvertDatetime();
	
	/**
	 * Convert any sheet's cell to value, that we can have.
	 * @param cell cell, if we have
	 * @return value or null, when cell is null, unknown, error or empty.
	 */
	public T convert(XCell cell) {
		if (cell == null) {
			return null;
		}
		XCellType type = cell.getType();
		switch (type) {
		case EMPTY:
		case ERROR:
		case UNKNOWN:
			return null;
		default:
			// Subclasses receive only NUMERIC, STRING, BOOL or DATETIME values.
			return convertImpl(type, cell.getValue());
		}
	}

	protected abstract T convertImpl(XCellType type, Object value);
	
	/**
	 * Convert string to integer. Only whole numbers within the integer range are accepted, otherwise null.
	 */
	private static Integer toInteger(String s) {
		BigDecimal bd = getValue(s);
		// A value such as "1.0" has scale 1 and is rejected, but "1e2" is accepted as 100.
		return bd == null || bd.scale() > 0 || bd.abs().compareTo(MAX_INTEGER) > 0 ? null : new Integer(bd.intValue());
	}
	
	private static BigInteger toLong(String s) {
		// we accept a decimal number if and only if it has no decimal places
		BigDecimal bd = getValue(s);
		// Scale 0 or less accepts exponent forms; "12e3" gives 12000.
		return bd == null || bd.scale() > 0 ? null : bd.toBigInteger();
	}
	
	private static BigDecimal toFloat(String s) {
		return getValue(s);
	}

	private static Boolean toBoolean(String s) {
		s = StringUtil.trimToNull(s);
		if (s == null) {
			return null;
		} else if (s.length() == 1) {
			// Positions 0-2 are false letters and 3-5 true ones; for example, 'y' is at index 4,
			// which gives true.
			int index = "0nf1yt".indexOf(Character.toLowerCase(s.charAt(0)));
			return index < 0 ? null : index >= 3;
		} else if ("yes".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s)) {
			return Boolean.TRUE;
		} else if ("no".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
			return Boolean.FALSE;
		} else {
			return null;
		}
	}

	private static Boolean toBoolean(double d) {
		if (d == 1d){
			return Boolean.TRUE;
		} else if (d == 0d){
			return Boolean.FALSE;
		} else {
			return null;
		}		
	}

	/**
	 * Get decimal value from string. Allow whitening (leading/trailing), 
	 * thousands separator or space, decimal-dot or decimal-comma (depends).
	 * @param s string, if any
	 * @return decimal or null
	 */
	private static BigDecimal getValue(String s) {
		s = StringUtil.trimToNull(s);
		if (s == null) {
			return null;
		}
		BigDecimal out = getValue0(s); 
		// The second try swaps dot and comma, so "1.234,5" becomes "1,234.5" and parses as 1234.5.
		// When the string has neither, replaceDelims returns null and so does this method.
		return out == null ? getValue0(replaceDelims(s)) : out;
	}
	
	/**
	 * Parse a number with optional sign, thousands separators (comma or space),
	 * decimal dot and exponent.
	 * @param s string, if any
	 * @return decimal or null
	 */
	private static BigDecimal getValue0(String s) {
		if (s == null) {
			return null;
		}
		Matcher m = NUMBER_PATTERN.matcher(s);
		if (m.matches()) {
			FastStringBuffer fsb = new FastStringBuffer();
			fsb.append(m.group(1));
			// Separators are dropped, so "1 234" becomes "1234".
			appendDigits(fsb, m.group(2));
			if (m.group(4) != null) {
				fsb.append(m.group(4));
			}
			if (m.group(5) != null) {
				fsb.append(m.group(5));
			}
			// The fraction and exponent are kept in their matched form; BigDecimal accepts a
			// trailing dot such as "5.".
			return new BigDecimal(fsb.toString());
		} else {
			return null;
		}
	}

	/**
	 * Replace thousand-separator to decimal-separator and vice-versa.
	 * @param s current string
	 * @return replaced string, when we set delimiter, otherwise null
	 */
	private static String replaceDelims(String s) {
		FastStringBuffer fsb = new FastStringBuffer(s.length());
		boolean has = false;
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			if (c == '.') {
				has = true;
				fsb.append(',');
			} else if (c == ',') {
				has = true;
				fsb.append('.');
			} else {
				fsb.append(c);				
			}
		}
		return has ? fsb.toString() : null;
	}

	private static void appendDigits(FastStringBuffer fsb, String s) {
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isDigit(c)) {
				fsb.append(c);
			}
		}
	}
	
	private static String doubleToString(double val) {
		// Integral values print without a fraction; for example, 3.0 gives "3" and 1e12 gives
		// "1000000000000".
		if (Math.floor(val) == val) { //integral number
			if (val <= Integer.MAX_VALUE && val >= Integer.MIN_VALUE) {
				return Integer.toString((int)val);
			} else {
				return BigDecimal.valueOf(val).toBigInteger().toString();
			}
		} else {
			return BigDecimal.valueOf(val).toString();
		}
	}
	
	private static class ConvertString extends XCellValueConvertor<String> {

		@Override
		protected String convertImpl(XCellType type, Object value) {
			switch (type) {
			case STRING:
				return (String) value;
			case NUMERIC:
				return doubleToString(((Double)value).doubleValue());
			case BOOL:
				return ((Boolean)value).toString();
			case DATETIME:
				return DateUtil.formatUsDate((Date) value);
			default:
				return null;
			}
		}
		
	}
	
	private static class ConvertInteger extends XCellValueConvertor<Integer> {

		@Override
		protected Integer convertImpl(XCellType type, Object value) {
			switch (type) {
			case STRING:
				return toInteger((String) value);
			case NUMERIC:
				// The narrowing cast truncates toward zero and clamps values outside the int
				// range, unlike string input, which yields null.
				return ((Double)value).intValue();
			case BOOL:
				return ((Boolean)value).booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0);
			default:
				return null;
			}
		}
	}
	
	private static class ConvertLong extends XCellValueConvertor<BigInteger> {

		@Override
		protected BigInteger convertImpl(XCellType type, Object value) {
			switch (type) {
			case STRING:
				return toLong((String) value);
			case NUMERIC:
				// Fractions are truncated; for example, 2.9 gives 2.
				return BigDecimal.valueOf(((Double)value).doubleValue()).toBigInteger();
			case BOOL:
				return ((Boolean)value).booleanValue() ? BigInteger.ONE : BigInteger.ZERO;
			default:
				return null;
			}
		}
	}
	
	private static class ConvertFloat extends XCellValueConvertor<BigDecimal> {

		@Override
		protected BigDecimal convertImpl(XCellType type, Object value) {
			switch (type) {
			case STRING:
				return toFloat((String) value);
			case NUMERIC:
				return BigDecimal.valueOf(((Double)value).doubleValue());
			case BOOL:
				return ((Boolean)value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
			default:
				return null;
			}
		}
	}
	
	private static class ConvertBoolean extends XCellValueConvertor<Boolean> {

		@Override
		protected Boolean convertImpl(XCellType type, Object value) {
			switch (type) {
			case STRING:
				return toBoolean((String) value);
			case NUMERIC:
				return toBoolean(((Double)value).doubleValue());
			case BOOL:
				return (Boolean)value;
			default:
				return null;
			}
		} 
	}
	
	private static class ConvertDay extends XCellValueConvertor<Date> {

		@Override
		protected Date convertImpl(XCellType type, Object value) {
			switch (type) {
			case STRING:
				return DateUtil.parseUsDate((String) value);
			// A NUMERIC cell is taken as a date serial number, the same conversion the reader
			// applies to cells with a date style.
			case NUMERIC:
				return ExcelUtil.getJavaDate(((Double) value).doubleValue());
			case DATETIME:
				return (Date) value;
			default:
				return null;
			}
		}
		
	}
	
	private static class ConvertDatetime extends XCellValueConvertor<Date> {

		/**
		 * Same as ConvertDay; no time part is removed there either.
		 */
		@Override
		protected Date convertImpl(XCellType type, Object value) {
			switch (type) {
			case STRING:
				return DateUtil.parseUsDate((String) value);
			case NUMERIC:
				return ExcelUtil.getJavaDate(((Double) value).doubleValue());
			case DATETIME:
				return (Date) value;
			default:
				return null;
			}
		}
		
	}
}
