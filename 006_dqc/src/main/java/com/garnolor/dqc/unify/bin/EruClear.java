/*
 * The "clear" command takes no parameters and hands the data source and repository name to
 * DbRepositoryService.clear.
 */
package com.garnolor.dqc.unify.bin;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.db.DbRepositoryService;

public class EruClear implements IEruTask {
	public String getName() {
		return "clear";
	}

	public String getParmDescription() {
		return null;
	}

	public String getDescrition() {
		return "Clears repository data";
	}

	public void run(IDataSource ds, String name, IPerformanceSettings ps, IProcessContext pc,
			boolean readOnly, String[] parms) throws Exception {
		// Any failure propagates to the caller, which turns it into exit code 18.
		DbRepositoryService.clear(ds, name);
	}
}
