package com.garnolor.dqc.tasks.identify.matcher.runtime;

import com.garnolor.dqc.model.elements.data.EmptyRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Interface offering a way to implement custom matching measures.
 */
public interface IMatchingMeasures {
    /**
     * Creates record with matching measures.
     *
     * @param master master record
     * @param slave slave record
     * @return measure record
     */
    IRecord createMeasuresRecord(IRecord master, IRecord slave);

    /**
     * Measures instance used specially if no measures are defined.
     */
    IMatchingMeasures NOMEASURE = new IMatchingMeasures() {
        @Override
        public IRecord createMeasuresRecord(IRecord master, IRecord slave) {
            // Returns a fresh empty record on each call rather than a shared one, so each match
            // gets its own third source even when no measures are configured.
            return EmptyRecordFormat.INSTANCE.createNewRecord();
        }
    };
}
