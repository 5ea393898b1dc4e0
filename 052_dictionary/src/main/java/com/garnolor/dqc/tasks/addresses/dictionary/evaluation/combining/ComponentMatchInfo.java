package com.garnolor.dqc.tasks.addresses.dictionary.evaluation.combining;

import com.garnolor.dqc.addresses.commons.searching.StringOccurence;

/**
 * Represents body of a matched component.
 * In particular it contains information about where the component has been found ({@link StringOccurence}).
 */
class ComponentMatchInfo extends MatchInfoBase {
	protected final StringOccurence occ;

	public ComponentMatchInfo(ComponentMatchGroup group, StringOccurence match) {
		super(group);
		this.occ = match;
	}

	@Override
	public boolean isOverlap(IMatchInfo mi) {
		// Only real matches carry an occurrence; any matched info is cast to ComponentMatchInfo,
		// so other matched implementations must extend it.
		if (mi.isMatched()) {
			return this.occ.isIntersects(((ComponentMatchInfo) mi).occ);
		}
		else {
			return false;
		}
	}

	@Override
	public boolean isMatched() {
		return true;
	}
}
