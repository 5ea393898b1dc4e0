package com.garnolor.dqc.addresses.commons.searching;

import com.garnolor.dqc.addresses.commons.automaton.IApproximatingAutomaton;
import com.garnolor.dqc.addresses.commons.searching.approximative.ApproximatingAutomatonTemplate;

/**
 * Fabrika pro generovani automatu pro aproximativni hledani. Podporuje
 * resize podle delky hledaneho stringu.
 */
public class ApproxAutomatonFactory implements IAutomatonFactory {

	/**
	 * Builds one template per search-string length from 1 to SIZE_INITIAL-1; slot 0 stays null, so
	 * an empty search string makes getAutomaton throw a NullPointerException.
	 */
	public ApproxAutomatonFactory(int maxErrors) {
		this.maxErrors = maxErrors;
		for (int i = 1; i < templates.length; ++i) {
			templates[i] = new ApproximatingAutomatonTemplate(i, maxErrors);
		}
	}

	/**
	 * Pocatecni velikost seznamu sablon (maximalni delka hledaneho stringu bez resize)
	 */
	private static final int SIZE_INITIAL = 50;

	/**
	 * Krok resize seznamu
	 */
	private static final int SIZE_RESIZE = 10;


	/**
	 * Seznam sablon pro ruzne delky
	 */
	private ApproximatingAutomatonTemplate[] templates = new ApproximatingAutomatonTemplate[SIZE_INITIAL];

	/**
	 * Maximalni dovoleny pocet chyb
	 */
	private final int maxErrors;

	/**
	 * Vytvori automat ze sablony odpovidajici delce hledaneho stringu.
	 */
	@Override
	public IApproximatingAutomaton getAutomaton(String what, boolean acceptsFull) {
		// Grows by SIZE_RESIZE steps until the array covers the length of the search string.
		while (what.length() >= templates.length) {
			resize();
		}
		return templates[what.length()].instantiate(what, acceptsFull);
	}


	/**
	 * Resizne seznamy
	 */
	private void resize() {
		// Copies the existing templates and fills only the new slots, e.g. 50 grows to 60 and
		// builds templates 50..59.
		ApproximatingAutomatonTemplate[] tmp = new ApproximatingAutomatonTemplate[templates.length + SIZE_RESIZE];
		System.arraycopy(templates, 0, tmp, 0, templates.length);
		for (int i = templates.length; i < tmp.length; ++i) {
			tmp[i] = new ApproximatingAutomatonTemplate(i, maxErrors);
		}
		templates = tmp;
	}
}
