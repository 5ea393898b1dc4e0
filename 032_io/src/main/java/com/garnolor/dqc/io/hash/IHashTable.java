package com.garnolor.dqc.io.hash;

import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;

/**
 * Introduces new minimal perfect hash function
 */
public interface IHashTable {

	/**
	 * @throws IllegalArgumentException if keys does not fulfill requirements of minimal perfect hashing; it should
	 *         only happen if at least one key is hashed to the same position and exactly the same key is used more than once.
	 */
	public void addItem(byte[] key, int val) throws IOException;

	/**
	 * This call closes IHashTable, all addItem() method cannot be used again and new IHashTable should be created.
	 * @param storage
	 * @param base
	 * @return next avail storage
	 * @throws IOException
	 */
	public long build(IRWStorage storage, long base) throws IOException;

	/**
	 * Cleans up hash table allocations. Must be called if build is not called. After dispose, hash table should not be used.
	 */
	public void dispose() throws IOException;

}
