package com.garnolor.dqc.tasks.addresses.dictionary.evaluation.combining;

import com.garnolor.dqc.addresses.commons.model.components.AddressComponentValue;

/**
 * Information about a match between one input string and one component.
 */
public interface IMatchInfo {
	
	/**
	 * Checks whether given match overlaps with this one.
	 * @param match Other match
	 * @return true if matches overlap.
	 */
	public boolean isOverlap(IMatchInfo match);

	/**
	 * Gives component to which this match belongs.
	 * @return Component which is represented by this match.
	 */
	public AddressComponentValue getComponentValue();

	/**
	 * Gives group of matches of the same component to which this match belongs.
	 * @return Group of matches of the component.
	 */
	public ComponentMatchGroup getGroup();
	
	/**
	 * Tells whether this is a real match or only dummy just to construct description.
	 * 
	 * @return true if this is real match.
	 */
	public boolean isMatched();
}
