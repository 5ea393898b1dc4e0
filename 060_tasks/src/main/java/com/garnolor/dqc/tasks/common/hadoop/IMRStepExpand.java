/*
 * Describes how a step expands: the step configurations it yields, the source-to-target endpoint
 * connections among them, and a mapping from a given endpoint to another endpoint.
 */
package com.garnolor.dqc.tasks.common.hadoop;

import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

public interface IMRStepExpand
{
	public IProcessStepConfig[] expSteps();

	public EndPoint expMapEndPoint(EndPoint ep);

	IExpandConnection[] expConnections();

	interface IExpandConnection
	{
		public EndPoint source();

		public EndPoint target();
	}
}
