/*
 * Measures how far dependant expressions are determined by a determinant key in a map-reduce job.
 * map builds the key from the determinant components and, for each dependant, emits ((key,
 * dependant index), (dependant value, 1)). A null key emits one pair under index 0 with a null
 * value. Combiners and TheAccount.combine sum the ones for each distinct dependant value, and
 * reduce or account then passes each group's value counts to accountKey. accountKey feeds one
 * DepCounter per dependant, which calls a group dependent when its most frequent value covers at
 * least thr percent of the group's records. writeResult and readResult pass all counters between
 * stages in one fixed order.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.config.DependencyAnalysis;
import com.garnolor.dqc.tasks.profiling.result.DependencyResult;
import com.garnolor.dqc.tasks.profiling.result.DependencyTargetResult;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Dependency analysis (map-reduce).
 */
public class PMRDependency implements IPMRRuntime<DependencyResult> {
    /**
     * A single shared boxed one serves as the count of every emitted pair.
     */
    private final static Long ONE = 1L;

    private final String name;
    private final KeyRuntime keyRuntime;
    private final String exprStr;
    private final DependencyAnalysis.Dependant[] dependants;
    private final IExpression.IExpressionInstance[] depExprs;
    /**
     * Holds boxed indices built once, so map writes the same Integer objects instead of boxing on
     * every record.
     */
    private final Integer[] depIdxs;
    /**
     * A one-slot array is reused for every record, and map overwrites slot 0 before evaluating.
     */
    private final IRecord[]
            recA = new IRecord[1];

    public PMRDependency(int ord, DependencyAnalysis cfg, GlobalRuntimeContext grc) {
        this.name = PMRUtils.makeName(cfg.getName(), "dep", ord);

        KeyComponent[] comps = cfg.getDeterminant();
        this.keyRuntime = new KeyRuntime(comps, "", grc.getContext());

        this.exprStr = PMRUtils.createExpressionString(comps);

        IProcessContext pc = grc.getContext();

        this.dependants = cfg.getDependants();
        this.depExprs = new IExpression.IExpressionInstance[dependants.length];
        this.depIdxs = new Integer[dependants.length];
        for (int i = 0; i < dependants.length; i++) {
            // Each dependant expression is compiled and instanced once here, so map only evaluates
            // it.
            depExprs[i] = ExpressionWrapper.safeCompile(dependants[i].getExpression(), Literal.NULL).createInstance(pc);
            depIdxs[i] = i;
        }

    }

    @Override
    public void map(IRecord rec, IPMRRuntime.IOutput output) throws Exception {
        String det = keyRuntime.constructKey(rec, null);
        // A null key writes a single pair under index 0 rather than one pair per dependant, so
        // accountKey adds each such record to cntNull once.
        if (det == null) {
            // Null determinant key
            output.write(new Object[]{null, depIdxs[0]}, new Object[]{null, ONE});
        } else {
            recA[0] = rec;
            for (int i = 0; i < depExprs.length; i++) {
                // Every dependant gets a pair under the same key string; the index keeps their
                // groups apart.
                output.write(new Object[]{det, depIdxs[i]}, new Object[]{depExprs[i].evaluate(recA), ONE});
            }
        }
    }

    @Override
    public IPMRAccount<DependencyResult> createAccount() {
        return new TheAccount();
    }

    @Override
    public IPMRCombiner createCombiner() {
        return new TheCombiner();
    }

    public static class TheCombiner implements IPMRCombiner {
        /**
         * Holds the summed count for each distinct dependant value within one key.
         */
        private final CounterMap countMap = new CounterMap();

        @Override
        public IPMRCombiner combine(Object[] val) {
            // val is the (dependant value, count) pair written by map.
            countMap.add(val[0], (Long)val[1]);
            return this;
        }

        @Override
        public IPMRCombiner combine(IPMRCombiner comb) {
            // The cast assumes the other combiner comes from this class.
            for (Map.Entry<Object, CounterVal> me : ((TheCombiner)comb).countMap.entrySet()) {
                countMap.add(me.getKey(), me.getValue().val);
            }
            return this;
        }

