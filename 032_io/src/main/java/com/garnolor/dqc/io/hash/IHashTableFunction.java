/*
 * Hands out lookup instances and tells whether their table is memory mapped.
 */
package com.garnolor.dqc.io.hash;

public interface IHashTableFunction {

	public boolean isMemoryMapped();

	public IHashTableFunctionInstance createInstance();

}
