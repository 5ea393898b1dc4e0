/*
 * Supplies `long` ids, one for each `nextId` call.
 */
package com.garnolor.dqc.unify.common;

public interface IIdProvider {
	long nextId();
}
