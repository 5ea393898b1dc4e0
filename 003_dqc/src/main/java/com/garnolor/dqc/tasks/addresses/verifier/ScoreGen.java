/*
 * Builds a bitmask score for one address key vector. For each Test in the chosen table, the Test's
 * bit is set when the key at its attribute index equals VALUE_INVALID. The street-existence lookup
 * in indices then decides whether street-related bits are cleared again. setIndices must be called
 * before getScore, because getScore reads indices unconditionally.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;

public class ScoreGen {
	
	/**
	 * Clears bits 3, 4, 7, 8, 12, 13 and 14, which are the street-dependent bits. getScore applies
	 * it when streets are not known to exist and keys 3 and 5 are both negative.
	 */
	private int NO_STREET_MASK = ~((1<<3) | (1<<4) | (1<<7) | (1<<8) | (1<<12) | (1<<13) | (1<<14));
	
	/**
	 * Clears only bits 4, 8 and 14, a subset of NO_STREET_MASK.
	 */
	private int NO_SN_MASK = ~((1<<4) | (1<<8) | (1<<14));
	
	/**
	 * Each Test pairs a score bit with an attribute index. For example, an invalid key at index 5
	 * sets bit 4 (value 16).
	 */
	private static final Test[] ORIG_VALUES_TESTS = {
		new Test(1<<1, 1), // locality
		new Test(1<<3, 3), // street
		new Test(1<<4, 5), // sn
		new Test(1<<5, 4), // cd
		new Test(1<<2, 2), // lc
		new Test(1<<6, 6), // countySeat
		new Test(1<<10,52), // AREA
		new Test(1<<9, 19), // PO
		new Test(1<<7, 17), // COUNTY
		new Test(1<<8, 20), // DEPARTMENT
		new Test(1<<11,18), // COMMUNE
		new Test(1<<13,31), // A5
		new Test(1<<14,32), // A6
		new Test(1<<12,28), // A4
		new Test(1<<15,27), // A3
	};
	
	
	private static final Test[] DETERMINED_VALUES_TESTS = {
		new Test(1<<29, 11), // CITY
	};
	
	private IndexLookupSet indices;
	
	private Test[] tests;
	
	private ScoreGen(Test[] tests) {
		this.tests = tests;
	}
	
	public static ScoreGen createOrigValuesGen() {
		return new ScoreGen(ORIG_VALUES_TESTS);
	}
	
	public static ScoreGen createDeterminedValuesGen() {
		return new ScoreGen(DETERMINED_VALUES_TESTS);
	}
	

	public void setIndices(IndexLookupSet indices) {
		this.indices = indices;
	}
	
	public int getScore(int[] keys, boolean isIdentified) {
		int score = 0;
		for(int i = 0; i < tests.length; i++) {
			if (keys[tests[i].attrIdx]  == AddressAttribute.VALUE_INVALID) {
				score |= tests[i].scoreMask;
			}
		}
		TriState hasStreets = indices.getStreetsExist(keys);
		// For example, with hasStreets MAYBE, keys[3] = -1, keys[5] = -1 and an invalid street at
		// index 3, bit 3 is set by the loop and then cleared here.
		if (hasStreets != TriState.TRUE && keys[3] < 0 && keys[5] < 0) {
			score &= NO_STREET_MASK;
		}
		if (isIdentified && hasStreets == TriState.FALSE && keys[5] < 0) {
			score &= NO_SN_MASK;
		}
		return score;
	}
	
	
	
	private static final class Test {
		private final int attrIdx;
		private final int scoreMask;
		public Test(int scoreMask, int attrIdx) {
			this.scoreMask = scoreMask;
			this.attrIdx = attrIdx;
		}
	}
}
