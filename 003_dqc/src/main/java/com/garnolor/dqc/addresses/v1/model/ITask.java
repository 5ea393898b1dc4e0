/*
 * Contract for a named task that takes a logger and runs, possibly throwing any Exception.
 */
package com.garnolor.dqc.addresses.v1.model;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

public interface ITask { 

	
	public void setLogger (ILogger logger);
	 
	public String getName (); 
	
	public void run () throws Exception;
	
	
}
