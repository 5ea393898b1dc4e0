package com.garnolor.dqc.commons.progress;

import java.util.List;

/**
 * Listener for {@link IProgressMonitor} from outside
 * 
 * 
 */
public interface IProgressMonitorListener {
	
	/**
	 * Called whenever progress changes
	 * 
	 * @param tasks List with names of tasks, the first name is the root name,
	 * the most inner name is the latest
	 * @param units Number of units done so far
	 * @param totalUnits Total number of units
	 */
	public void progressChanged(List<String> tasks, long units, long totalUnits);
	
	/**
	 * Called when cancel signal was received from outside.
	 */
	public void cancelSignalReceived();
	
	/**
	 * Called when monitor task is done.
	 */
	public void done();
}
