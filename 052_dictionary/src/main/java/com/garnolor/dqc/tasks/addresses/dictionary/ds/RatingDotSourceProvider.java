/*
 * Assembles the rating set of sources in a fixed order: input, scoring, cons and output. The base
 * provider is built from the given provider and reference data, and init(dsp) runs after that.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;

public class RatingDotSourceProvider extends AddressDotSourceProvider {


    public RatingDotSourceProvider(IDotSourceProvider dsp, ReferenceDataDefinition etalon) {
        super(dsp, etalon);
        init(dsp);
    }

    /**
     * Array order is the order in which the base provider sees the sources.
     */
    Source[] getArraySources(IDotSourceProvider dsp) {
        return new Source[] {
            new InSource(dsp),
            new ScoringSource(),
            new ConsSource(),
            new OutputSource()
        };
    }
}
