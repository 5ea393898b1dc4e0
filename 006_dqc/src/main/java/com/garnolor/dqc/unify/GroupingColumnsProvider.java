/*
 * Supplies the grouping-column names offered for an ExtendedUnify step's property, choosing the
 * source by property path: one entry of the operations array, or the step itself for the output
 * strategy. getGroupingLevel maps a chosen column back to its position in that same list.
 */
package com.garnolor.dqc.unify;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;
import com.garnolor.dqc.unify.common.IOperationSequenceEntry;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class GroupingColumnsProvider implements IListValuesProvider {
	@Override
	public Collection<String> getValues(String parameter, IProcessStepConfig step, String propertyPath) {
		if (step instanceof ExtendedUnify) {
			if (StepConfigUtil.propertyPathMatches("/operations/*", propertyPath)) {
				String[] parts = StepConfigUtil.splitPath(propertyPath);
				// The path segment at index 1 is taken as the operation's array index; a
				// non-numeric segment throws NumberFormatException.
				int op = Integer.parseInt(parts[1]);
				IOperationSequenceEntry[] ops = ((ExtendedUnify)step).getOperations();
				// An index past the end of the operations array falls through to the empty list.
				if (op < ops.length) {
					return toCollection(ops[op].groupingColumnsListValues());
				}
			} else if (StepConfigUtil.propertyPathMatches("/outputStrategy/*", propertyPath)) {
				return toCollection(((IOperationSequenceEntry)step).groupingColumnsListValues());
			}
		}
		return Collections.emptyList();
	}

	private static Collection<String> toCollection(String[] vals) {
		// Both null and zero-length input give the empty list; otherwise the list is a fixed-size
		// view over the array.
		if (vals == null || vals.length == 0) {
			return Collections.emptyList();
		}
		return Arrays.asList(vals);
	}

	/**
	 * Returns the position of groupByColumn in the entry's grouping columns, e.g. {"a","b","c"}
	 * with "b" gives 1; a name not in the list throws IllegalStateException.
	 */
	public static int getGroupingLevel(IOperationSequenceEntry source, String groupByColumn) {
		String[] gcs = source.groupingColumnsListValues();
		AssertUtil.assertNotNull(gcs, "no grouping levels defined?");
		AssertUtil.assertNotNull(groupByColumn, "no grouping level selected?");
		for (int i = 0; i < gcs.length; i++) {
			if (groupByColumn.equals(gcs[i])) {
				return i;
			}
		}
		throw new IllegalStateException("grouping level not defined?");
	}
}
