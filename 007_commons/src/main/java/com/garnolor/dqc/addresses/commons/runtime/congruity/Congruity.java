package com.garnolor.dqc.addresses.commons.runtime.congruity;

/**
 * Class representing a single congruity between two values. The value is represented as {@code int}.
 *
 */
public class Congruity {

	/** Special congruity marking that no congruity is present */
	public static final Congruity NO_CONGRUITY = new Congruity(-1, null);

	/**
	 * A negative level means not congruent; NO_CONGRUITY uses -1.
	 */
	private final int congruityLevel;
	private final String text;

	/**
	 * Creates new instance of {@link Congruity}
	 *
	 * @param congruityLevel the value of congruity
	 * @param text the original text
	 */
	public Congruity(int congruityLevel, String text) {
		this.congruityLevel = congruityLevel;
		this.text = text;
	}

	/**
	 * Returns the congruity value
	 */
	public int getCongruityLevel() {
		return congruityLevel;
	}

	/**
	 * The {@code Congruity} is present if its level is larger or equal to 0.
	 */
	public boolean isCongruent() {
		return congruityLevel >= 0;
	}

	/**
	 * Holds the compared input value (tValue) that produced this congruity, or null for
	 * NO_CONGRUITY.
	 */
	public String getText() {
		return text;
	}

}
