package com.garnolor.dqc.addresses.commons.searching;

import java.util.List;

/**
 * Vyhledavac podretezcu v textu, retezitelny pres <code>getNext</code>.
 */
public interface ISearcher {

	/**
	 * Najde prvni occurence of what in text
	 */
	StringOccurence search(String what, String text);

	/**
	 * Najde vsechny occurence of <code>what</code> in <code>text</code> a prida je do <code>result</code>
	 */
	public List searchAll(List result, String what, String text);

	/**
	 * Vraci dalsi searcher, ktery muzu pouzit
	 */
	ISearcher getNext();
}
