/*
 * Holds a congruity level and the text it refers to; any negative level means not congruent, and
 * NO_CONGRUITY uses -1 with null text.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

public class Congruity {
	
	public static final Congruity NO_CONGRUITY  = new Congruity(-1,null);
	
	private final int congruityLevel;
	private final String text;
	
	public Congruity(int congruityLevel, String text) {
		this.congruityLevel = congruityLevel;
		this.text = text;
	}

	public int getCongruityLevel() {
		return congruityLevel;
	}

	public boolean isCongruent() {
		return congruityLevel >= 0;
	}

	public String getText() {
		return text;
	}	

}
