/*
 * Switches a step into map-reduce mode and hands it the row input it reads from.
 */
package com.garnolor.dqc.tasks.common.hadoop;

public interface IMRInputRuntime
{
	public void setMRMode();

	public void setInput(IMRInput input);
}
