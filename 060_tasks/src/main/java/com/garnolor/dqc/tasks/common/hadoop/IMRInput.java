/*
 * Source of input rows, each an object array, with progress signalling for a map-reduce step.
 */
package com.garnolor.dqc.tasks.common.hadoop;

public interface IMRInput
{
	public Object[] getInputRow() throws Exception;

	public void progress();
}
