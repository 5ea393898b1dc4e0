package com.garnolor.dqc.addresses.commons.runtime.congruity;

/**
 * Interface for getting congruity values for two values.
 *
 */
public interface ICongruityDetector {

	/**
	 * Returns {@link Congruity} of {@code eValue} and {@code tValue}.
	 */
	public Congruity getCongruity(String eValue, String tValue);

	/**
	 * Removes the first congruent text to the {@code value} from {@code unknownParts}.
	 */
	String removeCongruentText(String[] unknownParts, String value);

}
