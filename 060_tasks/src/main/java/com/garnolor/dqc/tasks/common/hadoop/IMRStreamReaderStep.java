/*
 * Complex step configuration that also names the source path it reads from.
 */
package com.garnolor.dqc.tasks.common.hadoop;

import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;

public interface IMRStreamReaderStep extends IComplexStepConfig
{
	public String sourcePath();
}
