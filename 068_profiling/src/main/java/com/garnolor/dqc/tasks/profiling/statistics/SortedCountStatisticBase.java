/*
 * Counts occurrences through inc, which subclasses call, and reports the total as one INTEGER
 * item. The count is serialized as one long and merged by adding the parts' counts.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SortedCountStatisticBase extends SortedStatisticBase {

    private long counter = 0L;

    @Override
    protected DataTypeEnum getResultType() {
        return DataTypeEnum.INTEGER;
    }

    @Override
    public void reset() {
        counter = 0L;
    }

    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
        Serialize.serializeLong(counter, out);
    }

    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
        // Parts merge by addition; e.g. parts holding 3 and 4 give 7.
        counter += Serialize.deserializeLong(inp);
    }

    @Override
    protected StatisticResultItem[] getResultItems() {
        return new StatisticResultItem[]{new StatisticResultItem(Long.valueOf(counter), 0L)};
    }

    protected void inc() {
        counter++;
    }

}
