package com.garnolor.dqc.tasks.common.text.characters;

/**
 * Interface for test if character has property (is included to some interval, is digit, etc.)
 *
 */
public interface ITest {
	/**
	 * Codes for SpecialSet; TYPE_EMPTY adds no test and TYPE_NOTYPE marks an unknown name that
	 * makes parsing fail.
	 */
	static final int TYPE_LETTER = 0;
	static final int TYPE_LOWERCASE = 1;
	static final int TYPE_UPPERCASE = 2;
	static final int TYPE_DIGIT = 3;
	static final int TYPE_WHITE = 4;
	static final int TYPE_ALL = 5;
	static final int TYPE_EMPTY = 6;
	static final int TYPE_NOTYPE = -1;
	
	/**
	 * @param c checked character
	 * @result true if property is fulfilled otherwise false
	 */
	public boolean contains(char c);
}
