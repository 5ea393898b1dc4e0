package com.garnolor.dqc.io.hash;

public interface IHashFunction {

	/**
	 * Hash function
	 * @param hash
	 * @return result (it is not truncated)
	 */
	public int hash(long hash);

}
