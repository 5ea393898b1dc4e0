/*
 * Defines an aggregate accumulator that can also save and load itself, together with a shared
 * no-op instance. The no-op instance ignores records, does nothing on reset, compute, save or
 * load, and reports that record order does not matter.
 */
package com.garnolor.dqc.model.expressions.util;

import com.garnolor.dqc.expressions.model.util.ISaveableElement;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IAggregateAccumulator extends ISaveableElement {

    /**
     * Shared stateless instance, so the same object can be used wherever no accumulation is
     * needed.
     */
    IAggregateAccumulator NO_ACCUMULATOR = new IAggregateAccumulator() {

        @Override
        public boolean isOrderSensitive() {
            return false;
        }

        @Override
        public void accumulate(IRecord[] records) {
            // nothing
        }

        @Override
        public void reset() {
            // nothing
        }

        @Override
        public void compute() {
            // nothing
        }

        public void save(OutputStream os) throws IOException {
            // nothing
        }

        public void load(InputStream is) throws IOException {
            // nothing
        }
    };

    boolean isOrderSensitive();

    void accumulate(IRecord[] arbitraryList);

    void reset();

    void compute();

}
