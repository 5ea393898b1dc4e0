package com.garnolor.dqc.io.hash;

/**
 * IHashFunctionProvider
 * <br> seed used by HashFunctionProvider is quite poor!
 * IFactory<IHashFunction> will never return the same function instance
 */
public interface IHashFunctionProvider {

	/**
	 * Creates new hash function for given min. modulus (result may be different)
	 * @param mod
	 * @return new hash function
	 */
	public IHashFunction getHashFunction(int mod);

	/**
	 * Creates new hash function with random seed
	 * @return new hash function
	 */
	public IHashFunction getNextFunction();

}
