/*
 * Inner join rule: a row is kept only when both input sides contribute.
 */
package com.garnolor.dqc.tasks.merge;

import com.garnolor.dqc.model.elements.data.IRecord;

public class InnerJoinStrategy extends JoinStrategies {

	 public InnerJoinStrategy() {
		super("inner");
	}
	 
	@Override
	public boolean includeRowFromItems(IRecord[] inRecords) {
		// Index 0 and 1 are the two input sides; a null record means that side has nothing for
		// this row.
		if (inRecords[0] != null && inRecords[1] != null) return true;
		return false;
	}

	@Override
	public boolean includeJoined(Object[][] joined) {
		// Both per-side arrays must be non-empty; an empty array on either side drops the row.
		return joined[0].length > 0 && joined[1].length > 0;
	}

}
