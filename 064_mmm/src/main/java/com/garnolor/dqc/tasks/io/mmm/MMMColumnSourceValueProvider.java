package com.garnolor.dqc.tasks.io.mmm;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Provide names of parameters of the entity selected in the step according to the current configuration.
 */
public class MMMColumnSourceValueProvider implements IListValuesProvider {

    @Override
    public Collection<String> getValues(String propertyName, IProcessStepConfig configElement, String propertyPath) {
        // Returns the cached parameter names of the selected entity, which may include properties
        // merged in from child entities.
        if (configElement instanceof MMMStepConfigBase) {
            return ((MMMStepConfigBase) configElement).entityParamNames;
        }
        // A fresh list is returned here, unlike the other providers, which share the static empty
        // list.
        return new ArrayList<>();
    }
}
