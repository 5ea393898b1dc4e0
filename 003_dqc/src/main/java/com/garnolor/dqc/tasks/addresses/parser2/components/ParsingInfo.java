/*
 * Pairs the replacement flags from a lookup with a match status that is one of the three
 * constants. Verifying components store it in ParsedAddressInfo under their own slot. Both fields
 * are final and set only in the constructor.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

public class ParsingInfo {

	public static final int NOT_MATCHED = 0;
	public static final int EXACT_MATCH = 1;
	public static final int APPROX_MATCH = 2;

	private final boolean[] replacements;

	private final int matchStatus;
	
	public ParsingInfo(boolean[] replacements, int matchStatus){
		super();
		this.replacements = replacements;
		this.matchStatus = matchStatus;
	}

	public int getMatchStatus() {
		return matchStatus;
	}

	public boolean[] getReplacements() {
		return replacements;
	}

}
