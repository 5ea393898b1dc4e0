package com.garnolor.dqc.tasks.common.usersteps.io;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;

/**
 * Configuration of a processing step, which has a defined output
 */
public interface IOutputStep {
	/**
	 * Record format of the records this step emits.
	 */
	IRecordFormat outputFormat();

	/**
	 * End point through which this step emits its records.
	 */
	EndPoint outputEndPoint();
}
