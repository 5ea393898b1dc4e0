/*
 * Models a license option as a slash-separated path such as "Engine/Server", split into parts at
 * construction, and decides whether one option is covered by another. Parts may be the wildcards
 * "*", "?" or "??". isAllowedBy treats the receiver as the requirement and its argument as the
 * granted license. Equality and hashing follow the parts, ordering follows the full text, and two
 * static helpers shift the characters of a name.
 */
package com.garnolor.dqc.commons.license;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

public class LicenseOption implements Comparable<LicenseOption> {

	/**
	 * "*" matches any part when it appears on the license side, "?" matches any part on the
	 * requirement side, and "??" also lets a shorter requirement match longer license paths.
	 */
	public static final String OPTION_PART_ALL = "*";
	public static final String OPTION_PART_ANY = "?";
	public static final String OPTION_PART_ANY_MORE = "??";

	public static final LicenseOption OPTION_SERVER = new LicenseOption("Engine/Server");
	public static final LicenseOption OPTION_BATCH = new LicenseOption("Engine/Batch");
	public static final LicenseOption OPTION_ONLINE = new LicenseOption("Engine/Online");
	public static final LicenseOption OPTION_STANDALONE = new LicenseOption("Engine/Standalone");
	public static final LicenseOption OPTION_INPUT = new LicenseOption("Engine/Input");
	public static final LicenseOption OPTION_OUTPUT = new LicenseOption("Engine/Output");
	public static final LicenseOption OPTION_COPYBOOK = new LicenseOption("Engine/Copybook");
	public static final LicenseOption OPTION_HADOOP = new LicenseOption("Engine/Hadoop");
	public static final LicenseOption OPTION_ADAPTIVE_CPU_COUNT = new LicenseOption("License/Adaptive CPU Count");

	public static final LicenseOption OPTION_DQ_STEPS = new LicenseOption("DQ/Steps");
	public static final LicenseOption OPTION_DQ_EXPLICIT = new LicenseOption("DQ/Explicit");

	public static final LicenseOption OPTION_META_CUSTOM = new LicenseOption("Meta/Custom");
	public static final LicenseOption OPTION_META_DQIT = new LicenseOption("Meta/DQIT");
	public static final LicenseOption OPTION_META_RDM = new LicenseOption("Meta/RDM");
	public static final LicenseOption OPTION_META_DQD = new LicenseOption("Meta/DQD");
	public static final LicenseOption OPTION_RDM_ANY = new LicenseOption("RDM/??");

	public static final LicenseOption OPTION_MDM_ENGINE = new LicenseOption("MDM/Engine");
	public static final LicenseOption OPTION_MDM_WEBAPP = new LicenseOption("MDM/WebApp");

	public static final LicenseOption OPTION_DQD_ENGINE = new LicenseOption("DQD/Engine");
	public static final LicenseOption OPTION_DQD_WEBAPP = new LicenseOption("DQD/WebApp");

	public static final LicenseOption OPTION_DQA_BASIC = new LicenseOption("DQA/Basic");

	private final String[] optionParts;
	private final String optionName;

	/**
	 * The raw text is kept for toString and compareTo; it needs at least one '/', so that there
	 * are two or more parts, or the assertion fails.
	 */
	public LicenseOption(String text) {
		this.optionName = text;
		this.optionParts = StringUtil.split(text, '/');
		AssertUtil.assertTrue(this.optionParts.length > 1, "CODE: old way of options - module: " + text);
	}

	public int compareTo(LicenseOption o) {
		return optionName.compareTo(o.optionName);
	}

	public boolean isExplicit() {
		for (String part : optionParts) {
			if (OPTION_PART_ALL.equals(part) || OPTION_PART_ANY.equals(part) || OPTION_PART_ANY_MORE.equals(part)) {
				return false;
			}
		}

		return true;
	}

