/*
 * Base for statistics whose single integer result is one of the counts the base class already
 * holds; each subclass chooses which count.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CountStatisticBase extends StatisticBase {

    @Override
    protected DataTypeEnum getResultType() {
        return DataTypeEnum.INTEGER;
    }

    @Override
    protected StatisticResultItem[] getResultItems() {
        return new StatisticResultItem[]{new StatisticResultItem((Long) getCount(), 0)};
    }

    protected abstract long getCount();

    /**
     * Writes nothing, because the counts live outside this class.
     */
    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
    }

    /**
     * Reads nothing, mirroring writeToImpl, so no extra bytes follow in the stream.
     */
    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
    }

}
