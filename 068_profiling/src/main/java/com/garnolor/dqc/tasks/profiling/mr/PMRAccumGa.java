package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.config.RangeCfg;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResultItem;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Group size accumulator.
 */
public class PMRAccumGa extends PMRAccumBase<FrequencyResult> {
    private final long[] limits;
    private final int itemsLimit;
    private final Map<Long, long[]> sizeMap = new HashMap<>();
    private long groupCount;

    /**
     * Creates accumulator of group sizes if requested.
     *
     * @param cfg  profiling configuration
     * @param type datatype of column to accumulate.
     * @param grc  runtime context of profiling
     * @return the accumulator if accumulation of group sizes is requested in configuration, no-operation accumulator otherwise
     */
    public static IPMRAccumulator<FrequencyResult> create(ProfiledData cfg, RuntimeDataType type, GlobalRuntimeContext grc) {
        ProfiledData.FrequencyAnalysis ga = cfg.getGroupSizeAnalysis();
        if (ga.isCalculate()) return new PMRAccumGa(ga, type, grc);

        return IPMRAccumulator.getNoOpAccumulator();
    }

    private PMRAccumGa(ProfiledData.FrequencyAnalysis cfg, RuntimeDataType type, GlobalRuntimeContext grc) {
        // Boolean columns never use ranges; a null range config also leaves limits null, which
        // selects exact group sizes.
        this.limits = type.isBoolean() ? null : createLimits(cfg.getRange());
        this.itemsLimit = grc.getFreqItemsLimit();
    }

    @Override
    public void reset() {
        super.reset();
        sizeMap.clear();
        groupCount = 0;
    }

    @Override
    public void accumulate(Object val, long count) {
        this.groupCount++;

        // Ranges
        if (limits != null) {
            // Finds the range index i such that limits[i-1] <= count < limits[i]; index 0 means
            // below the first limit, and limits.length means at or above the last limit.
            int i = 0;
            while (i < limits.length && count >= limits[i]) i++;
            store(i, 1);
        } else {
            // Group sizes
            store(count, 1);
        }
    }

    // Adds count to the entry of the given size (or range index)
    private void store(long size, long count) {
        Long k = size;
        long[] entry = sizeMap.get(k);
        if (entry == null) sizeMap.put(k, new long[]{size, count});
        else entry[1] += count;
    }

    @Override
    public FrequencyResult getResult(IProfilingResultWriter writer) {
        // Sort data descending according to the group count
        long[][] sizes = sizeMap.values().toArray(new long[sizeMap.size()][]);
        Arrays.sort(sizes, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                // Orders by frequency descending, then by size or range index descending; the
                // subtraction assumes the differences do not overflow a long.
                long c = a[1] - b[1];
                if (c == 0) c = a[0] - b[0];
                return c < 0 ? 1 : c > 0 ? -1 : 0;
            }
        });

        // Limit the maximum number
        int limT = sizes.length;
        int limB = 0;
        // Only exact sizes are trimmed: the first itemsLimit and the last itemsLimit entries of
        // the sorted array are kept, and the middle is dropped. With 10 entries and a limit of 3,
        // indexes 0-2 and 7-9 are kept.
        if (limits == null && itemsLimit > 0) {
            limT = itemsLimit;
            limB = sizes.length - itemsLimit;
        }

        FrequencyResult fr = new FrequencyResult(null, DataTypeEnum.LONG, this.groupCount, 0);
        // Reports the full number of distinct entries even when fewer items are emitted.
        fr.setItemsCount(sizes.length);
        if (limits != null) {
            fr.setRangeCount(limits.length - 1);
            fr.setRangeFrom(limits[0]);
            fr.setRangeTo(limits[limits.length - 1]);
        }

        for (int i = 0; i < sizes.length; i++) {
            if (i < limT || i >= limB) {
                long[] e = sizes[i];
                if (limits == null) {
                    fr.addItem(new FrequencyResultItem(BigInteger.valueOf(e[0]), e[1]));
                } else {
                    int k = (int)e[0];
                    // Range index k maps to [limits[k-1], limits[k]); the lower bound is null for
                    // index 0, below the first limit, and the upper bound is null for the open
                    // range at the top.
                    fr.addItem(new FrequencyResultItem(k > 0 ? BigInteger.valueOf(limits[k - 1]) : null, k < limits.length ? BigInteger.valueOf(limits[k]) : null, e[1]));
                }
            }
        }

        return fr;
    }

    @Override
    public void writeResult(OutputStream os) throws IOException {
        super.writeResult(os);
        Serialize.serializeLong(groupCount, os);
        Serialize.serializeInt(sizeMap.size(), os);
        for (long[] size : sizeMap.values()) {
            Serialize.serializeLong(size[0], os);
            Serialize.serializeLong(size[1], os);
        }
    }

    @Override
    public void readResult(InputStream is) throws IOException {
        super.readResult(is);
        // Adds instead of assigning so that partial results from several tasks merge into one
        // total.
        groupCount += Serialize.deserializeLong(is);
        int n = Serialize.deserializeInt(is);
        for (int i = 0; i < n; i++) {
            long size = Serialize.deserializeLong(is);
            long count = Serialize.deserializeLong(is);
            // store() adds to an existing entry, so equal sizes or range indexes from different
            // partial results are summed.
            store(size, count);
        }
    }

    private static long[] createLimits(RangeCfg range) {
        if (range == null) return null;

        int n = range.count();

        long from = Long.parseLong(range.getFrom());
        long to = Long.parseLong(range.getTo());

        // Never makes more ranges than there are integers between from and to, so the limits stay
        // distinct; with from=0, to=3, count=10, n becomes 3.
        if (to - from < n) n = (int)(to - from);

        long[] out = new long[n + 1];
        out[0] = from;
        out[n] = to;

        for (int i = 1; i < n; i++)
            out[i] = ((n - i) * out[0] + i * out[n]) / n;

        return out;
    }
}
