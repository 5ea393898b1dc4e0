/*
 * Counts how keys built from two inputs overlap, for a foreign-key analysis. For each record, the
 * left and right sources check whether it came from their input, build a key string from their
 * expressions and emit it with a one-hot value marking the side. Combiners add up those markers
 * per key, and accountValue files each key into a 3x3 grid of counters by how often it occurred on
 * each side: zero, once or more. The grid can be serialized with getResultData, read back with
 * mergeResultData and turned into an FkAnalysisResult.
 */
package com.garnolor.dqc.tasks.profiling.spark;

import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.KeyComponentRuntime;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.config.FkAnalysis;
import com.garnolor.dqc.tasks.profiling.config.FkComponent;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;
import com.garnolor.dqc.tasks.profiling.mr.IPMRCombiner;
import com.garnolor.dqc.tasks.profiling.mr.PMRForeignKey;
import com.garnolor.dqc.tasks.profiling.mr.PMRUtils;
import com.garnolor.dqc.tasks.profiling.result.FkAnalysisResult;
import com.garnolor.dqc.tasks.profiling.result.FkAnalysisResultItem;
import com.garnolor.dqc.tasks.profiling.result.FkAnalysisResultPart;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PSpFKeyProc implements IProcElement {

    private final String name;
    private final FkSource leftSource;
    private final FkSource rightSource;
    private final IProcElementOutput output;
    private final PMRForeignKey.FkCounter[][] counters;

    public PSpFKeyProc(int ord, FkAnalysis cfg, ProfilingInput[] inputs, PSpElementRegistry reg, GlobalRuntimeContext grc) {
        FkComponent[] comps = cfg.getComponents();
        IProcessContext pc = grc.getContext();

        name = PMRUtils.makeName(cfg.getName(), "fk", ord);

        // Side index 0 is left and 1 is right; it selects the input name, each component's
        // expression, and which slot of the emitted value is set.
        leftSource = createSource(cfg, inputs, comps, 0, pc);
        rightSource = createSource(cfg, inputs, comps, 1, pc);

        // Registering returns the output whose pairs carry this element's registry index, so the
        // registry can later route keys back here.
        output = reg.register(this);

        // Rows are indexed by the left occurrence class and columns by the right occurrence class;
        // each class is 0, 1 or 2.
        counters = new PMRForeignKey.FkCounter[3][];
        for (int i = 0; i < 3; i++) {
            counters[i] = new PMRForeignKey.FkCounter[3];
            for (int j = 0; j < 3; j++) {
                counters[i][j] = new PMRForeignKey.FkCounter();
            }
        }
    }

    private FkSource createSource(FkAnalysis fka, ProfilingInput[] inputs, FkComponent[] comps, int lr, IProcessContext pc) {
        // Throws IllegalStateException when the configured input name matches none of the inputs.
        int inputIdx = getInputIdx(fka._getInputName(lr), inputs);

        KeyComponentRuntime[] kcrs = new KeyComponentRuntime[comps.length];
        StringBuilder expStr = new StringBuilder();
        // One key component is built per configured component for this side; expStr joins their
        // expression text with ';', so two components a and b give "a;b".
        for (int i = 0; i < comps.length; i++) {
            ExpressionWrapper exp = comps[i]._getExpression(lr);
            kcrs[i] = new KeyComponentRuntime(ExpressionWrapper.safeCompile(exp, Literal.NULL), pc);
            if (i > 0) {
                expStr.append(';');
            }
            expStr.append(exp.toString());
        }
        KeyRuntime keyRuntime = new KeyRuntime(kcrs, "");
        // One-hot marker: side 0 gives {1L, 0L} and side 1 gives {0L, 1L}. The same array instance
        // is emitted for every record of that side.
        Object[] val = new Object[]{0L, 0L};
        val[lr] = 1L;
        return new FkSource(fka._getInputName(lr), expStr.toString(), inputIdx, keyRuntime, val);
    }

    private static int getInputIdx(String name, ProfilingInput[] inputs) {
        for (int i = 0; i < inputs.length; i++) {
            if (name.equals(inputs[i].getName())) {
                return i;
            }
        }
        throw new IllegalStateException("Input for name ".concat(name).concat(" not found"));
    }

    public void processRecord(int inputIdx, IRecord rec) {
        // Both sources see every record and each ignores records from other inputs; when both
        // sides use the same input, a record is emitted twice, once per side.
        leftSource.accept(inputIdx, rec, output);
        rightSource.accept(inputIdx, rec, output);
    }

    public void reset() {
        // Resets all nine counters.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                counters[i][j].reset();
            }
        }
    }

    @Override
    public IPMRCombiner createCombiner() {
        return new FkCombiner();
    }

    @Override
    public void accountValue(Object[] key, IPMRCombiner comb) {
        // sum[0] is the key's total occurrences on the left and sum[1] on the right, added up by
        // FkCombiner.
        long[] sum = ((FkCombiner) comb).counts;
        // A null key is put in cell [0][0], whatever its sums are.
        if (key[0] == null) {
            counters[0][0].inc(sum);
        } else {
            // Each side is classed as 0, 1 or more; for example, sums {1, 3} go to counters[1][2],
            // and a key seen only twice on the right, {0, 2}, goes to counters[0][2].
            int li = sum[0] == 0 ? 0 : (sum[0] == 1 ? 1 : 2);
            int ri = sum[1] == 0 ? 0 : (sum[1] == 1 ? 1 : 2);
            counters[li][ri].inc(sum);
        }
    }

    /**
     * Writes the nine counters row by row; returns null if writing fails.
     */
    public byte[] getResultData() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    counters[i][j].write(baos);
                }
            }
            baos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads nine counters in the same row-major order, so the data must come from getResultData;
     * if an IOException occurs, reading stops without error.
     */
    public void mergeResultData(byte[] data) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    counters[i][j].read(bais);
                }
            }
        } catch (IOException e) {
        }
    }

    public ProfilingResult getResult() {
        // Builds a result grid with the same 3x3 shape and indexing as the counters.
        FkAnalysisResultItem[][] items = new FkAnalysisResultItem[3][];
        for (int i = 0; i < 3; i++) {
            items[i] = new FkAnalysisResultItem[3];
            for (int j = 0; j < 3; j++) {
                items[i][j] = counters[i][j].getResult();
            }
        }

        return new FkAnalysisResult(name, leftSource.createResult(), rightSource.createResult(), items);
    }

    private static class FkSource {
        private final String name;
        private final String expStr;
        private final int inputIdx;
        private final KeyRuntime keyRuntime;
        private final Object[] val;

        private FkSource(String name, String expStr, int inputIdx, KeyRuntime keyRuntime, Object[] val) {
            this.name = name;
            this.expStr = expStr;
            this.inputIdx = inputIdx;
            this.keyRuntime = keyRuntime;
            this.val = val;
        }

        /**
         * Only the input name and joined expression text are filled in; the last two fields are
         * null.
         */
        public FkAnalysisResultPart createResult() {
            return new FkAnalysisResultPart(name, expStr, null, null);
        }

        private void accept(int inputIdx, IRecord rec, IProcElementOutput output) {
            // Records from any other input are skipped, so each source emits only for its own
            // input.
            if (inputIdx == this.inputIdx) {
                String key = keyRuntime.constructKey(rec, null);
                output.write(new Object[]{key}, val);
            }
        }
    }

    /**
     * Adds up the left and right markers of one key; both combine methods change this instance and
     * return it.
     */
    private static class FkCombiner implements IPMRCombiner {
        private final long[] counts;

        private FkCombiner() {
            counts = new long[2];
        }

        @Override
        public IPMRCombiner combine(Object[] val) {
            // Expects values shaped as FkSource emits them: at least two Long slots.
            counts[0] += (Long) val[0];
            counts[1] += (Long) val[1];
            return this;
        }

        @Override
        public IPMRCombiner combine(IPMRCombiner comb) {
            // Merges a partial sum from another combiner of the same kind by adding its two
            // counts.
            FkCombiner fkc = (FkCombiner) comb;
            counts[0] += fkc.counts[0];
            counts[1] += fkc.counts[1];
            return this;

        }
    }
}
