package com.garnolor.dqc.addresses.commons.searching;

/**
 * Výskyt hodnoty v textu
 */
public class StringOccurence extends IntervalBase {

	/**
	 * Podobnost presne shody
	 */
	public static final int[] EXACT = {0, 0, 0, 0};

	/**
	 * Hodnota v textu
	 */
	private final String value;


	/**
	 * Podobnost nalezene hodnoty vracena automatem
	 */
	private final int[] similarity;

	public StringOccurence(String value, int start, int end, int[] similarity) {
		super(start, end);
		this.value = value;
		// The array is stored by reference, not copied.
		this.similarity = similarity;
	}

	/**
	 * Vraci hodnotu ve zdrojovem textu
	 */
	public String getValue() {
		return value;
	}

	@Override
	public int getEnd() {
		return end;
	}

	@Override
	public int getStart() {
		return start;
	}

	public int[] getSimilarity() {
		return similarity;
	}

	/**
	 * Vraci occurence s pozicemi posunutymi o delta
	 */
	public StringOccurence move(int delta) {
		// Produces a new object with the same similarity array; delta may move start below 0,
		// which the constructor does not reject.
		return new StringOccurence(value, getStart() + delta, getEnd() + delta, similarity);
	}

}
