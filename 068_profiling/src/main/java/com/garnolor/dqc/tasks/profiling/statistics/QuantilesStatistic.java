/*
 * Picks quantile boundary values from sorted runs with an integer accumulator, so no division is
 * needed per run. setParam sets the number of quantiles and reallocates the arrays, and setCounts
 * primes the accumulator. processValueCount then records the value and starting index at each
 * boundary. Drill-down scores a row by the boundary it starts, and merged results are kept only if
 * a single part contributed.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuantilesStatistic extends SortedStatisticBase implements IParametrizedStatistic {

    private int quantiles = 0;
    /**
     * Counts in units where countNotNulls is one step. It is primed to countNotNulls, so the first
     * run records the first value.
     */
    private long qc;
    /**
     * Boundaries recorded so far, which is also the next free slot in values and indexes.
     */
    private int qi;
    private Object[] values;
    private long[] indexes;
    private boolean valid = true;

    @Override
    public void setCounts(long count, long countNotNulls) {
        super.setCounts(count, countNotNulls);
        qc = countNotNulls;
        qi = 0;
    }

    @Override
    public void processValueCount(Object value, long index, long count) {
        // Each run adds quantiles*count, and a boundary is recorded each time qc reaches
        // countNotNulls. E.g. 4 quantiles over 8 single values record positions 0, 1, 3, 5 and 7.
        // That is quantiles+1 entries, since quantiles*countNotNulls is added on top of the primed
        // countNotNulls.
        qc += quantiles * count;
        while (qc >= countNotNulls) {
            values[qi] = value;
            indexes[qi] = index;
            qc -= countNotNulls;
            qi++;
        }
    }

    @Override
    public void scoreDrillDown(IDrillDownScorerBinding ddBinding, IDrillDownScorer scorer, long index) {
        // indexes ascend, so the scan stops once index falls below an entry. A match at slot i
        // scores i+1 out of quantiles+2, and anything else scores 0.
        for (int i = 0; i < indexes.length && index >= indexes[i]; i++) {
            if (index == indexes[i]) {
                ddBinding.score(scorer, i + 1, indexes.length + 1);
                return;
            }
        }
        ddBinding.score(scorer, 0, indexes.length + 1);
    }

    @Override
    public void reset() {
        // Sized from quantiles, so setParam must run before processing; quantiles starts at 0,
        // which gives one slot.
        values = new Object[quantiles + 1];
        indexes = new long[quantiles + 1];
        qi = 0;
    }

    @Override
    public void setParam(int parm) {
        quantiles = parm;
        reset();
    }

    @Override
    boolean canDrillDown() {
        return true;
    }

    @Override
    boolean isMultiple() {
        return true;
    }

    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
        ISerializer<Object> ser = valueStrategy.getSerializer();
        // Writes only the qi recorded (index, value) pairs, then -1 as a terminator.
        for (int i = 0; i < qi; i++) {
            Serialize.serializeLong(indexes[i], out);
            ser.serialize(values[i], out);
        }
        Serialize.serializeLong(-1L, out);
    }

    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
        ISerializer<Object> ser = valueStrategy.getSerializer();
        long i = Serialize.deserializeLong(inp);
        // A negative first index means the part recorded nothing, and the state stays unchanged.
        if (i >= 0) {
            // quantiles can only be taken over when no other part has contributed yet
            valid = qi == 0;
            // Reads every entry up to the terminator to keep the stream aligned, but stores them
            // only while valid.
            for (; i >= 0; i = Serialize.deserializeLong(inp)) {
                Object v = ser.deserialize(inp);
                if (valid) {
                    indexes[qi] = i;
                    values[qi] = v;
                    qi++;
                }
            }
        }
    }

    @Override
    protected DataTypeEnum getResultType() {
        return getValueType().toEnum();
    }

    @Override
    protected StatisticResultItem[] getResultItems() {
        // Once two contributing parts are merged, no quantiles are reported.
        if (!valid) {
            return null;
        }
        // One item per slot, pairing each boundary value with its starting index.
        StatisticResultItem[] items = new StatisticResultItem[values.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new StatisticResultItem(valueStrategy.fromInternal(values[i]), indexes[i]);
        }
        return items;
    }

}
