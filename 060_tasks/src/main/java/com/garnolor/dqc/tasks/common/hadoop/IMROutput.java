/*
 * Sink that receives rows, each an object array, written by a map-reduce step.
 */
package com.garnolor.dqc.tasks.common.hadoop;

public interface IMROutput
{
	public void write(Object[] row) throws Exception;
}
