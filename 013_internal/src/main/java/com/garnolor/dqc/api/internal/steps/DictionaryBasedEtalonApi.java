/*
 * Adapts a reference data definition to the dictionary-based etalon API, converting its components
 * and supporting vectors into API wrappers on each call.
 */
package com.garnolor.dqc.api.internal.steps;

import com.garnolor.dqc.addresses.commons.model.SupportingVectorDefinition;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.api.steps.IDictionaryBasedEtalonApi;
import com.garnolor.dqc.api.steps.IEntityComponentApi;
import com.garnolor.dqc.api.steps.ISupportingVectorApi;

public class DictionaryBasedEtalonApi implements IDictionaryBasedEtalonApi {


    private final ReferenceDataDefinition etalon;

    public DictionaryBasedEtalonApi(ReferenceDataDefinition etalon) {
        this.etalon = etalon;
    }

    @Override
    public IEntityComponentApi[] getComponents() {
        EntityComponent[] coreCompAry = etalon.getComponents();
        // Builds a new array on every call, with one EntityComponentApi per core component in the
        // same order; an empty source gives an empty array.
        IEntityComponentApi[] compAry = new IEntityComponentApi[coreCompAry.length];
        for (int i = 0; i < compAry.length; i++) {
            compAry[i] = new EntityComponentApi(coreCompAry[i]);
        }
        return compAry;
    }

    @Override
    public String getFolder() {
        return etalon.getFolder();
    }

    @Override
    public ISupportingVectorApi[] getSupportingVectors() {
        SupportingVectorDefinition[] coreVecAry = etalon.getSupportingVectors();
        // Same mapping as getComponents, wrapping each supporting vector definition in a
        // SupportingVectorApi in order.
        ISupportingVectorApi[] vecAry = new ISupportingVectorApi[coreVecAry.length];
        for (int i = 0; i < vecAry.length; i++) {
            vecAry[i] = new SupportingVectorApi(coreVecAry[i]);
        }
        return vecAry;
    }
}