        @Override
        public String toString() {
            return "DC" + countMap.toString();
        }
    }

    private class TheAccount implements IPMRAccount<DependencyResult> {
        private final DepCounter counters[];

        private long
                cntNull,
                cntUniq,
                cntVals,
                cntRecs;

        // Used only in combiner
        private final Object[] reuseData = new Object[2];

        private TheAccount() {
            // There is one counter per dependant, each with its configured percentage threshold.
            this.counters = new DepCounter[dependants.length];
            for (int i = 0; i < dependants.length; i++) {
                counters[i] = new DepCounter(dependants[i].getThreshold());
            }
        }

        @Override
        public void combine(Object[] passKey, Iterable<Object[]> grp, IPMRReducer.IOutput output) throws Exception {
            // Collapses the group into one pair per distinct value under the same key, so reduce
            // later sees fewer pairs with the same totals.
            CounterMap countMap = sumData(grp);

            for (Map.Entry<Object, CounterVal> me : countMap.entrySet()) {
                reuseData[0] = me.getKey();
                long sum = me.getValue().val;
                // The same array is refilled for every write, and a sum of one reuses ONE.
                reuseData[1] = sum == 1 ? ONE : Long.valueOf(sum);

                output.write(passKey, reuseData);
            }
        }

        @Override
        public void reduce(Object key, Iterable<Object[]> grp) throws Exception {
            CounterMap countMap = sumData(grp);
            accountKey(key, countMap);
        }

        private CounterMap sumData(Iterable<Object[]> grp) {
            CounterMap out = new CounterMap();

            for (Object[] data : grp) {
                out.add(data[0], (Long)data[1]);
            }

            return out;
        }

        private void accountKey(Object key, CounterMap countMap) {
            // The key is (determinant string, dependant index) as written by map.
            Object[] ckey = (Object[])key;
            if (ckey[0] == null) {
                // For a null determinant every count goes to cntNull, whatever the value.
                for (Map.Entry<Object, CounterVal> me : countMap.entrySet()) {
                    cntNull += me.getValue().val;
                }
            } else {
                int idx = (Integer)ckey[1];
                DepCounter counter = counters[idx];
                long gsize = 0;

                for (Map.Entry<Object, CounterVal> me : countMap.entrySet()) {
                    long count = me.getValue().val;
                    // Reports whether the value is null, so the counter knows if its most frequent
                    // value is the null one.
                    counter.accountDep(me.getKey() == null,  count);
                    gsize += count;
                }
                // Runs after all values have been seen, so modus holds the group's largest count.
                counter.update(gsize);

                // Each non-null key appears once per dependant with the same record total, so
                // counting only index 0 counts each key once; a key seen in 3 records adds 1 to
                // cntVals and 3 to cntRecs, and one seen once adds 1 to cntUniq.
                if (idx == 0) {
                    // Update groups count only by the first dependant.
                    if (gsize == 1) {
                        cntUniq++;
                    } else {
                        cntVals++;
                        cntRecs += gsize;
                    }
                }
            }
        }

        @Override
        public void reset() {
            cntRecs = 0;
            cntVals = 0;
            cntUniq = 0;
            cntNull = 0;
            for (DepCounter dc: counters) {
                dc.reset();
            }
        }

        @Override
        public void account(Object key, IPMRCombiner comb) {
            // The combiner has already summed its counts per value, so no regrouping is needed.
            accountKey(key, ((TheCombiner)comb).countMap);
        }

        @Override
        public DependencyResult getResult(IProfilingResultWriter writer) throws IOException {
            // Builds one target result per dependant, in configuration order.
            DependencyTargetResult[] targets = new DependencyTargetResult[dependants.length];
            for (int i = 0; i < targets.length; i++) {
                DepCounter dc = counters[i];
                targets[i] = new DependencyTargetResult(
                    dependants[i].getExpression().toString(),
                    null, dc.thr,
                    dc.depVal, dc.depRec,
                    dc.depNullVal, dc.depNullRec,
                    dc.vioVal, dc.vioRec
                );
            }

            return new DependencyResult(
                    name,
                    exprStr,
                    null,
                    cntNull, cntUniq, cntVals, cntRecs,
                    targets
            );
        }

