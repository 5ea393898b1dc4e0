/*
 * Outer join rule: every row is kept, whether or not either side has a matching record.
 */
package com.garnolor.dqc.tasks.merge;

import com.garnolor.dqc.model.elements.data.IRecord;

public class OuterJoinStrategy extends JoinStrategies {

	public OuterJoinStrategy() {
		super("outer");
	}

	@Override
	public boolean includeRowFromItems(IRecord[] inRecs) {
		return true;
	}

	@Override
	public boolean includeJoined(Object[][] joined) {
		// Empty arrays on both sides are still accepted.
		return true;
	}

}
