/*
 * Decides whether a join keeps a row, judged from per-side input records or from per-side arrays
 * of joined values.
 */
package com.garnolor.dqc.tasks.merge;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Join strategy.  
 */
public interface IJoinStrategy {
	
	public boolean includeRowFromItems(IRecord[] inRecords);
	public boolean includeJoined(Object[][] joined);
	public String getStrategyName();
	

}