        @Override
        public void writeResult(OutputStream os) throws IOException {
            // The four group counters come first and each DepCounter follows, matching the order
            // in readResult.
            Serialize.serializeLong(cntNull, os);
            Serialize.serializeLong(cntUniq, os);
            Serialize.serializeLong(cntVals, os);
            Serialize.serializeLong(cntRecs, os);

            for (DepCounter dc : counters) {
                dc.writeResult(os);
            }
        }

        @Override
        public void readResult(InputStream is) throws IOException {
            // Adds to the current values, so partial results from several stages sum up.
            cntNull += Serialize.deserializeLong(is);
            cntUniq += Serialize.deserializeLong(is);
            cntVals += Serialize.deserializeLong(is);
            cntRecs += Serialize.deserializeLong(is);

            for (DepCounter dc : counters) {
                dc.readResult(is);
            }
        }
    }

    /**
     * A HashMap accepts a null key, so null dependant values get their own counter.
     */
    private static class CounterMap extends HashMap<Object, CounterVal> {
        private void add(Object key, long val) {
            CounterVal ml = get(key);
            // Creates a zero counter the first time a key appears.
            if (ml == null)
                put(key, ml = new CounterVal());
            ml.val += val;
        }
    }

    private static class CounterVal {
        private long val = 0;
    }

    private static class DepCounter {
        /**
         * The threshold is a percentage of a group's records that the most frequent value must
         * reach.
         */
        private final int thr;
        /**
         * modus is the largest single-value count in the group being processed, and nullModus
         * tells whether that value was null.
         */
        private long
                depVal,
                depRec,
                depNullVal,
                depNullRec,
                vioVal,
                vioRec,
                modus;
        private boolean nullModus;

        private DepCounter(int thr) {
            this.thr = thr;
        }

        private void reset() {
            vioRec = 0;
            vioVal = 0;
            depNullRec = 0;
            depNullVal = 0;
            depRec = 0;
            depVal = 0;
            modus = 0;
        }

        private void accountDep(boolean isNull, long cnt) {
            // The strict comparison keeps the first value seen among equal counts, and nullModus
            // follows that value.
            if (cnt > modus) {
                modus = cnt;
                nullModus = isNull;
            }
        }

        private void update(long gsize) {
            // Groups of a single record are neither dependencies nor violations.
            if (gsize > 1) {
                long limit = thr * gsize;
                // Compares without division: with thr 80 and gsize 5, modus 4 gives 400 >= 400, so
                // the group is dependent with one violating record; modus 3 gives 300 < 400, so
                // all 5 records count as violations.
                if (100 * modus >= limit) {
                    // Dependency or not-null dependency
                    if (nullModus) {
                        depNullVal++;
                        depNullRec += modus;
                    } else {
                        depVal++;
                        depRec += modus;
                    }
                    // A dependent group that still holds other values also counts as one violation
                    // group covering the remaining records.
                    if (modus < gsize) {
                        vioVal++;
                        vioRec += (gsize - modus);
                    }
                } else {
                    // No dependency
                    vioVal++;
                    vioRec += gsize;
                }
            }
            // Resets for the next group, including after a skipped single-record group.
            modus = 0;
        }

        private void writeResult(OutputStream os) throws IOException {
            // thr and modus are not written; only the six totals travel, in readResult's order.
            Serialize.serializeLong(depVal, os);
            Serialize.serializeLong(depRec, os);
            Serialize.serializeLong(depNullVal, os);
            Serialize.serializeLong(depNullRec, os);
            Serialize.serializeLong(vioVal, os);
            Serialize.serializeLong(vioRec, os);
        }

        private void readResult(InputStream is) throws IOException {
            depVal += Serialize.deserializeLong(is);
            depRec += Serialize.deserializeLong(is);
            depNullVal += Serialize.deserializeLong(is);
            depNullRec += Serialize.deserializeLong(is);
            vioVal += Serialize.deserializeLong(is);
            vioRec += Serialize.deserializeLong(is);
        }
    }
}
