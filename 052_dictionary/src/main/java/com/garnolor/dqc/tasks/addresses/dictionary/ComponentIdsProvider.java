/*
 * Supplies list values for a step property by reading one named property from every component of
 * the step's reference data. A DictionaryLookupBuilder hands over its reference data directly. A
 * DictionaryLookupIdentifier or DictionaryLookupReader provides it through the
 * IDictionaryBasedEtalonProvider it adapts to. Any other step type, or a missing provider, yields
 * an empty collection.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

/** provide values of the property given by parameter from all components of the step's reference data */
public class ComponentIdsProvider implements IListValuesProvider {

	@Override
	public Collection getValues(String parameter, IProcessStepConfig step, String propertyPath) {
		Collection col = new ArrayList();
		ReferenceDataDefinition etalon = null;
		if (step instanceof DictionaryLookupBuilder) {
			etalon = ((DictionaryLookupBuilder)step).getReferenceData();
		} else if (step instanceof DictionaryLookupIdentifier) {
			DictionaryLookupIdentifier dli = (DictionaryLookupIdentifier)step; 
			IDictionaryBasedEtalonProvider etaProvider =  (IDictionaryBasedEtalonProvider)dli.adaptTo(IDictionaryBasedEtalonProvider.class);
			if (etaProvider != null) {
				etalon = etaProvider.getEtalon();
			}
		} else if (step instanceof DictionaryLookupReader) {
			DictionaryLookupReader dlr = (DictionaryLookupReader)step;
			IDictionaryBasedEtalonProvider etaProvider =  (IDictionaryBasedEtalonProvider)dlr.adaptTo(IDictionaryBasedEtalonProvider.class);
			if (etaProvider != null) {
				etalon = etaProvider.getEtalon();
			}
		}
		
		if (etalon == null) {
			return col;
		}
		// collect the property value of every component
		try {
			// parameter names an EntityComponent property whose getter ReflectionUtil resolves.
			// Values are collected in component order, nulls included. Any failure, such as a
			// failed invocation or a null component array, is rethrown wrapped in
			// WrappingRuntimeException.
			Method getter = ReflectionUtil.getGetter(EntityComponent.class, parameter);
			EntityComponent[] compAry = etalon.getComponents();
			for (int i=0; i<compAry.length; i++) {
				col.add(getter.invoke(compAry[i]));
			}
			return col;			
		} catch (Exception e) {
			throw new WrappingRuntimeException(e);
		}
		
	}

}
