/*
 * Hands out one caching approximate-automaton factory for each allowed error count, indexed by
 * that count. The array starts with counts 0 and 1 and grows on demand when a larger count is
 * requested.
 */
package com.garnolor.dqc.addresses.commons.searching;

/**
 * Pripravuje factories
 */
public class AutomatonFactoryProvider {
	/**
	 * Pocatecni pocet factories (podle poctu chyb)
	 */
	private static final int INITIAL_MAX_ERRORS = 2;
	private IAutomatonFactory[] factoryArray = new IAutomatonFactory[INITIAL_MAX_ERRORS];

	public AutomatonFactoryProvider() {
		for (int i = 0; i < factoryArray.length; ++i) {
			factoryArray[i] = new CachingApproxAutomatonFactory(new ApproxAutomatonFactory(i));
		}
	}


	public IAutomatonFactory getFactory(String what, int maxErrors) {
		if (factoryArray.length <= maxErrors) {
			// Requesting maxErrors 4 while the length is 2 grows the array to 5, so index 4 exists
			// and indexes 2 to 4 get new factories.
			increaseOnErrors(maxErrors + 1);
		}
		return factoryArray[maxErrors];
	}

	/**
	 * Zvedne pole na dostatecny pocet chyb
	 */
	private void increaseOnErrors(int required) {
		if (factoryArray.length >= required) return;

		IAutomatonFactory[] tmp = new IAutomatonFactory[required];
		System.arraycopy(factoryArray, 0, tmp, 0, factoryArray.length);
		for (int i = factoryArray.length; i < tmp.length; ++i) {
			tmp[i] = new CachingApproxAutomatonFactory(new ApproxAutomatonFactory(i));
		}
		factoryArray = tmp;
	}

}
