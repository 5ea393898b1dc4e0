/*
 * Lets a runtime step receive the Hadoop step context that supplies its output streams.
 */
package com.garnolor.dqc.tasks.common.hadoop;

public interface IHadoopStepRuntime
{
	public void setContext(IHadoopStepContext context);
}
