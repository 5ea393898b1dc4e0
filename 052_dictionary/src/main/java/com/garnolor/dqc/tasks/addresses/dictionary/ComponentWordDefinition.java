/*
 * Bean holding the single required matching-value configuration for one address component.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

/**  Definition within one address component, holds the matching value configuration */
public class ComponentWordDefinition {

	/**
	 * Starts as a default config, so the getter returns a non-null value unless the setter is
	 * given null.
	 */
	private MatchingValueGeneratorConfig matchingValue = new MatchingValueGeneratorConfig();
	
	@Required
	public MatchingValueGeneratorConfig getMatchingValue() {
		return matchingValue;
	}
	public void setMatchingValue(MatchingValueGeneratorConfig matchingValue) {
		this.matchingValue = matchingValue;
	}	
	
}
