/*
 * Matches chars between the two limits inclusive; when lower is above upper, nothing matches.
 */
package com.garnolor.dqc.tasks.common.text.characters;

/**
 * Simulate range set like a-b, 3-6, 4-4
 */
public class RangeSet implements ITest {
	private char lowerLimit;
	private char upperLimit;
	
	public RangeSet(char lowerLimit, char upperLimit) {
		this.lowerLimit = lowerLimit;
		this.upperLimit = upperLimit;
	}
	
	@Override
	public boolean contains(char c) {
		return (c >= lowerLimit && c <= upperLimit);
	}
}
