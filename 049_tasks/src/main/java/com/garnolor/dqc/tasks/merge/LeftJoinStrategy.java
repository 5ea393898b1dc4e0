/*
 * Left join rule: a row is kept whenever the first input side has data, whatever the second side
 * holds.
 */
package com.garnolor.dqc.tasks.merge;

import com.garnolor.dqc.model.elements.data.IRecord;

public class LeftJoinStrategy extends JoinStrategies {
	
	 public LeftJoinStrategy() {
		super("left");
	}
	 
	@Override
	public boolean includeRowFromItems(IRecord[] inRecords) {
		if (inRecords[0] == null) return false;
		return true;
	}

	@Override
	public boolean includeJoined(Object[][] joined) {
		// Only the first side's array must be non-empty; the second may be empty.
		return joined[0].length > 0;
	}

}
