package com.garnolor.dqc.addresses.commons.searching;

import com.garnolor.dqc.addresses.commons.searching.ahoCorasick.WordInfo;

/**
 * Vytvori occurrence z winfo, nalezene hodnoty a nalezeneho startu, endu.
 */
public interface IValueOccurenceCreator {
	/**
	 * start is inclusive, end exclusive, as in IntervalBase.
	 */
	ValueOccurence createOccurence(WordInfo winfo, String matchedValue, int start, int end);
}
