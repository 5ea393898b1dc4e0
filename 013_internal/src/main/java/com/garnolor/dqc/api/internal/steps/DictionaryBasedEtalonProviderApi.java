/*
 * Wraps a dictionary-based etalon provider and exposes its current etalon through the API types,
 * creating a new wrapper on each request.
 */
package com.garnolor.dqc.api.internal.steps;

import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.api.IAdaptedObject;
import com.garnolor.dqc.api.steps.IDictionaryBasedEtalonApi;
import com.garnolor.dqc.api.steps.IDictionaryBasedEtalonProviderApi;

public class DictionaryBasedEtalonProviderApi implements IAdaptedObject, IDictionaryBasedEtalonProviderApi {

    private final IDictionaryBasedEtalonProvider coreObject;


    public DictionaryBasedEtalonProviderApi(IDictionaryBasedEtalonProvider coreObject) {
        this.coreObject = coreObject;
    }

    @Override
    public IDictionaryBasedEtalonApi getEtalon() {
        // The provider's getEtalon is called again to build the wrapper. A provider that returns
        // null therefore yields null rather than a wrapper around null.
        if (coreObject.getEtalon() == null) {
            return null;
        } else {
            return new DictionaryBasedEtalonApi(coreObject.getEtalon());
        }
    }


}
