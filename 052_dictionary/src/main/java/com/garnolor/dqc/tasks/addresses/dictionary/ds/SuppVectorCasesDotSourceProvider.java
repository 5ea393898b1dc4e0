/*
 * Provides three sources for support-vector cases: input, xa and xad. It can also report where a
 * given source instance sits among the provider's address sources.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;

public class SuppVectorCasesDotSourceProvider extends AddressDotSourceProvider {

    public SuppVectorCasesDotSourceProvider(IDotSourceProvider dsp, ReferenceDataDefinition etalon) {
        super(dsp, etalon);
        init(dsp);
    }


    Source[] getArraySources(IDotSourceProvider dsp) {
        return new Source[] {
            new InSource(dsp),
            new XaSource(etalon),
            new XadSouce(etalon)
        };
    }

    /**
     * Compares by reference, not equals, so only the same instance matches. Returns its index in
     * getAddressSources, or -1 when it is absent.
     */
    public int getRecordPosition(Source source) {

        Source[] ary = getAddressSources();
        for (int i = 0; i < ary.length; i++) {
            if (ary[i] == source) {
                return i;
            }
        }
        return -1;
    }

}
