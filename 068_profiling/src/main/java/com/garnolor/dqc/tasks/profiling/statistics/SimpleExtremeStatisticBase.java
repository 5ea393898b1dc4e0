/*
 * Keeps one extreme value from sorted runs. With top set, every run overwrites it so the last one
 * wins; otherwise only the first run is kept. The run's starting index is stored for drill-down
 * and its length as frequency. Parts are merged with the value comparator: equal values add
 * frequencies, and a value further toward top replaces current.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SimpleExtremeStatisticBase extends SortedStatisticBase {

    /**
     * True favours larger values and false smaller ones, both here and when merging.
     */
    private final boolean top;
    protected Object current;
    /**
     * Starting index of the kept run, -1 when there is none; drill-down marks only this row.
     */
    protected long drillDownIndex;
    protected long frequency;

    protected SimpleExtremeStatisticBase(boolean top) {
        this.top = top;
    }

    @Override
    public void reset() {
        current = null;
        drillDownIndex = -1L;
        frequency = 0L;
    }

    @Override
    public void processValueCount(Object value, long index, long count) {
        // With top set, each run replaces the previous one; otherwise only the first run, found
        // while current is null, is kept.
        if (top || current == null) {
            current = value;
            drillDownIndex = index;
            frequency = count;
        }
    }

    @Override
    boolean canDrillDown() {
        return true;
    }

    @Override
    public void scoreDrillDown(IDrillDownScorerBinding ddBinding, IDrillDownScorer scorer, long index) {
        // Scores 1 of 2 for the kept row and 0 for all others.
        ddBinding.score(scorer, index == drillDownIndex ? 1 : 0, 2);
    }

    @Override
    protected DataTypeEnum getResultType() {
        return getValueType().toEnum();
    }

    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
        // -1 marks an empty part; otherwise the frequency comes before the value, as
        // appendFromImpl expects.
        if (current == null) {
            Serialize.serializeLong(-1L, out);
        } else {
            Serialize.serializeLong(frequency, out);
            valueStrategy.getSerializer().serialize(current, out);
        }
    }

    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
        long f = Serialize.deserializeLong(inp);
        if (f >= 0) {
            Object value = valueStrategy.getSerializer().deserialize(inp);
            if (current != null) {
                // c>0 means the incoming value is larger, and it replaces current only when that
                // agrees with top; e.g. 7 against 5 replaces with top true, while top false keeps
                // 5. Equal values add their frequencies.
                int c = valueStrategy.getComparator().compare(value, current);
                if (c == 0) {
                    frequency += f;
                } else if ((c > 0) == top) {
                    current = value;
                    frequency = f;
                }
            } else {
                // The stream carries no index, so drillDownIndex is left as it was.
                current = value;
                frequency = f;
            }
        }
    }

    @Override
    protected StatisticResultItem[] getResultItems() {
        if (current == null) {
            // With no value, reports null at index -1 with frequency 0.
            return new StatisticResultItem[]{new StatisticResultItem(null, -1L, Long.valueOf(0L))};
        } else {
            return new StatisticResultItem[]{new StatisticResultItem(valueStrategy.fromInternal(current), drillDownIndex, Long.valueOf(frequency))};
        }
    }

}
