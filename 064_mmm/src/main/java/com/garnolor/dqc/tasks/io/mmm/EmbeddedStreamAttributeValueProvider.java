/*
 * Supplies the attribute names of the sub-entity that a reader configuration resolves for the
 * given property path, for use as a dynamic value list.
 */
package com.garnolor.dqc.tasks.io.mmm;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;
import com.garnolor.dqc.tasks.io.mmm.reader.MMMReader;

import java.util.Collection;

/**
 * Provides a list of names of attributes embedded into the sub-entity at the given property path.
 */
public class EmbeddedStreamAttributeValueProvider implements IListValuesProvider {
    @Override
    public Collection<String> getValues(String propertyName, IProcessStepConfig configElement, String propertyPath) {
        if (configElement instanceof MMMReader) {
            // Unlike the entity-level provider, the entity is resolved from propertyPath through
            // entityByPath. A null result, or one without embedded attributes, yields the shared
            // empty list.
            MmdNodeWrapper existingEntity = ((MMMReader) configElement).entityByPath(propertyPath, true);
            if (existingEntity == null || existingEntity.getEmbeddedAttributes() == null) {
                return MMMStepConfigBase.EMPTY_LIST;
            }

            return existingEntity.attributeNames();
        }
        return MMMStepConfigBase.EMPTY_LIST;
    }
}
