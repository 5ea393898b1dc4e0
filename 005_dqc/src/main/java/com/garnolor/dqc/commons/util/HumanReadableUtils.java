/*
 * Turns Java class names into spaced, capitalized display names, and byte counts into short
 * strings with binary units; names pass through classNameToReadableStepName, then
 * fullNameToReadableName, then javaToReadable.
 */
package com.garnolor.dqc.commons.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class HumanReadableUtils {

	// Binary unit helpers, 1024 = 1KB
	public static final long KB = 1024;
	public static final long MB = KB * 1024;
	public static final long GB = MB * 1024;
	public static final long TB = GB * 1024;

	// Decimal unit helpers, 1000 = 1 KiB
	public static final long KiB = 1000;
	public static final long MiB = KiB * 1000;
	public static final long GiB = MiB * 1000;

	public static String classNameToReadableStepName(String rawClassName) {
		return fullNameToReadableName(rawClassName, null);
	}

	public static String fullNameToReadableName(String fullName, Class type) {

		String dottedName = fullName.replace('$', '.'); // handles also inner classes
		// Only the last dotted segment is kept, so "a.b.Outer$Inner" yields "Inner".
		String modClassName = dottedName.substring(dottedName.lastIndexOf('.') + 1);
		modClassName = javaToReadable(modClassName);
		if (type != null) {
			if (type.isInterface()) {
				// The "I" test runs on the converted name, so "IObjectConvertor" becomes "I Object
				// Convertor" and then "Object Convertor".
				if (modClassName.startsWith("I")) {
					modClassName = modClassName.substring(1).trim();
				}
			}
		}
		return modClassName;
	}

	public static String javaToReadable(String javaName) {

		String modClassName = javaName.replaceAll("([A-Z]+)([A-Z][a-z0-9]+)", "$1-$2").trim();
		// Groups that take no part in a match are replaced by empty text, so "XMLParserStep" goes
		// through "XML-ParserStep" and "XML-Parser" and ends as "XML Parser" before capitalizing.
		modClassName = modClassName.replaceAll("([A-Z][a-z0-9]*)(Engine)|(Algorithm)|(Step)$", "$1"); // remove keywords
		modClassName = modClassName.replaceAll("([A-Z]?[0-9a-z _]+)", "$1 ").trim();
		modClassName = modClassName.replaceAll("_ ", "_");
		modClassName = modClassName.replaceAll("([0-9]+)", " $1 ").trim();
		modClassName = modClassName.replaceAll("-", " ");
		modClassName = StringUtil.capitalize(modClassName);
		return modClassName;
	}
	
	private static final NumberFormat DF_N_N = new DecimalFormat("#.#");
	/**
	 * Formatting number to bytes and units.
	 * @param size size in bytes
	 * @return size with unit (B, KB, MB or GB)
	 */
	public static String getSizeWithUnits(long size) {
		// Each unit starts at twice its size: 2047 gives "2047 B", 2048 gives "2 KB" and 1572864
		// gives "1536 KB".
		if (size < KB * 2) {
			return (size + " B");
		} else if (size < MB * 2) {
			return (DF_N_N.format(size / (double) KB) + " KB");
		} else if (size < GB * 2) {
			return (DF_N_N.format(size / (double) MB) + " MB");
		} else {
			return (DF_N_N.format(size / (double) GB) + " GB");
		}
	}
	
}
