/*
 * Supplies workflow state choices: the reader's cached states, or draft and published when none
 * are cached, and an empty list for any other step.
 */
package com.garnolor.dqc.tasks.catalogItems;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;

import java.util.Collection;
import java.util.Collections;

public class WorkflowStateProvider implements IListValuesProvider {

    @Override
    public Collection<String> getValues(String parameter, IProcessStepConfig step, String propertyPath) {
        if (step instanceof CatalogItemReader) {
            // The step base's own collection is returned, not a copy.
            return ((CatalogItemReader) step).getWorkflowStates();
        }

        return Collections.emptyList();
    }
}
