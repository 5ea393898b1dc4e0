/*
 * Declares a record processor with batch start and finish, per-record processing, reset and
 * dispose, each allowed to throw any exception.
 */
package com.garnolor.dqc.model.elements.data;

public interface IBatchProcessor {

	public void startBatch() throws Exception;

	public void finishBatch() throws Exception;

	public void processRecord(IRecord record) throws Exception;

	public void reset() throws Exception;

	public void dispose() throws Exception;
}
