/*
 * The "dropref" command deletes a referential repository through RefRepository.drop, passing the
 * data source, name and performance settings.
 */
package com.garnolor.dqc.unify.bin;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.rjoin.repository.RefRepository;

public class EruDropRef implements IEruTask {
	public String getName() {
		return "dropref";
	}

	public String getParmDescription() {
		return null;
	}

	public String getDescrition() {
		return "Deletes referential repository";
	}

	public void run(IDataSource ds, String name, IPerformanceSettings ps, IProcessContext pc,
			boolean readOnly, String[] parms) throws Exception {
		// The boolean result alone decides the message: true means dropped, false is reported as a
		// repository that doesn't exist.
		if (RefRepository.drop(ds, name, ps)) {
			System.out.println("The repository has been dropped");
		} else {
			System.out.println("The repository doesn't exist");
		}
	}
}
