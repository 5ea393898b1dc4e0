/*
 * Returns the entity names cached in a step configuration, as last loaded by
 * recalculateEntityNames, or the shared empty list for any other element. The cached list itself
 * is returned.
 */
package com.garnolor.dqc.tasks.io.mmm;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;

import java.util.Collection;

/**
 * Provide names of entities known to the MMM step.
 */
public class EntityTypeNameValueProvider implements IListValuesProvider {

    @Override
    public Collection<String> getValues(String propertyName, IProcessStepConfig configElement, String propertyPath) {
        if (configElement instanceof MMMStepConfigBase) {
            return ((MMMStepConfigBase) configElement).entityNames;
        }
        return MMMStepConfigBase.EMPTY_LIST;
    }
}
