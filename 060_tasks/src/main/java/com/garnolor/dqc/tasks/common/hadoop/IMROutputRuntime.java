/*
 * Lets a step be given the row sink that its map-reduce output goes to.
 */
package com.garnolor.dqc.tasks.common.hadoop;

public interface IMROutputRuntime
{
	public void setOutput(IMROutput output);
}
