/*
 * The "convertFormat" command converts stored records through DbRepositoryService and prints how
 * many were converted.
 */
package com.garnolor.dqc.unify.bin;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.db.DbRepositoryService;

public class EruConvertFormat implements IEruTask {
	public String getName() {
		return "convertFormat";
	}

	public String getParmDescription() {
		return "[<run seconds>]";
	}

	public String getDescrition() {
		return "Converts records to valid format, optional parameter specifies maximal run time";
	}

	public void run(IDataSource ds, String name, IPerformanceSettings ps, IProcessContext pc,
			boolean readOnly, String[] parms) throws Exception {
		// Without a parameter the run-time limit passed on is 0; a non-numeric first parameter
		// throws NumberFormatException.
		long rt = 0;
		if (parms.length > 0) {
			rt = Long.parseLong(parms[0]);
		}
		int count = DbRepositoryService.convertFormat(ds, name, rt);
		// A negative count is reported as a missing or empty repository; zero or more is printed
		// as the number converted.
		if (count < 0) {
			System.out.println("The repository doesn't exist or is empty");
		} else {
			System.out.println(count + " records converted");
		}
	}
}
