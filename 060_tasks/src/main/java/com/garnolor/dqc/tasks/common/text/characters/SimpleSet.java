/*
 * Matches any char that occurs in the string; an empty string matches nothing.
 */
package com.garnolor.dqc.tasks.common.text.characters;

/**
 * Simulate simple set of characters.
 *
 */
public class SimpleSet implements ITest {
	private String characters;
	
	public SimpleSet(String characters) {
		this.characters = characters;
	}
	
	@Override
	public boolean contains(char c) {
		return (characters.indexOf(c) >= 0);
	}
}
