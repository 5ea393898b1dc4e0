package com.garnolor.dqc.addresses.commons.searching;

import com.garnolor.dqc.addresses.commons.automaton.IApproximatingAutomaton;
import com.garnolor.dqc.commons.threads.AtcThreadLocal;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Primitivni cachovaci mechanismus. Automaty jsou drzeny v LRU cachi
 * (zvlast pro uplnou a castecnou shodu) pro kazde vlakno.
 */
public class CachingApproxAutomatonFactory implements IAutomatonFactory {

	private IAutomatonFactory realFactory;

	/**
	 * Caches are per factory and per thread; keys are the search string only, which is enough
	 * because each factory wraps a real factory with one error count.
	 */
	private AtcThreadLocal<LruCache> automatonCacheFullPerThread = new AtcThreadLocal<LruCache>() {
		@Override
		protected LruCache initialValue() {
			return new LruCache(100);
		}
	};

	private ICache getFullCache() {
		return automatonCacheFullPerThread.get();
	}

	private AtcThreadLocal<LruCache> automatonCachePartialPerThread = new AtcThreadLocal<LruCache>() {
		@Override
		protected LruCache initialValue() {
			return new LruCache(100);
		}
	};

	private ICache getPartialCache() {
		return automatonCachePartialPerThread.get();
	}

	private int miss = 0;
	private int ok = 0;
	private static final NumberFormat NF = new DecimalFormat("##0.00");

	private int cnt = 0;

	public CachingApproxAutomatonFactory(IAutomatonFactory realFactory) {
		this.realFactory = realFactory;
	}


	@Override
	public IApproximatingAutomaton getAutomaton(String what, boolean acceptsFull) {
		// Full and partial acceptance are kept in separate caches because the same string yields
		// different automata for each.
		ICache cache = acceptsFull ? getFullCache() : getPartialCache();
		IApproximatingAutomaton automaton = (IApproximatingAutomaton) cache.get(what);
		if (automaton == null) {
			// A null result from the real factory is stored too, but a null lookup cannot tell it
			// from a miss, so it is rebuilt every time.
			automaton = realFactory.getAutomaton(what, acceptsFull);
			cache.put(what, automaton);
		}
		return automaton;
	}

	public float getFullness(boolean full) {
		ICache cache = full ? getFullCache() : getPartialCache();
		return cache.getFullness();
	}
}
