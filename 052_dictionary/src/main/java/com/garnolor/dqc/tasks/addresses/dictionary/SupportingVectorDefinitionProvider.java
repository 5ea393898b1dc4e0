/*
 * Supplies list values for a step property by reading one property from every supporting vector in
 * the step's reference data. A DictionaryLookupBuilder gives its reference data directly, and a
 * DictionaryLookupIdentifier gives it through an IDictionaryBasedEtalonProvider adapter. Any other
 * step, or a missing adapter, yields an empty list.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.model.SupportingVectorDefinition;
import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

public class SupportingVectorDefinitionProvider implements IListValuesProvider {

    public Collection getValues(String parameter, IProcessStepConfig step, String propertyPath) {
        Collection col = new ArrayList();
        ReferenceDataDefinition etalon = null;
        if (step instanceof DictionaryLookupBuilder) {
            etalon = ((DictionaryLookupBuilder) step).getReferenceData();
        } else if (step instanceof DictionaryLookupIdentifier) {
            DictionaryLookupIdentifier dli = (DictionaryLookupIdentifier) step;
            IDictionaryBasedEtalonProvider etaProvider = (IDictionaryBasedEtalonProvider) dli.adaptTo(IDictionaryBasedEtalonProvider.class);
            if (etaProvider != null) etalon = etaProvider.getEtalon();
        }
        if (etalon == null) return col;

        try {
            // parameter names a property of SupportingVectorDefinition whose getter is invoked on
            // each vector, keeping the vectors' order; a failure in the lookup or an invocation is
            // rethrown unchecked as WrappingRuntimeException.
            final Method getter = ReflectionUtil.getGetter(SupportingVectorDefinition.class, parameter);
            final SupportingVectorDefinition[] ary = etalon.getSupportingVectors();
            for (int i = 0; i < ary.length; i++) col.add(getter.invoke(ary[i]));
        } catch (Exception e) {
            throw new WrappingRuntimeException(e);
        }
        return col;
    }

}
