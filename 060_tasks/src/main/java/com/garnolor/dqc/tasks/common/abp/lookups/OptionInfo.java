package com.garnolor.dqc.tasks.common.abp.lookups;

/**
 * Holds an option value (trimmed, never null) and the maximal difference allowed for it.
 */

public class OptionInfo {

	public String value;
	public int maxDifference;

	public OptionInfo(String value, int maxDifference)
	{
		// A null value becomes an empty string and any other value is trimmed, e.g. " abc "
		// becomes "abc".
		this.value = fixUpString(value);
		this.maxDifference = maxDifference;
	}

	private static String fixUpString(String value) {
		if(value == null) {
			return "";
		}

		return value.trim();
	}
}
