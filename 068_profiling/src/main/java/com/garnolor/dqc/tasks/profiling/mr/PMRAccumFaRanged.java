/*
 * Accumulates column values bucketed into ranges by replacing each value with its range's lower
 * bound before the inherited map counting, so every map key is a range start. getResult builds a
 * FrequencyResult, lets the range strategy write its settings into it, and then emits one item per
 * range. For a fixed range strategy it walks the stored keys as getData(false) returns them and
 * chains each range's upper bound to the next lower bound. It adds zero-count items for ranges
 * skipped between keys and after the last key, until the strategy returns a null upper bound. For
 * other strategies only the ranges actually seen are emitted.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IRangeStrategy;
import com.garnolor.dqc.tasks.profiling.common.RangeStrategy;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResultItem;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.util.Comparator;
import java.util.Map;

/**
 * Value accumulator for range-based frequency analysis.
 */
public class PMRAccumFaRanged extends PMRAccumFaMap {
    /**
     * Maps a value to its lower bound and a lower bound to its upper bound, and fills range
     * settings into the result.
     */
    private final IRangeStrategy rs;

    /**
     * Creates ranged frequency accumulator.
     *
     * @param type datatype of column to accumulate.
     * @param vs   type-specific strategy
     * @param rs   IRangeStrategy implementation of the range-based frequency profiling
     * @param grc  runtime context
     */
    PMRAccumFaRanged(RuntimeDataType type, IValueStrategy vs, IRangeStrategy rs, GlobalRuntimeContext grc) {
        super(type, vs, grc);
        this.rs = rs;
    }

    @Override
    protected Object convertValue(Object val) {
        // All values falling in one range collapse to the same lower bound, so they share one map
        // key and one counter.
        return rs.getLowerValue(val);
    }

    @Override
    public FrequencyResult getResult(IProfilingResultWriter writer) {
        // The total adds cntNull, cntMapn and cntRecs, while the second count adds only cntNull
        // and cntMapn.
        FrequencyResult fr = new FrequencyResult(
                null,
                type.toEnum(),
                cntNull + cntMapn + cntRecs,
                cntNull + cntMapn
        );

        rs.setResult(fr);

        if (rs instanceof RangeStrategy.FixedRangeStrategy) {
            // A bit complicated - we need to emit missing ranges
            int items = 0;
            // Starting at null means that, unless the first stored key is itself null, the gap
            // loop first emits a zero item for the range whose lower bound is null.
            Object nextLower = null;

            Comparator<Object> comp = vs.getComparator();
            for (Map.Entry<Object, long[]> me : getData(false)) {
                Object lower = vs.fromInternal(me.getKey());

                Object upper = rs.getUpperValueFromLower(lower);

                // Emits zero-count ranges while nextLower compares below the stored key; with
                // ranges 10 wide and stored keys 0 and 30, nextLower is 10 after key 0, so ranges
                // 10 and 20 get zero items before 30.
                while (isRangeBelow(comp, nextLower, lower)) {
                    Object nextUpper = rs.getUpperValueFromLower(nextLower);
                    fr.addItem(new FrequencyResultItem(nextLower, nextUpper, 0));
                    items++;
                    nextLower = nextUpper;
                }

                fr.addItem(new FrequencyResultItem(lower, upper, me.getValue()[0]));
                items++;

                // The next expected range starts where this one ends.
                nextLower = upper;
            }
            // Emits the trailing empty ranges and stops only when the strategy returns a null
            // upper bound.
            while (nextLower != null) {
                Object nextUpper = rs.getUpperValueFromLower(nextLower);
                fr.addItem(new FrequencyResultItem(nextLower, nextUpper, 0));
                items++;
                nextLower = nextUpper;
            }

            // Counts the emitted items, zero-count fillers included, not just the stored keys.
            fr.setItemsCount(items);
        } else {
            // Only ranges that received values are reported, so the item count is the map size.
            fr.setItemsCount(getSize());

            for (Map.Entry<Object, long[]> me : getData(false)) {
                Object key = vs.fromInternal(me.getKey());
                fr.addItem(new FrequencyResultItem(key, rs.getUpperValueFromLower(key), me.getValue()[0]));
            }
        }

        return fr;
    }

    /**
     * A null bound1 ranks below any non-null bound2; two non-null bounds are ordered by the value
     * strategy's comparator.
     */
    private static boolean isRangeBelow(Comparator<Object> comp, Object bound1, Object bound2) {
        if (bound1 == null) return bound2 != null;
        return comp.compare(bound1, bound2) < 0;
    }
}
