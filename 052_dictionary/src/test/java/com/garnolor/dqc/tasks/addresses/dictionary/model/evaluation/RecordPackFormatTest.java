/*
 * Builds a RecordPackFormat from two stub Sources and checks that getSourceByName returns the same
 * instance for each name.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.Source;

import org.junit.jupiter.api.Test;

class RecordPackFormatTest {

    @Test
    void sourceIsFoundByItsOwnName() {
        Source in = source("in");
        Source scoring = source("scoring");
        // "in" comes second in the array, although it is created first.
        RecordPackFormat fmt = new RecordPackFormat(new Source[] {scoring, in});
        assertSame(in, fmt.getSourceByName("in"));
        assertSame(scoring, fmt.getSourceByName("scoring"));
    }

    private static Source source(String name) {
        // Only getName returns something meaningful; the other stubbed members return null or
        // false, or do nothing.
        return new Source() {
            protected IDotSource createDotSource() {
                return null;
            }
            public String getName() {
                return name;
            }
            public void setValue(IRecord rec, Object value) {
            }
            public boolean acceptsValue(Object value) {
                return false;
            }
        };
    }
}
