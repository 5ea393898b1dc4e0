package com.garnolor.dqc.tasks.addresses.ruian.tools;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * <p>
 * General name/path related utility functions.
 * </p>
 */
public class NamingUtil {

	/**
	 * Date formatter for template "yyyyMMdd". Thread safe.
	 */
	public static final ThreadSafeSimpleDateFormat DF_YYYYMMDD = new ThreadSafeSimpleDateFormat("yyyyMMdd");
	/**
	 * Date formatter for template "yyyy-MM-dd". Thread safe.
	 */
	public static final ThreadSafeSimpleDateFormat DF_YYYY_MM_DD = new ThreadSafeSimpleDateFormat("yyyy-MM-dd");
	/**
	 * Date formatter for template "yyyy-MM-dd HH:mm:ss". Thread safe.
	 */
	public static final ThreadSafeSimpleDateFormat DF_YMD_HMS = new ThreadSafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Matches names like "20240101_OB_123456_UXXX.xml": eight date digits, OB or ST, an optional
	 * six-digit code, then U or Z plus three more characters and an extension.
	 */
	private static final Pattern PAT_RUIAN_FILE = Pattern.compile("[0-9]{8}_(OB|ST)(_[0-9]{6})?_[UZ]...\\..+");
	/**
	 * For OB files the six-digit code is mandatory; for ST files it must be absent.
	 */
	private static final Pattern PAT_OB_FILES = Pattern.compile("[0-9]{8}_OB_[0-9]{6}_[UZ]...\\..+");
	private static final Pattern PAT_ST_FILES = Pattern.compile("[0-9]{8}_ST_[UZ]...\\..+");
	/**
	 * Update and snapshot files differ only in the Z or U letter; the type part may be any two
	 * characters here, not just OB or ST.
	 */
	private static final Pattern PAT_FILE_UPDATE = Pattern.compile("[0-9]{8}_..(_[0-9]{6})?_Z...\\..+");
	private static final Pattern PAT_FILE_SNAPSHOT = Pattern.compile("[0-9]{8}_..(_[0-9]{6})?_U...\\..+");
	/**
	 * Historical files carry H as the third character of the four-character block after the final
	 * underscore.
	 */
	private static final Pattern PAT_HISTORICAL = Pattern.compile("[0-9]{8}_..(_[0-9]{6})?_..H.\\..+");

	/**
	 * Return table (e.g. PSC) from "attribute", e.g. PSC.STAT
	 *
	 * @param text attr name in form "table.column" e.g. "PSC.STAT", typically attr name from incoming UIR-ADR.CSV
	 * @return table name; null if not parsed
	 */
	public static String getTable(String text) {
		if (text == null)
			return null;
		// Splits at the first dot, so "A.B.C" gives table "A" and column "B.C".
		int pos = text.indexOf('.');
		if (pos < 0)
			return null;
		return text.substring(0, pos);
	}

	/**
	 * Return column (e.g. STAT) from "attribute", e.g. PSC.STAT
	 *
	 * @param text attr name in form "table.column" e.g. "PSC.STAT", typically attr name from incoming UIR-ADR.CSV
	 * @return column name if dot is preset; whole parameter otherwise
	 */
	public static String getColumn(String text) {
		if (text == null)
			return null;
		int pos = text.indexOf('.');
		if (pos < 0)
			return text;
		return text.substring(pos + 1);
	}

	/**
	 * Returns "Section" from path, in ini'ish paths.
	 *
	 * @param path input path
	 * @return Section in local notation; null if path is null
	 */
	public static final String getBlockName(String path) {
		if (path == null)
			return null;
		String[] parts = StringUtil.split(path, '/');
		// Paths are expected to start with a separator, so parts[0] is the empty leading piece and
		// the block name is parts[1]; this assumes the splitter keeps empty pieces.
		AssertUtil.assertTrue(parts.length >= 2, "CODE: invalid path - not validated?");
		String blockName = parts[1];
		// block == "block" or "XYZ:block"; return "block"
		int pos = blockName.indexOf(':');
		if (pos >= 0)
			blockName = blockName.substring(pos + 1);
		return blockName;
	}

	/**
	 * Returns "Entity" from path, in ini'ish paths.
	 *
	 * @param path input path
	 * @return Entity in local notation; null if path is null
	 */
	public static final String getEntityName(String path) {
		if (path == null)
			return null;
		String[] parts = StringUtil.split(path, '/');
		// Needs at least three parts: leading piece, block and entity.
		AssertUtil.assertTrue(parts.length >= 3, "CODE: invalid path - not validated?");
		String blockName = parts[2];
		// es == "es" or "XYZ:es"; return "es"
		int pos = blockName.indexOf(':');
		if (pos >= 0)
			blockName = blockName.substring(pos + 1);
		return blockName;
	}

