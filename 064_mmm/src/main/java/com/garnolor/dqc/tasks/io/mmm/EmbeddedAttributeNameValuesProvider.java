/*
 * Supplies the embedded attribute names of the entity cached in a reader step's configuration, for
 * use as a dynamic value list.
 */
package com.garnolor.dqc.tasks.io.mmm;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;
import com.garnolor.dqc.tasks.io.mmm.reader.MMMReader;

import java.util.Collection;

/**
 * Provides a list of embedded attributes.
 */
public class EmbeddedAttributeNameValuesProvider implements IListValuesProvider {

    @Override
    public Collection<String> getValues(String propertyName, IProcessStepConfig configElement, String propertyPath) {
        // Only reader configurations get names. A reader with no cached entity wrapper or no
        // embedded attributes gets the shared empty list, and so does every other element.
        if (configElement instanceof MMMReader) {
            MmdNodeWrapper entityWrapper = ((MMMStepConfigBase) configElement).entityWrapper;
            if (entityWrapper == null || entityWrapper.getEmbeddedAttributes() == null) {
                return MMMStepConfigBase.EMPTY_LIST;
            }
            return entityWrapper.attributeNames();
        }
        return MMMStepConfigBase.EMPTY_LIST;
    }
}
