/*
 * Contract for lookup builders, initialized once from a LookupBuildingContext.
 */
package com.garnolor.dqc.tasks.addresses.uiradr;

import java.io.IOException;

public interface IBuildLookups
{
	
	/**
	 * One-time initialization.
	 */
	void init(LookupBuildingContext buildContext)  throws IOException;
		


}
