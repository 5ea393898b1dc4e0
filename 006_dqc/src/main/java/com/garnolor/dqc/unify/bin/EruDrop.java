/*
 * The "drop" command deletes a repository, trying two storage layers in turn.
 */
package com.garnolor.dqc.unify.bin;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.db.DbRepositoryService;
import com.garnolor.dqc.tasks.identify.repository.db.DatabaseAccess;

public class EruDrop implements IEruTask {
	public String getName() {
		return "drop";
	}

	public String getParmDescription() {
		return null;
	}

	public String getDescrition() {
		return "Deletes repository";
	}

	public void run(IDataSource ds, String name, IPerformanceSettings ps, IProcessContext pc,
			boolean readOnly, String[] parms) throws Exception {
		// DatabaseAccess.drop, which also receives the performance settings, runs only when
		// DbRepositoryService.drop returns false; the repository is reported missing only when
		// both return false.
		if (DbRepositoryService.drop(ds, name)) {
			System.out.println("The repository has been dropped");
		} else if (DatabaseAccess.drop(ds, name, ps)) {
			System.out.println("The repository has been dropped");
		} else {
			System.out.println("The repository doesn't exist");
		}
	}
}
