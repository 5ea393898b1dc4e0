package com.garnolor.dqc.addresses.commons.searching;

import com.garnolor.dqc.addresses.commons.automaton.IApproximatingAutomaton;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;

import java.util.List;

/**
 * Searcher aproximativni (tzn. muze nalezt stringy lisici se o nekolik znaku).
 */

public class ApproxSearcher extends SearcherBase {

	/**
	 * Factory na dodavani automatu
	 */
	private AutomatonFactoryProvider factoryProvider;

	/**
	 * Max podil chyb k velikosti hledaneho stringu (0-1).
	 */
	private float maxErrorRatio;

	/**
	 * Maximalni pocet chyb
	 */
	private int maxErrorLimit;

	/**
	 * Uplna shoda nebo spocita i podstring s podobnym zacatkem?
	 */
	private boolean fullAcceptNeeded = false;


	private boolean boundaryAware;
	private ITokenizer tokenizer;


	/**
	 * The provider picks a factory per error limit; the error limit and ratio default to 0 until
	 * their setters are called.
	 */
	public ApproxSearcher(AutomatonFactoryProvider factoryProvider) {
		this.factoryProvider = factoryProvider;
	}

	public void setFullAcceptNeeded(boolean fullAcceptNeeded) {
		this.fullAcceptNeeded = fullAcceptNeeded;
	}

	/**
	 * Najde prvni vyskyt what v text od from vcetne (!)
	 */
	@Override
	protected StringOccurence doSearch(String what, String text, int from) {
		// The factory is looked up on every call, so a change to maxErrorLimit takes effect on the
		// next search.
		IAutomatonFactory factory = factoryProvider.getFactory(what, maxErrorLimit);
		IApproximatingAutomaton automaton = factory.getAutomaton(what, fullAcceptNeeded);
		if (automaton == null) return null;
		// The automaton may come from a per-thread cache and be shared between searches, so
		// boundary settings are reapplied every time.
		automaton.setBoundaryAware(boundaryAware, tokenizer);

		String str = text.substring(from);

		// Text that is empty or whitespace from from onward ends the search; this also stops
		// doSearchAll once the text is used up.
		if (StringUtil.trimToNull(str) == null) {
			return null;  //koncime s tim, nelze brat prazdny
		}

		if (!automaton.accept(str)) return null;

		// Element 0 of the similarity array is read as the error count; e.g. 2 errors on a 5-char
		// string gives 0.4, rejected when maxErrorRatio is 0.3.
		float errors = automaton.getSimilarity()[0];
		if ((errors / what.length()) > maxErrorRatio) return null;

		// The automaton positions are relative to the substring, so from is added back to get text
		// positions.
		return new StringOccurence(text.substring(from + automaton.getFrom(), from + automaton.getEnd()), from + automaton.getFrom(), from + automaton.getEnd(), automaton.getSimilarity());
	}

	/**
	 * Hleda vsechny vyskyty za sebou (end jednoho vyskytu je start hledani dalsiho)
	 */
	@Override
	public void doSearchAll(List result, String what, String text) {
		for (int from = 0; ;) {
			StringOccurence occ = doSearch(what, text, from);
			if (occ == null) break;
			result.add(occ);

			// Continues from the end of the last hit, so hits never overlap; a zero-length hit
			// would give the same from again and loop forever.
			from = occ.getEnd();
		}
	}

	/**
	 * Nastavuje maximalni pocet chyb
	 */
	public void setMaxErrorLimit(int maxErrorLimit) {
		this.maxErrorLimit = maxErrorLimit;
	}

	/**
	 * Nastavuje maximalni podil chyb k delce hledaneho stringu
	 */
	public void setMaxErrorRatio(float maxErrorRatio) {
		this.maxErrorRatio = maxErrorRatio;
	}

	public void setBoundaryAware(boolean boundaryAware, ITokenizer tokenizer) {
		this.boundaryAware = boundaryAware;
		this.tokenizer = tokenizer;
	}
}
