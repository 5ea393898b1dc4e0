/*
 * Creates seeded hash functions for long keys: getNextFunction draws a random seed below one
 * million and builds a Jenkins-style mixer from it. Both function types here mask their result to
 * 31 bits, so it is never negative and can be reduced with % directly.
 */
package com.garnolor.dqc.io.hash;

import java.util.Random;

public class HashFunctionProvider implements IHashFunctionProvider {

	private static class HashFunctionXor implements IHashFunction {

		private final int mod;

		private HashFunctionXor(int mod) {
			this.mod = mod;
		}

		@Override
		public int hash(long hash) {
			hash += ~(hash << 9);
			hash ^= hash >>> 14;
			hash += (hash ^ mod) << 4;
			hash ^= hash >>> 10;
			return (int) (hash & 0x7fffffff);
		}

		@Override
		public String toString() {
			return "hashCode() bithash with " + mod;
		}

	}

	private static class HashFunctionJenkins implements IHashFunction {

		private final long c1, c2, c3, c4, c5, c6;

		/**
		 * Six constants come from running mixHash on the seed and then on each running sum of seed
		 * and earlier constants, so each seed yields a different mixing.
		 */
		private HashFunctionJenkins(int mod) {
			int m = mod;
			this.c1 = mixHash(m);
			m += this.c1;
			this.c2 = mixHash(m);
			m += this.c2;
			this.c3 = mixHash(m);
			m += this.c3;
			this.c4 = mixHash(m);
			m += this.c4;
			this.c5 = mixHash(m);
			m += this.c5;
			this.c6 = mixHash(m);
		}

		@Override
		public int hash(long hash) {
			hash = hash + this.c1 + (hash << 12);
			hash = ((hash ^ this.c2) ^ (hash >> 19));
			hash = hash + this.c3 + (hash << 5);
			hash = (hash + this.c4) ^ (hash << 9);
			hash = hash + this.c5 + (hash << 3);
			hash = (hash ^ this.c6) ^ (hash >> 16);
			return (int) (hash & 0x7fffffff);
		}

	}

	private static final long UINT_MASK = 0x7fffffff;


	private Random rand = new Random();

	@Override
	public IHashFunction getHashFunction(int mod) {
		return new HashFunctionJenkins(mod);
	}

	@Override
	public IHashFunction getNextFunction() {
		return this.getHashFunction(this.rand.nextInt(1_000_000));
	}

	private static int findNextPrime(int p) {
		// Setting the low bit makes p odd, then it steps by two: 8 becomes 9, not prime, then 11.
		p |= 1;
		while (!isPrime(p)) {
			p += 2;
		}
		return p;
	}

	private static boolean isPrime(int p) {
		if ((p & 1) == 0) {
			return false;
		}
		// d2 tracks d squared over odd divisors: moving from d to d+2 adds 4(d+1), so 9 becomes 25
		// then 49; trial division ends once d squared exceeds p, e.g. p=25 fails at d=5.
		for (int d = 3, d2 = 9; d2 <= p; d2 += 4 * ++d, ++d) {
			if (p % d == 0) {
				return false;
			}
		}
		return true;
	}

	private static long mixHash(long x) {
		x = ((x >> 16) ^ x) * 0x45d9f3b;
		x = ((x >> 16) ^ x) * 0x45d9f3b;
		x = (x >> 16) ^ x;
		return x;
	}

}
