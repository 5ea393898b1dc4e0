/*
 * Names a group of address patterns. The pattern array is never null: it starts empty, and
 * setPatterns replaces a null argument with an empty array, so callers can iterate without
 * checking.
 */
package com.garnolor.dqc.tasks.addresses.parser2;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;

@DisplayExpression("${name}")
public class AddressPatternGroup {
	private String name;
	private AddressPattern[] patterns = new AddressPattern[0];

	@Expanded(expandInTree = true)
	public AddressPattern[] getPatterns()
	{
		return patterns;
	}
	public void setPatterns(AddressPattern[] patterns)
	{
		if (patterns == null)
			patterns = new AddressPattern[0];
		this.patterns = patterns;
	}
	
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
}
