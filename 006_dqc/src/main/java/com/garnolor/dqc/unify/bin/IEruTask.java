/*
 * Contract for one repository-utility command: its command-line name, parameter hint (null when
 * none), description, and the action run against the resolved data source.
 */
package com.garnolor.dqc.unify.bin;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.model.environment.IProcessContext;

public interface IEruTask {
	String getName();
	String getParmDescription();
	String getDescrition();
	void run(IDataSource ds, String name, IPerformanceSettings ps, IProcessContext pc,
			boolean readOnly, String[] parms) throws Exception;
}
