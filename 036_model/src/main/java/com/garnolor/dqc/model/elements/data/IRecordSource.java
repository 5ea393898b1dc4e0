/*
 * Supplies records one at a time; the call declares InterruptedException, so it can be interrupted
 * while waiting.
 */
package com.garnolor.dqc.model.elements.data;

public interface IRecordSource {

	public IRecord getRecord() throws InterruptedException;
}
