package com.garnolor.dqc.tasks.addresses.ruian;

import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime.ProcessContext;

/**
 * Provides actual setup following command line parsing.
 */
public interface ISetup {
	
	/**
	 * Setup consumer from command line.
	 * @param args command line arguments.
	 * @return true if arguments are valid.
	 */
	public boolean setup(String []args);
	
	/**
	 * Prepare consumer.
	 * @param ctx process context.
	 */
	public void init(ProcessContext ctx);
	
	/**
	 * Finalize consumer.
	 */
	public void finish(); 
}
