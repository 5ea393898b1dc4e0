/*
 * Bloom filter over long keys: each key sets one bit per hash function, and a lookup reports
 * absent as soon as any of those bits is clear, so false positives are possible but false
 * negatives are not.
 */
package com.garnolor.dqc.io.hash;

import java.util.BitSet;

public class BloomFilter {


	private final BitSet bits;
	private final IHashFunction[] hashs;
	private final int mod;

	public BloomFilter(int width, int nhash) {
		this.bits = new BitSet(width);
		// mod is the BitSet's allocated size, a whole number of 64-bit words, so width 100 gives
		// 128 positions.
		this.mod = this.bits.size();

		HashFunctionProvider hfp = new HashFunctionProvider();
		this.hashs = new IHashFunction[nhash];
		for (int i = 0; i < this.hashs.length; i++) {
			this.hashs[i] = hfp.getNextFunction();
		}
	}

	public void set(long key) {
		for (IHashFunction hf : this.hashs) {
			int h = hf.hash(key) % this.mod;
			this.bits.set(h);
		}
	}

	public boolean isNotIn(long key) {
		for (IHashFunction hf : this.hashs) {
			int h = hf.hash(key) % this.mod;
			if (!this.bits.get(h)) {
				return true;
			}
		}
		return false;
	}

	public boolean maybeIn(long key) {
		return !this.isNotIn(key);
	}

	public void clear() {
		this.bits.clear();
	}

}