	/**
	 * Returns local name, if namespace is set, or original full name.
	 *
	 * @param fullName qualified name - e.g. Location:Address, or just Address
	 * @return local name; null if the colon is the first or last character
	 */
	public static String getLocalName(String fullName) {
		// Throws on a null argument, unlike the other getters here; only the first colon counts,
		// so "a:b:c" gives "b:c".
		int pos = fullName.indexOf(':');
		if (pos < 0)
			return fullName;
		if (pos == 0 || pos == fullName.length() - 1)
			return null;
		return fullName.substring(pos + 1);
	}

	/**
	 * Returns Filename from path. Returns trivial part after last slash.
	 *
	 * @param path a file path
	 * @return filename
	 */
	public static String getFilename(String path) {
		if (path == null)
			return null;
		// Backslashes become slashes first, so Windows and Unix paths split the same way.
		path = path.replace("\\", "/"); // normalize Windows separators
		int pos = path.lastIndexOf('/');
		if (pos < 0)
			return path;
		return path.substring(pos + 1);
	}

	/**
	 * Extracts the date of a RUIAN file from the filename. If the path does not represent a RUIAN file, null is returned.
	 *
	 * @param path the file path
	 * @return the file's date, or null if the path is null or does not correspond to a RUIAN file
	 */
	public static Date getDateFromPath(String path) {
		try {
			String name = getFilename(path);
			// The null check on path comes after getFilename, which already returns null for null;
			// isRuianFile is never reached with null.
			if (path == null || !isRuianFile(name)) return null;
			// The first 8 characters are the yyyyMMdd date guaranteed by the regex, e.g.
			// "20240131" gives 31 January 2024.
			final String strDate = name.substring(0, 8);
			return DF_YYYYMMDD.parse(strDate);

		} catch (ParseException e) {
			// A name that matches the pattern but holds a date the formatter cannot parse is
			// reported as an unchecked error.
			throw new IllegalStateException("Cannot parse file date", e);
		}
	}

	/**
	 * Formats date.
	 *
	 * @param date date to format; might be null
	 * @param fmt  formatter
	 * @param noVal return value if date is null
	 *
	 * @return formatted date
	 */
	public static String formatDate(final Date date, final DateFormat fmt, final String noVal) {
		if (date == null) return noVal;
		return fmt.format(date);
	}

	/**
	 * Tests filename - regex match: [0-9]{8}_(OB|ST)(_[0-9]{6})?_[UZ]...\..+
	 * Note that this does not check for content compliance
	 *
	 * @param name various
	 * @return true if matching
	 */
	public static boolean isRuianFile(final String name) {
		// Throws on a null name; use matches(), so the whole name must fit the pattern.
		return PAT_RUIAN_FILE.matcher(name).matches();
	}

	/**
	 * Tests filename - regex match: [0-9]{8}_..(_[0-9]{6})?_Z...\..+
	 *
	 * @param name various
	 * @return true if matching
	 */
	public static boolean isUpdateFile(final String name) {
		return PAT_FILE_UPDATE.matcher(name).matches();
	}

	/**
	 * Tests filename - regex match: [0-9]{8}_..(_[0-9]{6})?_U...\..+
	 *
	 * @param name various
	 * @return true if matching
	 */
	public static boolean isSnapshotFile(final String name) {
		return PAT_FILE_SNAPSHOT.matcher(name).matches();
	}

	/**
	 * Tests file type - regex match: [0-9]{8}_ST_[UZ]...\..+
	 *
	 * @param name various
	 * @return true if matching
	 */
	public static boolean isStateLevelFile(final String name) {
		return PAT_ST_FILES.matcher(name).matches();
	}

	/**
	 * Tests file type - regex match: [0-9]{8}_OB_[0-9]{6}_[UZ]...\..+
	 *
	 * @param name various
	 * @return true if matching
	 */
	public static boolean isCityLevelFile(final String name) {
		return PAT_OB_FILES.matcher(name).matches();
	}

	/**
	 * Tests filename - regex match: [0-9]{8}_..(_[0-9]{6})?_..H.\..+
	 *
	 * @param name various
	 * @return true if matching
	 */
	public static boolean isHistorical(final String name) {
		return PAT_HISTORICAL.matcher(name).matches();
	}
}
