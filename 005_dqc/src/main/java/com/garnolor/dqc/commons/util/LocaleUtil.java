package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.ibm.icu.text.Collator;
import com.ibm.icu.text.RawCollationKey;
import com.ibm.icu.util.VersionInfo;

import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Utility function for locales.
 *
 */
public class LocaleUtil {
	/**
	 * Standard locale name for C locale.
	 */
	public static final String C_LOCALE_NAME = "C"; //$NON-NLS-1$

	/**
	 * Standard locale.
	 */
	public static final Locale C_LOCALE = getLocale(C_LOCALE_NAME);

	/**
	 * Collator for interpreting C-locale text.
	 */
	public static final Collator C_COLLATOR = new CCollator();

	/**
	 * Old java.text.Collator for interpreting C-locale text.
	 */
	public static final java.text.Collator C_OLD_JAVA_SUN_COLLATOR = new COldJavaSunCollator();


	/**
	 * Get locale for the specified locale name.
	 * @param localeName the locale to parse, formatted either as {@link Locale} or ICU (e.g., xx_YY or xx-YY).
	 * @return resolved locale, or null if localeName is null
	 * @throws IllegalStateException if the locale name is not parsable
	 */
	public static Locale getLocale(String localeName) {
		Locale locale = getLocaleSafe(localeName);
		if (locale == null && localeName != null) {
			throw new IllegalStateException("Invalid locale specified: '" + localeName + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return locale;
	}

	/**
	 * Get locale for the specified locale name.
	 * @param localeName the locale to parse, formatted either as {@link Locale} or ICU (e.g., xx_YY or xx-YY).
	 * @return resolved locale or null if not parsable
	 */
	public static Locale getLocaleSafe(String localeName) {
		if (localeName == null) return null;
		char splitChar = '_';
		// Hyphen is used only when it is not the first character; otherwise the split is on
		// underscore.
		if (localeName.indexOf('-') > 0)
			splitChar = '-';
		String[] parts = StringUtil.split(localeName, splitChar);
		// Zero or more than three parts is treated as unparsable.
		switch (parts.length) {
		case 1:
			return new Locale(parts[0]);
		case 2:
			return new Locale(parts[0], parts[1]);
		case 3:
			return new Locale(parts[0], parts[1], parts[2]);
		default:
			return null;
		}
	}


	/**
	 * Check that the locale can be parsed, and is valid.
	 * @param localeName locale-specifying string
	 * @return returns <code>true</code> if locale is available, or <code>false</code> otherwise.
	 * @see Locale
	 * @throws NullPointerException if locale is <code>null</code>
	 */
	public static boolean isAvailable(String localeName) {
		if (localeName == null) {
			throw new NullPointerException("Locale name must not be null."); //$NON-NLS-1$
		}
		Locale ql = getLocaleSafe(localeName);
		if (ql == null) {
			return false;
		}
		// handle non-portable locales
		if (ql.equals(C_LOCALE) || ql.equals(Locale.US)) {
			return true;
		}

		Locale[] ls = Locale.getAvailableLocales();
		for (int i = 0; i < ls.length; ++i) {
			if (ls[i].equals(ql)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Return list of available java locales as strings - first is "C" locale, which is often not listed by java.
	 * @return collection of localestring
	 */
	public static Collection getAvailableLocales() {
		Locale[] ls = Locale.getAvailableLocales();
		Arrays.sort(ls, new Comparator() {
			public int compare(Object o1, Object o2) {
				return o1.toString().compareTo(o2.toString());
			}
		});
		List out = new ArrayList(ls.length);
		// C comes first and outside the sorted order.
		out.add(C_LOCALE.toString());
		for (int i = 0; i < ls.length; ++i) {
			out.add(ls[i].toString());
		}
		return out;
	}

	/**
	 * Convert the C locale to null, other locales are returned unchanged.
	 * @param loc the locale
	 * @return null for C locale, loc otherwise
	 */
	public static Locale getEffectiveLocale(Locale loc) {
		if (loc.equals(C_LOCALE)) {
			return null;
		}
		return loc;
	}


	/**
	 * Creates a collator for the given locale
	 * @param loc locale for which the collator is created
	 * @return collator
	 */
	public static <T> Comparator<T> createCollator(Locale loc) {
		// C locale sorts by plain String.compareTo, i.e. UTF-16 code unit order.
		if (loc.equals(C_LOCALE)) {
			return ComparableComparator.INSTANCE;
		}
		return (Comparator) Collator.getInstance(loc);
	}

	/**
	 * Orders by String.compareTo; key and version methods are stubs, so only compare() is meant to
	 * be used.
	 */
	private static class CCollator extends Collator {
		public int compare(String source, String target) {
			return source.compareTo(target);
		}

		@Override
		public com.ibm.icu.text.CollationKey getCollationKey(String source) {
			throw new IllegalStateException("Should not call getCollationKey()"); //$NON-NLS-1$
		}

		@Override
		public int hashCode() {
			// Constant hash so every instance hashes alike.
			return C_LOCALE_NAME.hashCode();
		}

		@Override
		public RawCollationKey getRawCollationKey(String source, RawCollationKey key) {
			return null;
		}

		@Override
		public VersionInfo getUCAVersion() {
			return null;
		}

		@Override
		public int getVariableTop() {
			return 0;
		}

		@Override
		public VersionInfo getVersion() {
			return null;
		}

		@Override
		public int setVariableTop(String varTop) {
			return 0;
		}

		@Override
		public void setVariableTop(int varTop) {
		}
	}

	/**
	 * Same C ordering for APIs that need a java.text.Collator.
	 */
	private static class COldJavaSunCollator extends java.text.Collator {
		@Override
		public int compare(String source, String target) {
			return source.compareTo(target);
		}


		@Override
		public CollationKey getCollationKey(String source) {
			throw new IllegalStateException("Should not call getCollationKey()"); //$NON-NLS-1$
		}

		@Override
		public int hashCode() {
			return C_LOCALE_NAME.hashCode();
		}
	}

}
