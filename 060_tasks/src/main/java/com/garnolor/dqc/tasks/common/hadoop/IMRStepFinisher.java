/*
 * Runs a closing action for a step, given a context for work input streams, outputs and algorithm
 * contexts.
 */
package com.garnolor.dqc.tasks.common.hadoop;

public interface IMRStepFinisher
{
	public void finish(IMRStepFinishContext context) throws Exception;
}
