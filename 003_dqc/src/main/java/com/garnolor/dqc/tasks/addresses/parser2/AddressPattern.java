/*
 * Holds one configurable address rule: a name, an integer priority and the definition string that
 * AddressParserCreator compiles. The no-argument constructor and setters let it be filled one
 * property at a time.
 */
package com.garnolor.dqc.tasks.addresses.parser2;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;

import java.util.Comparator;

@DisplayExpression("${ruleName}")
public class AddressPattern {
	public final static Comparator<AddressPattern> PRIORITY_ORDER_HI_TO_LO = new Comparator<AddressPattern>() {
		@Override
		public int compare(AddressPattern o1, AddressPattern o2) {
			AddressPattern p1 = o1;
			AddressPattern p2 = o2;
			// Subtracting o1's priority from o2's puts higher priorities first: comparing priority
			// 5 with priority 2 gives 2 - 5 = -3, so the priority-5 pattern sorts ahead.
			return p2.priority - p1.priority;
		}
	};
	
    private String ruleName;
    private int priority;
	private String definition;
	
	public AddressPattern() { }
	
	public AddressPattern(String ruleName, int priority, String definition) {
		this.ruleName = ruleName;
		this.priority = priority;
		this.definition = definition;
	}

	@DisplayPriority(priority = 10)
	@Required
	public String getDefinition() {
		return definition;
	}
	public void setDefinition(String definition) {
		this.definition = definition;
	}
	
	@DisplayPriority(priority = 20)
	public String getRuleName() {
		return ruleName;
	}
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}
	
	@DisplayPriority(priority = 30)
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
}
