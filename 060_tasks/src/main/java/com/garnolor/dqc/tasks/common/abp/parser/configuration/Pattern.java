/*
 * Holds one pattern's definition text, name and priority as an editable bean, whose definition
 * gets suggestions from ComponentNamesProvider with the "pattern" parameter. Equality and hashing
 * look only at the definition, so patterns that differ in name or priority but share the same text
 * are equal.
 */
package com.garnolor.dqc.tasks.common.abp.parser.configuration;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.ContentAssistInsert;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * Represents definition of any pattern.
 * We use not only real existing patters but also
 * definitions generated during Model->Config procedure
 * which are simply components.
 * 
 */
@DisplayExpression("${name}")
public class Pattern {
	private String definition;
	private int priority=0;
	private String name;

	public Pattern() {
	}

	public Pattern(String definition, String name, int priority) {
		this.definition=definition;
		this.name=name;
		this.priority=priority;
	}

	@ContentAssistInsert(ignoredContent=".*}[A-Za-z0-9 -]*")
	@DynamicValueList(parameter="pattern", source="com.garnolor.dqc.tasks.common.abp.parser.configuration.ComponentNamesProvider")
	@DoNotValidate
	@Required
	@DisplayPriority(priority=10)
	@ColumnWidth(38)
	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	@DisplayPriority(priority=30)
	@ColumnWidth(7)
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Required
	@DisplayPriority(priority=20)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof Pattern)) return false;
		Pattern pat=(Pattern)obj;
		// Two null definitions are equal; a null and a set definition are not.
		if(getDefinition()==null) return pat.getDefinition()==null;
		return getDefinition().equals(pat.getDefinition());
	}

	@Override
	public int hashCode() {
		int hash=6;
		// Like equals, the hash looks only at the definition.
		hash+=31*hash+(definition==null? 0: definition.hashCode());
		return hash;
	}
}
