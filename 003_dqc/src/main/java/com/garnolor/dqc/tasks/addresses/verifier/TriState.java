/*
 * A closed set of three shared instances, which callers compare by identity, as ScoreGen does.
 * fromString maps the exact lowercase names back to these instances.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

public class TriState {
	
	public static final TriState TRUE = new TriState("true");
	public static final TriState FALSE = new TriState("false");
	public static final TriState MAYBE = new TriState("maybe");
	private final String name;
	
	private TriState(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Matching is case-sensitive, so "TRUE" throws. A null input returns null rather than
	 * throwing.
	 */
	public static TriState fromString(String val) {
		if (val == null) {
			return null;
		}
		
		if (val.equals("true")) {
			return TRUE;
		}
		
		if (val.equals("false")) {
			return FALSE;
		}
		
		if (val.equals("maybe")) {
			return MAYBE;
		}
		throw new IllegalStateException("invalid TriState value: '" + val + "'");
	}

}
