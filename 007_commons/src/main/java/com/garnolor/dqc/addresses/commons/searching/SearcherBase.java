package com.garnolor.dqc.addresses.commons.searching;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstraktni implementace searcheru s moznosti retezeni.
 */
public abstract class SearcherBase implements ISearcher {

	/**
	 * Dalsi searcher v retezu
	 */
	protected ISearcher next;

	/**
	 * Nastavi dalsi searcher v retezu, vraci tento searcher
	 */
	public ISearcher setNext(ISearcher searcher) {
		// Returning this lets calls be chained while the chain is built.
		this.next = searcher;
		return this;
	}


	@Override
	public ISearcher getNext() {
		return next;
	}

	/**
	 * Vraci prvni vyskyt; pokud ho tento searcher nenajde, zkusi dalsi searcher v retezu.
	 */
	@Override
	public StringOccurence search(String what, String text) {
		// Only the first hit of the first searcher that finds one is returned; later searchers are
		// asked only when this one finds nothing.
		StringOccurence result = doSearch(what, text, 0);
		if (result != null) return result;

		if (next != null) return next.search(what, text);

		return null;
	}

	/**
	 * Najde prvni vyskyt od pozice <code>from</code>
	 */
	protected abstract StringOccurence doSearch(String what, String text, int from);


	@Override
	public List searchAll(List result, String what, String text) {
		// A null list is replaced, so callers must use the returned list.
		if (result == null) result = new ArrayList();

		doSearchAll(result, what, text);

		// Unlike search, every searcher in the chain adds its hits, so the result can hold
		// duplicates from different searchers.
		if (next != null) next.searchAll(result, what, text);

		return result;
	}

	protected abstract void doSearchAll(List result, String what, String text);
}
