/*
 * A complex step that accepts the map-reduce context that selects and feeds its phases.
 */
package com.garnolor.dqc.tasks.common.hadoop;

import com.garnolor.dqc.model.elements.steps.IComplexStep;

public interface IMRStepInstance extends IComplexStep
{
	public void setContext(IMRStepContext context);
}
