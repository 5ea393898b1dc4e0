/*
 * Configuration bean pairing a component name with an integer difference, both marked required on
 * their getters.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.commons.annotations.Required;

public class ComponentDifference {

	private String component;
	private int difference;
	
	@Required
	public String getComponent() {
		return component;
	}
	public void setComponent(String component) {
		this.component = component;
	}
	@Required
	public int getDifference() {
		return difference;
	}
	public void setDifference(int difference) {
		this.difference = difference;
	}
	
}
