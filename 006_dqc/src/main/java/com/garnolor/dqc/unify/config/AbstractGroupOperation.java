/*
 * Holds the grouping column shared by operations that work on one level of the grouping hierarchy.
 * The column must be set, its choices come from GroupingColumnsProvider, and the same provider
 * maps it to the level index that subclasses pass to their runtimes.
 */
package com.garnolor.dqc.unify.config;

import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.unify.GroupingColumnsProvider;

public abstract class AbstractGroupOperation extends OperationConfigBase {
	private String groupByColumn;
	
    @Required
	@DynamicValueList(source = "com.garnolor.dqc.unify.GroupingColumnsProvider")
	public String getGroupByColumn() {
		return groupByColumn;
	}

	public void setGroupByColumn(String groupByColumn) {
		this.groupByColumn = groupByColumn;
	}

	/**
	 * Returns index in the grouping column array 
	 */
	protected int getGroupingLevel() {
		return GroupingColumnsProvider.getGroupingLevel(this, groupByColumn);
	}
	
}
