/*
 * Presents a supporting vector definition to the API by its name and the ids of its input
 * components.
 */
package com.garnolor.dqc.api.internal.steps;

import com.garnolor.dqc.addresses.commons.model.SupportingVectorDefinition;
import com.garnolor.dqc.api.steps.ISupportingVectorApi;

public class SupportingVectorApi implements ISupportingVectorApi {

    private final SupportingVectorDefinition supportingVectorDefinition;

    public SupportingVectorApi(SupportingVectorDefinition supportingVectorDefinition) {
        this.supportingVectorDefinition = supportingVectorDefinition;
    }

    @Override
    public String[] getInputComponents() {
        // The result has one id per input component, in the same order. getInComponents is called
        // once for the length and again for each element.
        String[] ary = new String[supportingVectorDefinition.getInComponents().length];
        for (int i = 0; i < ary.length; i++) {
            ary[i] = supportingVectorDefinition.getInComponents()[i].getId();
        }
        return ary;
    }

    @Override
    public String getName() {
        return supportingVectorDefinition.getName();
    }
}
