/*
 * Supplies the selectable output element names, sorted by name: CASS steps get output fields plus
 * CASS-only fields, and other steps get output fields only.
 */
package com.garnolor.dqc.loqate;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;

import java.util.Collection;

/**
 * <p>List values provider for Loqate address element names.</p>
 *
 */
public class AddressElementNameProvider implements IListValuesProvider {
    @Override
    public Collection<String> getValues(String pParameter, IProcessStepConfig pConfig, String pProperty) {
        // The mask matches any field with either bit set.
        if (pConfig instanceof CassLoqateAlgorithm) {
            return AddressField.getElementNames(AddressField.MOUT | AddressField.MCASS);
        } else {
            return AddressField.getElementNames(AddressField.MOUT);
        }
    }
}
