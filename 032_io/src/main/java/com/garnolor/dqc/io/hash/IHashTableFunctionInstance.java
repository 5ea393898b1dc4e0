package com.garnolor.dqc.io.hash;

public interface IHashTableFunctionInstance {

	/**
	 * Returns index for given key
	 * @param key
	 * @return index ranging 0..N-1. Out of scope index is Integer.MIN_VALUE (0x80_00_00_00)
	 */
	public int getIndex(byte[] key);

}
