/*
 * Supplies the value list for a profiling step property: the trimmed, non-blank input names of a
 * ProfilingAlgorithm, or a shared empty collection for any other step.
 */
package com.garnolor.dqc.tasks.profiling;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;

import java.util.ArrayList;
import java.util.Collection;

public class InputDynamicValueListProvider implements IListValuesProvider{

	private static final Collection EMPTY = new ArrayList(0);
	
	@Override
	public Collection getValues(String parameter, IProcessStepConfig step, String propertyPath) {
		if (step instanceof ProfilingAlgorithm) {
			return ((ProfilingAlgorithm) step).getInputList(propertyPath);
		}
		return EMPTY;
	}

}
