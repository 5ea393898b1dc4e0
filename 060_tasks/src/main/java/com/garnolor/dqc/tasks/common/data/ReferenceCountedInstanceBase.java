/*
 * Keeps an int reference count. Each call changes it by one and returns the new value.
 */
package com.garnolor.dqc.tasks.common.data;

public class ReferenceCountedInstanceBase {
	private int count;

	public int increaseRefCount() {
		return ++count;
	}

	public int decreaseRefCount() {
		return --count;
	}
}
