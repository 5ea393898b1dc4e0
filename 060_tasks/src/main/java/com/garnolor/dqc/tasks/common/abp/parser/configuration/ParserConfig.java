package com.garnolor.dqc.tasks.common.abp.parser.configuration;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.model.annotations.PatternGroups;

/**
 * Generic component has to work with existing parser definition from Data Profiler.
 * This class then contains array of all components and patterns which will be
 * stored in MODEL later during step edigin
 * 
 */
public class ParserConfig {
	/**
	 * Group name for appropriate patterns
	 */
	private PatternGroup[] patternGroups=new PatternGroup[0];
	/**
	 * Component definition
	 */
	private Component[] components=new Component[0];

	/**
	 * Default constructor
	 */
	public ParserConfig() {
	}

	/**
	 * @param components Component definition
	 * @param groups Group name for appropriate patterns
	 */
	public ParserConfig(Component[] components, PatternGroup[] groups) {
		// Unlike the default constructor, null arrays passed here are stored as is, so later code
		// such as addComponents would fail on a null components array.
		this.components=components;
		this.patternGroups=groups;
	}
	/**
	 * @return Component definition
	 */
	@Expanded
	public Component[] getComponents() {
		return components;
	}

	/**
	 * @param components Component definition
	 */
	public void setComponents(Component[] components) {
		this.components = components;
	}

	/**
	 * @return Group name for appropriate patterns
	 */
	@PatternGroups
	@Expanded
	public PatternGroup[] getPatternGroups() {
		return patternGroups;
	}

	/**
	 * @param patternGroups Group name for appropriate patterns
	 */
	public void setPatternGroups(PatternGroup[] patternGroups) {
		this.patternGroups = patternGroups;
	}

	/**
	 * Adds required compoonents into config.
	 * Optimalized method. Takes sense only if required components
	 * to add are much fewer than already existing components (array copy necessary).
	 * @param added Required components to add.
	 */
	public void addComponents(final Component[] added) {
		// Null or empty input leaves the existing array untouched.
		if(added==null || added.length==0) return;
		// Builds a new array, existing components first then the added ones; e.g. 10 existing plus
		// 2 added gives 12 entries with the added ones at indexes 10 and 11.
		Component[] unifiedComponents=new Component[components.length+added.length];
		System.arraycopy(components, 0, unifiedComponents, 0, components.length);
		System.arraycopy(added, 0, unifiedComponents, components.length, added.length);
		this.components=unifiedComponents;
	}
}
