/*
 * Holds one option name/value pair. The name is required and is picked from a value list that
 * getNames builds from the option enum, and the value accepts escape sequences.
 */
package com.garnolor.dqc.loqate;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.StringWithEscapes;
import com.garnolor.dqc.commons.annotations.ValueList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

@DisplayExpression("${option}")
public class OptionElement {
	private String option;
	private String value;
	
	@Required
	@ValueList(source = "com.garnolor.dqc.loqate.OptionElement.getNames")
	public String getOption() {
		return option;
	}
	
	public void setOption(String option) {
		this.option = option;
	}
	
	@StringWithEscapes
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Sorts the array from values(), a fresh copy on each call, by string name and then drops
	 * hidden constants, so the list is alphabetical and excludes names such as MaxResults and
	 * DataDirectory.
	 */
	public static Collection<String> getNames() {
		OptionName[] values = OptionName.values();
		Arrays.sort(values, new Comparator<OptionName>() {
			@Override
			public int compare(OptionName o1, OptionName o2) {return o1.getName().compareTo(o2.getName());}
		});
		Collection<String> out = new ArrayList<String>(values.length);
		for (OptionName on : values) {
			if (!on.isHidden()) out.add(on.getName());
		}
		return out;
	}
}
