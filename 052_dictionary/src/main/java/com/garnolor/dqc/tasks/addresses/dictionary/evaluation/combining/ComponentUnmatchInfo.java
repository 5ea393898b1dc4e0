/*
 * Stands in for a component with no occurrences, so the combination can still explain it as
 * missing.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.evaluation.combining;

/**
 * Special class for representing unmatched component.
 */
class ComponentUnmatchInfo extends MatchInfoBase {
	public ComponentUnmatchInfo(ComponentMatchGroup group) {
		super(group);
	}

	@Override
	public boolean isOverlap(IMatchInfo match) {
		return false;
	}

	@Override
	public boolean isMatched() {
		return false;
	}
}
