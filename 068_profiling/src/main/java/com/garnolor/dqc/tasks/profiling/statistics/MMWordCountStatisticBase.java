/*
 * Shared base for min and max word-count statistics holding one count in current. Subclasses
 * update it in processWordCount, and this class reports, serializes and merges it.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class MMWordCountStatisticBase extends WordCountStatisticBase {

    /**
     * Set to -1 by reset, meaning no word count seen yet.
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
            // With nothing seen, reports 0 instead of -1.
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
        // A negative value means the part saw nothing. Otherwise it goes through processWordCount,
        // so the subclass's min or max rule also merges parts.
        if (val >= 0) {
            processWordCount(val, 0L);
        }
    }

}