	public boolean isWildcardAny() {
		for (String part : optionParts) {
			if (OPTION_PART_ANY.equals(part) || OPTION_PART_ANY_MORE.equals(part)) {
				return true;
			}
			if (OPTION_PART_ALL.equals(part)) {
				return false;
			}
		}

		return false;
	}

	public boolean isWildcardAll() {
		for (String part : optionParts) {
			if (OPTION_PART_ALL.equals(part)) {
				return true;
			}
			if (OPTION_PART_ANY.equals(part) || OPTION_PART_ANY_MORE.equals(part)) {
				return false;
			}
		}

		return false;
	}

	public boolean isAllowedBy(LicenseOption licOption) {
		if (this.equals(licOption)) {
			return true;
		}

		String[] left = this.optionParts;
		String[] right = licOption.optionParts;
		int l = left.length;
		int r = right.length;

		for (int i = 0; i < Math.min(l, r); i++) {
			if (!partMatches(left[i], right[i])) {
				return false;
			}
		}

		if (l == r) {
			return true;
		}

		if (r >= l) {
			if ((r == l + 1) && right[r - 1].equals(OPTION_PART_ALL)) {
				return true;
			}
			if (l < r && left[l - 1].equals(OPTION_PART_ANY_MORE)) {
				return true;
			}
			return false;
		}

		return true;
	}

	/**
	 * p1 is the requirement part and p2 the license part, so "?"/"??" only count on the
	 * requirement side and "*" only on the license side.
	 */
	private boolean partMatches(String p1, String p2) {
		if (p1.equals(p2)) {
			return true;
		}

		// one must match
		if (!(OPTION_PART_ALL.equals(p2) || OPTION_PART_ANY.equals(p1) || OPTION_PART_ANY_MORE.equals(p1))) {
			return false;
		}

		return true;
	}

	
	/**
	 * Obfuscate option name.
	 */
	public static String hashName(String moduleNames) {
		if (moduleNames == null) {
			return null;
		}
		
		char[] ary = moduleNames.toCharArray();
		
		for (int i = 0; i < ary.length; i++) {
			ary[i] = hashChar(ary[i]);
		}
		
		return String.valueOf(ary);
	}
	
	/**
	 * '+' is kept as it is; any other char moves to the next one, stepping past '{', '}', ' ',
	 * '/', '*' and '+'. So 'E' becomes 'F', 'z' becomes '|' and '/' becomes '0'.
	 */
	private static char hashChar(char c) {
		if (c=='+') {
			return c;
		}

		c++;
		while ((c=='{') || (c=='}') || (c==' ') || (c=='/') || (c=='*') || (c=='+')) {
			c++;
		}
		
		return c;
	}
	
	/**
	 * Deobfuscate option name.
	 */
	public static String dehashName(String moduleNames) {
		if (moduleNames == null) {
			return null;
		}
		
		char[] ary = moduleNames.toCharArray();
		
		for (int i = 0; i < ary.length; i++) {
			ary[i] = dehashChar(ary[i]);
		}
		
		return String.valueOf(ary);
	}
	
	/**
	 * Those six chars pass through unchanged, and every other char moves back by one, so 'F'
	 * becomes 'E' and '0' becomes '/'.
	 */
	private static char dehashChar(char c) {
		if ((c=='{') || (c=='}') || (c==' ') || (c=='/') || (c=='*') || (c=='+')) {
			return c;
		}

		c--;
		
		return c;
	}

	/**
	 * Seeded with 7 and folded over the parts with factor 32, consistent with equals comparing
	 * parts rather than raw text.
	 */
	@Override
	public int hashCode() {
		int c = 7;
		
		for (String op: optionParts) {
			c = 32*c + op.hashCode();
		}
		
		return c;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LicenseOption)) {
			return false;
		}
		
		LicenseOption other = (LicenseOption) obj;

		if (optionParts.length != other.optionParts.length) {
			return false;
		}
		
		for (int i=0; i<optionParts.length; i++) {
			if (!optionParts[i].equals(other.optionParts[i])) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public String toString() {
		return optionName;
	}
}
