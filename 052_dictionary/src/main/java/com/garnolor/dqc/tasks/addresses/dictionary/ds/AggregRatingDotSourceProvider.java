/*
 * Supplies the source set for aggregated rating: seven sources in a fixed array order, which init
 * records as their order, with the explanation source carrying its explanation and score columns.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.InputLayout;

public class AggregRatingDotSourceProvider extends AddressDotSourceProvider {

    private InputLayout inputLayout;

    public AggregRatingDotSourceProvider(IDotSourceProvider dsp, ReferenceDataDefinition etalon, InputLayout inputLayout) {
        super(dsp, etalon);
        this.inputLayout = inputLayout;
        // inputLayout is stored before init because init calls getArraySources, which hands it to
        // UnexplSource.
        init(dsp);
    }

    Source[] getArraySources(IDotSourceProvider dsp) {
        return new Source[]{new InSource(dsp), new ScoringSource(), new PaSource(etalon), new ExplSource(etalon, true), new UnexplSource(inputLayout), new ConsSource(), new OutputSource()};
    }


}
