package com.garnolor.dqc.addresses.commons.searching;

import java.util.ArrayList;
import java.util.List;

/**
 * Searcher, ktery nehleda retezce slozene pouze z cislic. Ostatni hledani
 * predava dalsimu searcheru v retezu.
 */
public class NoNumberSearcher extends SearcherBase {

	/**
	 * Vraci <code>null</code>, pokud <code>what</code> obsahuje jen cislice
	 * {@inheritDoc}
	 */
	@Override
	public StringOccurence search(String what, String text) {
		// An empty what counts as digits only, so nothing is searched for it.
		if (containsNumbersOnly(what)) return null;

		return super.search(what, text);
	}

	@Override
	protected StringOccurence doSearch(String what, String text, int from) {
		// Never finds anything itself; only the next searcher in the chain can return a hit.
		return null;
	}

	/**
	 * Nic neprida, pokud <code>what</code> obsahuje jen cislice
	 * {@inheritDoc}
	 */
	@Override
	public List searchAll(List result, String what, String text) {
		if (result == null) result = new ArrayList();

		// Stops the whole chain; later searchers are not asked for digit-only strings.
		if (containsNumbersOnly(what)) {
			return result;
		}

		return super.searchAll(result, what, text);
	}

	@Override
	protected void doSearchAll(List result, String what, String text) {
	}

	private boolean containsNumbersOnly(String what) {
		for (int i = 0; i < what.length(); ++i) {
			if (!Character.isDigit(what.charAt(i))) return false;
		}
		return true;
	}

}
