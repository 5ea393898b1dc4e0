/*
 * Supplies the choice list of parent entity names for an MMM writer step. Any other step type gets
 * the shared empty names list.
 */
package com.garnolor.dqc.tasks.io.mmm.writer;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;

import java.util.Collection;

/**
 * ListValueProvider for MMM Writers potential parent entities
 *
 */
public class ParentEntityNameValueProvider implements IListValuesProvider {

	@Override
	public Collection<String> getValues(String listName, IProcessStepConfig step, String modelPath) {
		// The list name and model path are ignored, so only the step type decides the result.
		if (!(step instanceof MMMWriter)) {
			return MMMWriter.EMPTY_NAMES_LIST;
		}

		MMMWriter writer = (MMMWriter) step;
		return writer.parentEntities();
	}

}
