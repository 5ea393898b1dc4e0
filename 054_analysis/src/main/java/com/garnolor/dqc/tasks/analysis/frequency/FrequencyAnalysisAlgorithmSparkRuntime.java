/*
 * Counts how often each key occurs across a Spark dataset for several frequency analyses at once,
 * then turns the counts into result records. Each record is asked for one key per runtime in rtms,
 * and every non-null key becomes a pair of (analysis index, key) with count 1. The pairs are
 * summed per key, sorted, and mapped back to result records through the same runtime's
 * createResult and the ToSparkRecord converter. The nested driver wires this pipeline between the
 * step's first input and the "out_result" output. When an "out_data" connection exists, it also
 * passes the unchanged input there.
 */
package com.garnolor.dqc.tasks.analysis.frequency;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.spark.Function2CtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkDriverContext;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.ToSparkRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Defines AnalysisAlgorithm runtime implementation for Spark engine.
 */
public class FrequencyAnalysisAlgorithmSparkRuntime implements ISparkRuntime {
    /**
     * One runtime per analysis; the array position is the idx stored in each FAKey, so every
     * summed count is routed back to the runtime that produced its key.
     */
    private final FrequencyAnalyseRtm rtms[];
    private final IObjectConvertor<IRecord, SparkRecord> tsc;

    public FrequencyAnalysisAlgorithmSparkRuntime(FrequencyAnalyseRtm rtms[], IRecordFormat resultFmt) {
        this.rtms = rtms;
        tsc = new ToSparkRecord(resultFmt);
    }

    /**
     * Collects at most one key per analysis, and a runtime returning null for a record adds
     * nothing, so a record yields between zero and rtms.length keys.
     */
    private Iterator<FAKey> getKeys(IRecord rec) {
        Collection<FAKey> out = new ArrayList<>(this.rtms.length);
        for (int i = 0; i < this.rtms.length; i++) {
            Comparable key = this.rtms[i].processKey(rec);
            if (key != null) {
                out.add(new FAKey(i, key));
            }
        }
        return out.iterator();
    }

    /**
     * Builds the result for one summed count; for example idx 1, key "x", val 7 asks rtms[1] to
     * create its record for ("x", 7) before conversion to a SparkRecord.
     */
    private SparkRecord getResult(int idx, Comparable key, long val) {
        return this.tsc.convert(this.rtms[idx].createResult(key, val));
    }

    static ISparkDriver getDriver() {
        return new FrequencyAnalysisAlgorithmSparkDriver();
    }

    private static class FrequencyAnalysisAlgorithmSparkDriver extends SparkDriverBase {
        /**
         * Shared boxed 1 emitted as the starting count of every key occurrence.
         */
        private static final Long ONE = 1L;

        @Override
        public void configure(ISparkDriverContext sdc) {
            // FAKey is the pair key moved between stages by reduceByKey and sortByKey, so it is
            // registered with the driver context.
            sdc.registerClasses(FAKey.class);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
            IRdd input = inps[0].getRdd();
            ISparkConnection conData = this.findConnection("out_data", outs);
            ISparkConnection conResult = this.findConnection("out_result", outs);
            // Both the data output and the counting pipeline consume the input, so it is cached to
            // keep the source from being computed twice when both are used.
            if (conData != null) {
                input = input.cache();
                conData.setRdd(input);
            }
            IRdd grouped = getResultRdd(input, ctx);
            conResult.setRdd(grouped);
        }

        private static IRdd<SparkRecord> getResultRdd(IRdd<SparkRecord> rdd, ISparkStepRuntimeContext ctx) {
            return rdd
                    .flatMapToPair(new FunctionCtxWrap<SparkRecord, Iterator<IPair<FAKey, Long>>, FrequencyAnalysisAlgorithmSparkRuntime>(ctx) {

                        @Override
                        protected Iterator<IPair<FAKey, Long>> call(SparkRecord arg, FrequencyAnalysisAlgorithmSparkRuntime rtm) throws Exception {
                            // Lazily maps each key of the record to (key, 1); a record with no
                            // keys contributes no pairs.
                            return new FunctionIterator<>(rtm.getKeys(arg), fak -> new Pair<>(fak, ONE));
                        }
                    })
                    .reduceByKey(new IRddFunction2<Long, Long, Long>() {
                        @Override
                        public Long call(Long v1, Long v2) throws Exception {
                            // Example: three records yielding FAKey(0,"a") sum as 1+1, then 2+1,
                            // giving 3.
                            return v1 + v2;
                        }
                    })
                    .sortByKey(null)
                    .map(new Function2CtxWrap<FAKey, Long, SparkRecord, FrequencyAnalysisAlgorithmSparkRuntime>(ctx) {

                        // sortByKey receives no comparator; FAKey.compareTo defines an order by
                        // analysis index first and key second, and each sorted (FAKey, sum) pair
                        // is turned into one result record here.
                        @Override
                        protected SparkRecord call(FAKey v1, Long v2, FrequencyAnalysisAlgorithmSparkRuntime rtm) throws Exception {
                            return rtm.getResult(v1.idx, v1.key, v2);
                        }
                    })
                    ;
        }
    }

    /**
     * Composite key of analysis index and the key that analysis extracted; equality and hashing
     * cover both fields, so equal keys from different analyses are counted separately.
     */
    private static class FAKey implements Comparable<FAKey> {
        private final int idx;
        private final Comparable key;

        private FAKey(int idx, Comparable key) {
            this.idx = idx;
            this.key = key;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int compareTo(FAKey o) {
            // The index difference decides first, and both indexes are array positions, so the
            // subtraction cannot overflow. Keys are compared only when the indexes match, with a
            // null key ordered before any non-null key. Example: (0,"b") against (1,"a") gives -1
            // without comparing keys.
            int c = this.idx - o.idx;
            if (c == 0) {
                if (this.key == null) {
                    c = o.key == null ? 0 : -1;
                } else {
                    c = o.key == null ? 1 : this.key.compareTo(o.key);
                }
            }
            return c;
        }

        @Override
        public int hashCode() {
            // Consistent with equals: equal FAKeys have equal idx and equal keys, and therefore
            // equal sums.
            return this.idx + (this.key == null ? 0 : this.key.hashCode());
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof FAKey) {
                FAKey fak = (FAKey)obj;
                return this.idx == fak.idx && (this.key == null ? fak.key == null : this.key.equals(fak.key));
            } else {
                return false;
            }
        }
    }
}
