/*
 * Exposes the group-by column names and the grouping column list values.
 */
package com.garnolor.dqc.unify.common;

public interface IOperationSequenceEntry {

	String[] groupByColumns();

	String[] groupingColumnsListValues();
}
