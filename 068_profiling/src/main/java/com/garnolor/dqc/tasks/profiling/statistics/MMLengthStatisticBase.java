/*
 * Shared base for min and max length statistics that keep one length in current. Subclasses update
 * it in processLength, and this class reports, serializes and merges it.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class MMLengthStatisticBase extends StringLengthStatisticBase {

    /**
     * Set to -1 by reset, meaning no length seen yet.
     */
    protected int current;

    @Override
    public void reset() {
        super.reset();
        current = -1;
    }

    @Override
    protected StatisticResultItem[] getResultItems() {
        if (current < 0) {
            // With no length seen, reports 0 instead of -1.
            return new StatisticResultItem[]{new StatisticResultItem(new Integer(0), 0L)};
        } else {
            return new StatisticResultItem[]{new StatisticResultItem(new Integer(current), 0L)};
        }
    }

    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
        Serialize.serializeInt(current, out);
    }

    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
        int val = Serialize.deserializeInt(inp);
        // A negative value means the part saw nothing. Otherwise the value goes through the
        // subclass's processLength, so merging uses the same min or max rule.
        if (val >= 0) {
            processLength(val, 0L);
        }
    }

}
