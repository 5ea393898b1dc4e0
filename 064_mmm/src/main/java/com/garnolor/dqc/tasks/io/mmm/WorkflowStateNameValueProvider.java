/*
 * Supplies the list values for a step property: the step's workflowStates when it is an
 * MMMStepConfigBase, otherwise the shared EMPTY_LIST.
 */
package com.garnolor.dqc.tasks.io.mmm;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;

import java.util.Collection;

/**
 * @see MMMStepConfigBase#workflowStates
 */
public class WorkflowStateNameValueProvider implements IListValuesProvider {
    @Override
    public Collection<String> getValues(String parameter, IProcessStepConfig step, String propertyPath) {
        // The parameter and propertyPath arguments are ignored, so every property using this
        // provider gets the same list.
        if (step instanceof MMMStepConfigBase) {
            return ((MMMStepConfigBase) step).workflowStates;
        } else {
            return MMMStepConfigBase.EMPTY_LIST;
        }
    }
}
