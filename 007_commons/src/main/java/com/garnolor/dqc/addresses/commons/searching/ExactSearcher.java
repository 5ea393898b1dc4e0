package com.garnolor.dqc.addresses.commons.searching;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.List;

/**
 * Vypocetne nejlevnejsi implementace vyhledavani podretezce v retezci
 */
public class ExactSearcher extends SearcherBase {

	/**
	 * Vykona exaktni prohledavani substringu od startu <code>from</code>
	 */
	@Override
	protected StringOccurence doSearch(String what, String text, int from) {
		// Null inputs fail fast with an assertion instead of a NullPointerException inside
		// indexOf.
		AssertUtil.assertNotNull(what, "CODE: cannot search null string");
		AssertUtil.assertNotNull(text, "CODE: cannot search in null string");

		int p = text.indexOf(what, from);
		if (p < 0) return null;

		return new StringOccurence(what, p, p+ what.length(), StringOccurence.EXACT);
	}

	/**
	 * Najde vsechny neprekryvajici se vyskyty
	 * @param result
	 * @param what
	 * @param text
	 */
	@Override
	public void doSearchAll(List result, String what, String text) {
		for (int from = 0; ;) {
			StringOccurence so = doSearch(what, text, from);
			if (so == null) break;

			result.add(so);
			// Resumes at the end of the hit, so matches do not overlap; an empty what matches at
			// the same position forever.
			from = so.getEnd();
		}
	}

}
