/*
 * Assembles the sources for proposal scoring. There are two fixed layouts: eleven sources when
 * advanced scoring is on and seven otherwise. Both share the input, the proposal scoring source
 * and the pa, expl, es, unexpl and cons sources. The advanced layout adds ia, zs, ds and expansion
 * sources. The input layout is passed only to UnexplSource.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.InputLayout;

public class ScoringDotSourceProvider extends AddressDotSourceProvider {

    /**
     * Holds for both layouts: ProposalScoringSource sits at index 1 of each array, right after
     * InSource. Inserting a source before it would require changing this constant.
     */
    public static final int INDEX_PROPOSALSOURCE = 1; // i.e. index in the array of sources


    private InputLayout inputLayout;
    private boolean advancedScoring;

    public ScoringDotSourceProvider(IDotSourceProvider dsp, ReferenceDataDefinition etalon, InputLayout inputLayout,
                                    boolean advancedScoring) {
        super(dsp, etalon);
        // Both fields are set before init(dsp), and getArraySources reads both of them to choose
        // and build the layout.
        this.inputLayout = inputLayout;
        this.advancedScoring = advancedScoring;
        init(dsp);
    }

    @Override
    Source[] getArraySources(IDotSourceProvider dsp) {
        // Advanced layout order: in, scoring, ia, pa, expl, es, unexpl, zs, ds, expansion, cons.
        // The basic branch drops ia, zs, ds and expansion but keeps the relative order of the
        // rest.
        if (advancedScoring) {
            return new Source[] {
                new InSource(dsp),
                new ProposalScoringSource(),
                new IaSource(etalon),
                new PaSource(etalon),
                new ExplSource(etalon, false),
                new EsSource(etalon),
                new UnexplSource(inputLayout),
                new ZsSource(etalon),
                new DsSource(etalon),
                new ExpansionSource(etalon),
                new ConsSource()
            };
        } else {
            return new Source[] {
                new InSource(dsp),
                new ProposalScoringSource(),
                new PaSource(etalon),
                new ExplSource(etalon, false),
                new EsSource(etalon),
                new UnexplSource(inputLayout),
                new ConsSource()
            };
        }
    }

}
