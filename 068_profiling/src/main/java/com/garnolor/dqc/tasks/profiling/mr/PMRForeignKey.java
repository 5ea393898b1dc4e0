/*
 * Measures how the key values of two inputs overlap for a foreign-key analysis. Each side's
 * FkSideMapper builds a composite key per record and emits it with a (left, right) count pair: 1
 * on its own side and 0 on the other. Records with a null key are only counted, then sent once by
 * finishMap under a null key. combine and reduce sum the pairs per key, and reduce files each key
 * into a 3x3 grid of FkCounter by whether it occurred 0, 1 or several times on each side.
 * finishReduce serializes the grid, readResultData adds such data into it, and getResult reports
 * it.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.KeyComponentRuntime;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.config.FkAnalysis;
import com.garnolor.dqc.tasks.profiling.config.FkComponent;
import com.garnolor.dqc.tasks.profiling.result.FkAnalysisResult;
import com.garnolor.dqc.tasks.profiling.result.FkAnalysisResultItem;
import com.garnolor.dqc.tasks.profiling.result.FkAnalysisResultPart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PMRForeignKey implements IPMRReducer {
    private final String name;
    private final FkSideMapper[] side;
    private final IOutput output;
    // indexed by occurrences of a key on the left and right side: 0, 1, or more
    private final FkCounter[][] counters;

    public PMRForeignKey(int ord, FkAnalysis cfg, GlobalRuntimeContext grc, PMRElementRegistry reg) {
        final IProcessContext pc = grc.getContext();
        final FkComponent[] comps = cfg.getComponents();
        name = PMRUtils.makeName(cfg.getName(), "fk", ord);
        side = new FkSideMapper[]{
                new FkSideMapper(0, cfg._getInputName(0), comps, pc),
                new FkSideMapper(1, cfg._getInputName(1), comps, pc),
        };
        // The registered output carries both the map-side writes of the two side mappers and the
        // serialized grid from finishReduce.
        output = reg.register(this);
        counters = new FkCounter[3][];
        for (int i = 0; i < 3; i++) {
            counters[i] = new FkCounter[3];
            for (int j = 0; j < 3; j++) {
                counters[i][j] = new FkCounter();
            }
        }
    }

    public String getName(int lr) {
        return side[lr].name;
    }

    public void map(final int lr, IRecord rec) throws Exception {
        side[lr].map(rec);
    }

    public void finishMap(final int lr) throws Exception {
        side[lr].finishMap();
    }

    public FkAnalysisResult getResult() throws IOException {
        final FkAnalysisResultItem[][] items = new FkAnalysisResultItem[3][];
        for (int i = 0; i < 3; i++) {
            items[i] = new FkAnalysisResultItem[3];
            for (int j = 0; j < 3; j++) {
                items[i][j] = counters[i][j].getResult();
            }
        }
        return new FkAnalysisResult(name, side[0].createResult(), side[1].createResult(), items);
    }

    public void combine(final Object[] key, final Iterable<Object[]> grp, final IOutput output) throws Exception {
        // Pre-aggregates on the map side, keeping the (left, right) pair shape so reduce can keep
        // summing the same way.
        final long[] sum = PMRUtils.sumLongPairs(grp);
        output.write(key, new Object[]{sum[0], sum[1]});
    }

    @Override
    public void startReduce() throws Exception {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                counters[i][j].reset();
            }
        }

    }

    @Override

    public void reduce(final Object[] key, final  Iterable<Object[]> grp) throws Exception {
        final long[] sum = PMRUtils.sumLongPairs(grp);
        // A null key carries the null-key record counts sent by each side's finishMap. Cell [0][0]
        // is reached only here, because a non-null key always has at least one record on some
        // side.
        if (key[0] == null) {
            counters[0][0].inc(sum);
        } else {
            // Example: a key seen in 3 left records and 1 right record sums to {3, 1} and lands in
            // counters[2][1], adding 1 to its value count, 3 to left records and 1 to right
            // records.
            int li = sum[0] == 0 ? 0 : sum[0] == 1 ? 1 : 2;
            int ri = sum[1] == 0 ? 0 : sum[1] == 1 ? 1 : 2;
            counters[li][ri].inc(sum);
        }
    }

    @Override
    public void finishReduce() throws Exception {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The 9 counters are written row by row, three longs each; readResultData must read them
        // in the same order.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                counters[i][j].write(os);
            }
        }
        os.close();
        output.writeResultData(os.toByteArray());
    }

    @Override
    public void readResultData(final byte[] data) throws IOException {
        final ByteArrayInputStream is = new ByteArrayInputStream(data);
        for (int i = 0; i < 3; i++) {
             for (int j = 0; j < 3; j++) {
                // read adds to the current totals rather than replacing them, so several result
                // blocks accumulate into one grid.
                counters[i][j].read(is);
            }
        }
    }

    /**
     * Produces the map output for one side; lr is 0 for the left input and 1 for the right, and
     * selects the component expressions and the slot of the count pair.
     */
    private class FkSideMapper {
        private final int lr;
        private final String name;
        private final String exprStr;
        private final KeyRuntime keyRuntime;
        private final IRecord[] recA = new IRecord[1];
        private final Object[] key = new Object[1];
        private final Object[] val = new Object[2];
        private long cntNull;

        private FkSideMapper(int lr, String name, FkComponent[] comps, IProcessContext pc) {
            this.lr = lr;
            this.name = name;
            StringBuilder sb = new StringBuilder();
            final KeyComponentRuntime[] kcrs = new KeyComponentRuntime[comps.length];
            for (int i = 0 ; i < comps.length ; i++) {
                final ExpressionWrapper exp = comps[i]._getExpression(lr);
                // Each component's expression for this side is compiled with a null literal as
                // fallback.
                kcrs[i] = new KeyComponentRuntime(ExpressionWrapper.safeCompile(exp, Literal.NULL), pc);
                if (i > 0) {
                    sb.append(';');
                }
                // The component expressions are joined with ';' to form the text reported for this
                // side.
                sb.append(exp.toString());
            }
            keyRuntime = new KeyRuntime(kcrs, "");
            exprStr = sb.toString();
            // The pair is fixed at construction, so every non-null key is emitted with 1 for this
            // side and 0 for the other.
            val[lr] = 1L;
            val[1 - lr] = 0L;
        }

        private void map(IRecord rec) throws Exception {
            key[0] = keyRuntime.constructKey(rec, null);
            if (key[0] == null) {
                cntNull++;
            } else {
                output.write(key, val);
            }
        }

        private void finishMap() throws Exception {
            key[0] = null;
            // The count slot is overwritten with the null-key count, so this must be the last call
            // on the side; a later map would emit that count instead of 1.
            val[lr] = cntNull;
            output.write(key, val);
        }

        private FkAnalysisResultPart createResult() {
            return new FkAnalysisResultPart(name, exprStr, null, null);
        }
    }

    /**
     * Holds one grid cell: the number of distinct keys that fell into it and their total record
     * counts on the left and right sides.
     */
    public static class FkCounter {
        private long numValues = 0L;
        private long numRecs0 = 0L;
        private long numRecs1 = 0L;

        public FkCounter() {
        }

        public void reset() {
            numValues = 0L;
            numRecs0 = 0L;
            numRecs1 = 0L;
        }

        public void inc(long[] cnt) {
            numValues++;
            numRecs0 += cnt[0];
            numRecs1 += cnt[1];
        }

        public FkAnalysisResultItem getResult() {
            return new FkAnalysisResultItem(-1, numValues, numRecs0, numRecs1);
        }

        public void write(final OutputStream os) throws IOException {
            Serialize.serializeLong(numValues, os);
            Serialize.serializeLong(numRecs0, os);
            Serialize.serializeLong(numRecs1, os);
        }

        public void read(final InputStream is) throws IOException {
            numValues += Serialize.deserializeLong(is);
            numRecs0 += Serialize.deserializeLong(is);
            numRecs1 += Serialize.deserializeLong(is);
        }
    }

}
