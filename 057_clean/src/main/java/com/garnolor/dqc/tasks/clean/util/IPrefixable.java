package com.garnolor.dqc.tasks.clean.util;

/**
 * Key that a prefix tree can be walked by, one alphabet position per level.
 */
public interface IPrefixable {
	/**
	 * Returns prefix of this key for given length.
	 * 
	 * @param len
	 *            length of the prefix to get
	 * @return prefix of this key for length <code>len</code>
	 */
	public IPrefixable getPrefix(int len);

	/**
	 * Returns index (position in the alphabet) of <code>idx</code>th char in
	 * this key.
	 * 
	 * @param idx
	 *            index of the char in the key
	 * @return index of the <code>idx</code>th char in this key
	 */
	public int getAlphabetIndex(int idx);

	/**
	 * True if this key starts with the given key.
	 * 
	 * @param obj
	 *            key defining prefix
	 * @return true if this string starts with <code>obj</code> string
	 */
	public boolean hasPrefix(Object obj);

	/**
	 * Length of the prefixable key. Not necessary the length of String, as the
	 * prefix can be a int array or DigitPrefixable thing.
	 * 
	 * @return length of the key
	 */
	public int length();

	/**
	 * Alphabet size of the key. Basically the number of chars / array base /
	 * digits that this prefixable contains.
	 * 
	 * @return alphabet size handled by this prefixable key
	 */
	public int getAlphabetSize();
}
