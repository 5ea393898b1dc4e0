package com.garnolor.dqc.addresses.commons.searching;

/**
 * Search context, holding information about additional values during search.
 */
public interface ISearchContext {

	/**
	 * Called once per processed character.
	 */
	public void nextChar();
	
}
