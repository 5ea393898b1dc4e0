/*
 * Measures how the key values of two inputs, a left and a right side, match each other in a
 * foreign-key analysis. Each side builds a string key for every record through a KeyRuntime and
 * collects its non-null keys in sorted storage. Without drill-down that storage is a frequency
 * count. With drill-down it is a sorter of value and record-index entries. When both sides have
 * finished a chunk, their sorted keys are merge-joined, and each distinct key falls into one cell
 * of a 3x3 grid by whether it is absent, unique or repeated on each side; FkCounter cells
 * accumulate these counts and getResult turns them into result items. The pendingProcesses slots
 * and the counters are shared by both sides, and whichever side finishes its chunk second runs the
 * merge; with drill-down, each record's indicator is written by index and later read back to fill
 * indicator columns and scores.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.ObjectSize;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.sorting.IFrequency;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.components.KeyComponentRuntime;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.profiling.common.DrillDownScoring;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.common.IProfilingProcess;
import com.garnolor.dqc.tasks.profiling.common.IProfilingRuntime;
import com.garnolor.dqc.tasks.profiling.common.TableFormatColumn;
import com.garnolor.dqc.tasks.profiling.common.TableFormatMapper;
import com.garnolor.dqc.tasks.profiling.config.FkAnalysis;
import com.garnolor.dqc.tasks.profiling.config.FkComponent;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;
import com.garnolor.dqc.tasks.profiling.result.FkAnalysisResult;
import com.garnolor.dqc.tasks.profiling.result.FkAnalysisResultItem;
import com.garnolor.dqc.tasks.profiling.result.FkAnalysisResultPart;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

/**
 * Runtime for FK analysis.
 *
 */
public class FkAnalysisRuntime {

    /**
     * Marks records whose key is null; it fills the absent-on-both-sides cell, which the merge can
     * never produce, so that slot doubles as the null-key indicator.
     */
    private static final int IND_NULL = -1;
    /**
     * Indexed as [left state][right state], where state 0 means the key is absent on that side, 1
     * means exactly one record has it and 2 means several do; e.g. a key unique on the left and
     * repeated on the right gets INDICATORS[1][2] = 5.
     */
    private static final int[][] INDICATORS = {
            {IND_NULL, 1, 2},
            {  3, 4, 5},
            {  6, 7, 8},
    };

    /**
     * Suffix appended to the part name for each side, so index 0 yields e.g. "fk_3_left" and index
     * 1 "fk_3_right".
     */
    private static final String[] LR = {"left", "right"};

    private final String name;
    /**
     * Indexed by side (0 left, 1 right), matching the lr index used throughout.
     */
    private final FkAnalysisRuntimePart[] runtimes = new FkAnalysisRuntimePart[2];
    /**
     * Slot lr holds a side that has finished its chunk and waits for the other; the array also
     * serves as the lock for that hand-off.
     */
    private final FkAnalysisProcessBase[] pendingProcesses = new FkAnalysisProcessBase[2];

    /**
     * Same 3x3 shape as INDICATORS; cell [0][0] holds only null-key record counts and never a
     * merged key.
     */
    private final FkCounter[][] counters = makeCounters();

    /**
     * Create new FKA runtime.
     *
     * @param order analysis order (used for auto-naming)
     * @param cfg analysis configuration
     * @param inputs array of inputs
     * @param grc global runtime context
     */
    public FkAnalysisRuntime(int order, FkAnalysis cfg, ProfilingInput[] inputs, GlobalRuntimeContext grc) {
        // Without a configured name the order is used, e.g. order 2 gives "fk_2".
        if (cfg.getName() == null) {
            name = "fk_" + order;
        } else {
            name = cfg.getName();
        }
        // The loop index selects which side's input name and expressions are read from cfg.
        for (int i = 0; i < runtimes.length; i++) {
            runtimes[i] = createPartRuntime(cfg, inputs, name, i, grc);
        }
    }

    /**
     * Get runtime part of FKA runtime.
     *
     * @param inputName name of the input
     * @return profiling runtime
     */
    public IProfilingRuntime<?> getRuntimePart(String inputName) {
        // When both sides read the same input, one composite runtime feeding both parts is
        // returned so a single pass over that input serves both; any other name then yields null.
        if (runtimes[0].getInputName().equals(runtimes[1].getInputName())) {
            if (inputName.equals(runtimes[0].getInputName())) {
                return new CompositeProfilingRuntime(new IProfilingRuntime[]{runtimes[0], runtimes[1]});
            } else {
                return null;
            }
        } else {
            // Separate inputs: return the side whose input matches, or null if the input takes no
            // part in this analysis.
            for (int i = 0; i < runtimes.length; i++) {
                if (inputName.equals(runtimes[i].getInputName())) {
                    return runtimes[i];
                }
            }
            return null;
        }
    }

    /**
     * Get FKA result.
     *
     * @param writer profiling result writer
     * @return FKA result
     * @throws IOException
     */
    public FkAnalysisResult getResult(IProfilingResultWriter writer) throws IOException {
        // Counters are reset at the start of every merge, so the items reflect the most recent
        // merge only.
        return new FkAnalysisResult(
                name,
                createResultPart(runtimes[0], writer),
                createResultPart(runtimes[1], writer),
                createResultItems(counters)
        );
    }

    private static FkAnalysisResultPart createResultPart(FkAnalysisRuntimePart part, IProfilingResultWriter writer)
            throws IOException {
        // Delegates to whichever process variant the part chose at construction.
        return part.process.getResult(writer);
    }

    /**
     * Each counter cell is tagged with the indicator at the same grid position, so cell [0][0] is
     * reported under IND_NULL.
     */
    private static FkAnalysisResultItem[][] createResultItems(FkCounter[][] counters) {
        FkAnalysisResultItem[][] out = new FkAnalysisResultItem[counters.length][];
        for (int i = 0; i < out.length; i++) {
            out[i] = new FkAnalysisResultItem[counters[i].length];
            for (int j = 0; j < out[i].length; j++) {
                out[i][j] = counters[i][j].getResult(INDICATORS[i][j]);
            }
        }
        return out;
    }

    /**
     * Joins one side's component expressions with ';', e.g. components "a" and "b" give "a;b"; the
     * text is reported as the side's expression in the result.
     */
    private static String createExpressions(FkComponent[] comps, int lr) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < comps.length; i++) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(comps[i]._getExpression(lr).toString());
        }
        return sb.toString();
    }

    /**
     * The matching input also gets the side suffix on its part name; when no input carries the
     * configured name, construction fails with IllegalStateException.
     */
    private FkAnalysisRuntimePart createPartRuntime(FkAnalysis cfg, ProfilingInput[] inputs, String name, int lr,
            GlobalRuntimeContext grc) {
        String inputName = cfg._getInputName(lr);
        for (int i = 0; i < inputs.length; i++) {
            if (inputName.equals(inputs[i].getName())) {
                return createPartRuntime(cfg, inputs[i], name + "_" + LR[lr], lr, grc);
            }
        }

        throw new IllegalStateException("Input '" + inputName + "' for FKA not found!");
    }

    private FkAnalysisRuntimePart createPartRuntime(FkAnalysis cfg, ProfilingInput input, String name, int lr,
            GlobalRuntimeContext grc) {
        FkComponent[] comps = cfg.getComponents();
        String expr = createExpressions(comps, lr);
        KeyComponentRuntime[] kcrs = new KeyComponentRuntime[comps.length];
        ColumnValue cv = null;

        for (int i = 0; i < comps.length; i++) {
            IExpression exp = ExpressionWrapper.safeCompile(comps[i]._getExpression(lr), Literal.NULL);
            kcrs[i] = new KeyComponentRuntime(exp, grc.getContext());
            // Only a single-component key can map straight onto a source column, so cv stays null
            // for multi-component keys and for any single component where getSimpleColumnValue
            // returns null.
            if (comps.length == 1) {
                cv = DqcExpressionHelper.getSimpleColumnValue(exp);
            }
        }

        KeyRuntime kr = new KeyRuntime(kcrs, "");

        // With no simple column the key gets its own drill-down column named name + "_key" and
        // simpleComponent false; otherwise the source column name is reused with simpleComponent
        // true.
        if (cv == null) {
            return new FkAnalysisRuntimePart(
                    lr,
                    name,
                    input.getName(),
                    expr,
                    name + "_key",
                    false,
                    kr,
                    input.isDrillThrough(),
                    grc
            );
        } else {
            return new FkAnalysisRuntimePart(
                    lr,
                    name,
                    input.getName(),
                    expr,
                    cv.getColumnName(),
                    true,
                    kr,
                    input.isDrillThrough(),
                    grc
            );
        }
    }

    /**
     * The first side to arrive only records itself and returns; the second merges both and clears
     * the slots so the next chunk pairs up afresh.
     */
    private void calculate(int lr, FkAnalysisProcessBase proc) throws IOException {
        synchronized (pendingProcesses) {
            // note we assume only two threads are working here, and both finish a chunk
            pendingProcesses[lr] = proc;
            if (pendingProcesses[1 - lr] == null) {
                return;
            }
            calculate(pendingProcesses[0], pendingProcesses[1]);
            pendingProcesses[0] = null;
            pendingProcesses[1] = null;
        }
    }

    /**
     * Merge join over both sides' ascending key streams; counters are reset first so only this
     * chunk's tallies remain.
     */
    private void calculate(FkAnalysisProcessBase lp, FkAnalysisProcessBase rp) throws IOException {
        resetCounters();

        // Null keys never enter the sorted streams, so their record counts go straight into cell
        // [0][0], whose numValues stays 0.
        counters[0][0].numLeft = lp.countNullKeys();
        counters[0][0].numRight = rp.countNullKeys();

        String le = lp.getCurrent();
        String re = rp.getCurrent();

        // Runs until both streams are exhausted; compare ranks an exhausted side (null) after
        // every key, so the other side drains alone.
        while (le != null || re != null) {
            int c = compare(le, re);

            int li = 0;
            int ri = 0;
            // A side takes part in this step only when its key is the smaller one or the two keys
            // are equal; e.g. le "A" and re "B" give c < 0, so ri stays 0 and the key counts as
            // left-only (indicator 3 or 6).
            if (c <= 0) {
                li = lp.isCurrentUnique() ? 1 : 2;
            }
            if (c >= 0) {
                ri = rp.isCurrentUnique() ? 1 : 2;
            }

            // Trace: key "K" in one left record and three right records gives c = 0, li = 1, ri =
            // 2 and indicator 5; ln = 1, rn = 3, and counters[1][2] gains one value, one left
            // record and three right records.
            int indicator = INDICATORS[li][ri];
            long ln = 0;
            long rn = 0;

            // isCurrentUnique must run before shiftCurrent, because the drill-down process reads
            // ahead there and shiftCurrent relies on that look-ahead; shiftCurrent consumes every
            // record with the current key and returns how many.
            if (c <= 0) {
                ln = lp.shiftCurrent(indicator);
                le = lp.getCurrent();
            }
            if (c >= 0) {
                rn = rp.shiftCurrent(indicator);
                re = rp.getCurrent();
            }

            counters[li][ri].inc(ln, rn);
        }

        // Each side clears its storage and closes its progress for the chunk.
        lp.finished();
        rp.finished();
    }

    /**
     * null stands for an exhausted stream and ranks after any key; both being null cannot reach
     * here because the loop stops first.
     */
    private static int compare(String left, String right) {
        if (left == null) {
            return 1;
        }
        if (right == null) {
            return -1;
        }
        return left.compareTo(right);
    }

    /**
     * Builds a 3x3 grid of zeroed counters mirroring INDICATORS.
     */
    private static FkCounter[][] makeCounters() {
        FkCounter[][] counters = new FkCounter[3][];
        for (int i = 0; i < counters.length; i++) {
            counters[i] = new FkCounter[3];
            for (int j = 0; j < counters[i].length; j++) {
                counters[i][j] = new FkCounter();
            }
        }
        return counters;
    }

    private void resetCounters() {
        for (int i = 0; i < counters.length; i++) {
            for (int j = 0; j < counters[i].length; j++) {
                counters[i][j].reset();
            }
        }
    }

    /**
     * Base part of runtime.
     *
     */
    private abstract class FkAnalysisRuntimeBase extends ProfilingRuntimeBase<FkAnalysisResultPart> {

        /**
         * Input this part reads; getRuntimePart matches requests against it.
         */
        private final String inputName;

        private FkAnalysisRuntimeBase(String name, String inputName, boolean drillDown, GlobalRuntimeContext grc) {
            super(name, null, drillDown, grc);
            this.inputName = inputName;
        }

        public String getInputName() {
            return inputName;
        }

    }

    /**
     * FKA Runtime part.
     *
     */
    private class FkAnalysisRuntimePart extends FkAnalysisRuntimeBase {

        private final int lr;
        private final String expression;
        /**
         * Either the source column name (simple key) or the generated name + "_key" used when the
         * key needs its own column.
         */
        private final String keyColumn;
        private final boolean simpleComponent;
        private final KeyRuntime keyRuntime;
        private final FkAnalysisProcessBase process;

        /**
         * Drill-down column holding the key, chosen in populateDrillDownFormat.
         */
        private String keyTableColumn;
        /**
         * Stays NO_BINDING for simple keys, so populateValues writes the key into the record only
         * when a new key column was added.
         */
        private StringBinding keyBinding = StringBinding.NO_BINDING;
        /**
         * Position of this part's key in the values array, assigned in populateValueTypes.
         */
        private int valueIndex;

        private FkAnalysisRuntimePart(int lr, String name, String inputName, String expression, String keyColumn,
                boolean simpleComponent, KeyRuntime keyRuntime, boolean drillDown, GlobalRuntimeContext grc) {
            super(name, inputName, drillDown, grc);
            this.lr = lr;
            this.expression = expression;
            this.keyColumn = keyColumn;
            this.simpleComponent = simpleComponent;
            this.keyRuntime = keyRuntime;
            // Drill-down needs each record's index to report per-record indicators, so it gets the
            // process that keeps indexes; otherwise only counts per key are kept.
            if (drillDown) {
                this.process = new FkAnalysisProcessWithIndicator();
            } else {
                this.process = new FkAnalysisProcess();
            }
        }

        @Override
        public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
            // A simple key maps onto its existing source column; a computed key gets a new STRING
            // column.
            if (simpleComponent) {
                keyTableColumn = mapper.mapSourceColumn(keyColumn);
            } else {
                keyTableColumn = mapper.addColumn(keyColumn, DataTypeEnum.STRING);
            }
        }

        @Override
        public void initBindings(IRecordFormat valFmt) {
            // A mapped source column is not written to; only the added key column needs a write
            // binding.
            if (!simpleComponent) {
                keyBinding = valFmt.createStringBinding(keyTableColumn, AccessMode.WRITE);
            }
        }

        @Override
        public void populateValueTypes(Collection<RuntimeDataType> types) {
            // The index is the list size before the append, so it points at the type added next;
            // e.g. with two types already registered, valueIndex is 2.
            valueIndex = types.size();
            types.add(RuntimeDataType.valueOf(DataTypeEnum.STRING));
        }

        @Override
        public void populateValues(IRecord record, Object[] values, int index, IDrillDownScorer scorer) {
            // A null key from constructKey is later counted as a null key by the process.
            String val = keyRuntime.constructKey(record, null);
            keyBinding.setString(record, val);
            values[valueIndex] = val;
        }

        @Override
        public IProfilingProcess<FkAnalysisResultPart> createProcess(String sufix) {
            // Only the unsuffixed request gets the process, and it is the same instance every
            // time; any suffix yields null.
            return sufix != null ? null : process;
        }

        /**
         * Stores each non-null key with its record index in a value-sorted grouper; during the
         * merge it writes every record's indicator to the drill-down sorter under that record's
         * index.
         */
        private class FkAnalysisProcessWithIndicator extends FkAnalysisProcessBase {

            private final String indicatorColumn;
            private TableFormatColumn indicator;
            private int indix;

            private IDrillDownScorerBinding ddBinding;

            private IObjectStore<FkGroupEntry> grouper;
            private DrillDownSorter sorter;

            private FkGroupEntry currentEntry;
            private FkGroupEntry nextEntry;

            private FkAnalysisProcessWithIndicator() {
                super(FkAnalysisRuntimePart.this.lr);
                // The indicator column takes the part's name, e.g. "fk_3_left".
                this.indicatorColumn = FkAnalysisRuntimePart.this.name;
                grc.addArraySubscriber();
            }

            @Override
            public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
                super.initProgressMonitoring(monitor, estimatedTotal);
                ProgressMonitorUtil.initProgressMonitoring(sorter, monitor, estimatedTotal);
                // The grouper receives only non-null keys, so its estimate is reduced by
                // countNullKeys.
                ProgressMonitorUtil.initProgressMonitoring(grouper, monitor, estimatedTotal - countNullKeys);
            }

            @Override
            public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
                indicator = mapper.addIndicatorColumn(indicatorColumn);
                indix = indicator.getPos();
                ddBinding = scoring.createBinding();
            }

            @Override
            public void start() throws Exception {
                // Entries compare by value only, so records sharing a key end up adjacent.
                grouper = grc.createSorter(
                        ComparableComparator.INSTANCE, FkGroupEntry.SERIALIZER, true);
                sorter = getDrillDownSorter();
            }

            @Override
            public void stop() throws Exception {
                grouper.close();
                sorter.close();
            }

            @Override
            public void reset() throws Exception {
                grouper.reset();
                sorter.reset();
            }

            @Override
            public void finishChunk() throws IOException {
                // Rewinds to read keys in sorted order and primes currentEntry; runCalculate then
                // either merges or waits for the other side.
                grouper.rewind();
                currentEntry = grouper.read();
                runCalculate();
            }

            @Override
            protected String getCurrent() {
                return currentEntry == null ? null : currentEntry.value;
            }

            @Override
            protected boolean isCurrentUnique() throws IOException {
                // Reads one entry ahead into nextEntry, which shiftCurrent consumes; the merge
                // calls this only while currentEntry is non-null.
                nextEntry = grouper.read();
                return nextEntry == null || currentEntry.compareTo(nextEntry) != 0;
            }

            @Override
            protected long shiftCurrent(int indicator) throws IOException {
                // Writes the current record and each following record with an equal key, leaving
                // currentEntry at the next key; e.g. A(4), A(9), B(2) writes indexes 4 and 9,
                // stops at B(2) and returns 2.
                long n = 1L;
                this.sorter.write(currentEntry.index, indicator);
                while (nextEntry != null && currentEntry.compareTo(nextEntry) == 0) {
                    n++;
                    sorter.write(nextEntry.index, indicator);
                    nextEntry = grouper.read();
                }
                currentEntry = nextEntry;
                progressCounter.inc(n);
                return n;
            }

            @Override
            protected void finished() throws IOException {
                // Clears the grouper, then the base adds null-key records to progress and ends it.
                grouper.reset();
                super.finishChunk(); // counts null keys and ends progress
            }

            @Override
            public void processValues(Object[] values, long index) throws IOException {
                String val = (String) values[valueIndex];
                if (val == null) {
                    countNullKeys++;
                    // Null-key records get their IND_NULL indicator immediately and bypass the
                    // grouper.
                    this.sorter.write(index, IND_NULL);
                } else {
                    grouper.write(new FkGroupEntry(val, index));
                }
            }

            @Override
            public FkAnalysisResultPart getResult(IProfilingResultWriter writer) {
                // Reports the key column and the indicator column so drill-down output can be
                // located.
                return new FkAnalysisResultPart(
                        getInputName(),
                        expression,
                        keyTableColumn,
                        indicator.getColumn()
                );
            }

            @Override
            public void startDrillDown() throws IOException {
                // Rewinds the indicators so populateDrillDown reads them from the first record on.
                sorter.rewind();
            }

            @Override
            public void populateDrillDown(long[] indicators, long index, IDrillDownScorer scorer) throws IOException {
                // Expects one indicator entry per record, in the drill-down record order; the
                // assertions fail when the sorter runs out or its index differs from the record's.
                DrillDownEntry entry = sorter.read();
                AssertUtil.assertNotNull(entry, "desynchronized record order");
                AssertUtil.assertEquals(index, entry.index, "desynchronized record order");
                indicators[indix] = entry.value;

                // Null keys score 1; keys present on only one side (1, 2, 3, 6) score 3; keys
                // repeated on at least one side while present on both (5, 7, 8) score 2; indicator
                // 4, unique on both sides, adds no score.
                switch ((int) entry.value) {
                case IND_NULL:
                    ddBinding.score(scorer, 1);
                    break;
                case 1:
                case 2:
                case 3:
                case 6:
                    ddBinding.score(scorer, 3);
                    break;
                case 5:
                case 7:
                case 8:
                    ddBinding.score(scorer, 2);
                    break;
                default:
                    break;
                }
            }

        }

        /**
         * Keeps only a count per distinct non-null key, with no record indexes, so it reports no
         * drill-down.
         */
        private class FkAnalysisProcess extends FkAnalysisProcessBase {

            private IFrequency<String> frequency;
            private IFrequency.IItem<String> currentEntry;

            private FkAnalysisProcess() {
                super(FkAnalysisRuntimePart.this.lr);
                grc.addArraySubscriber();
            }

            @Override
            public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
                super.initProgressMonitoring(monitor, estimatedTotal);
                // Null keys never reach the frequency store, so its estimate is reduced by
                // countNullKeys.
                ProgressMonitorUtil.initProgressMonitoring(frequency, monitor, estimatedTotal - countNullKeys);
            }

            @Override
            public void start() throws Exception {
                frequency = grc.createFrequency(
                        ComparableComparator.INSTANCE, Serialize.STRING, true);
            }

            @Override
            public void stop() throws Exception {
                frequency.close();
            }

            @Override
            public void reset() throws Exception {
                frequency.reset();
            }

            @Override
            public void finishChunk() throws IOException {
                // The merge relies on the frequency store yielding distinct keys in ascending
                // order, each with its record count.
                frequency.rewind();
                currentEntry = frequency.read();
                runCalculate();
            }

            @Override
            public String getCurrent() {
                return currentEntry == null ? null : currentEntry.getValue();
            }

            @Override
            protected boolean isCurrentUnique() throws IOException {
                // A key is unique when exactly one record had it; no read-ahead is needed because
                // counts are already aggregated.
                return currentEntry.getCount() == 1;
            }

            @Override
            protected long shiftCurrent(int indicator) throws IOException {
                // One read consumes the whole group; the indicator is unused because no per-record
                // output exists.
                long n = currentEntry.getCount();
                progressCounter.inc(n);
                currentEntry = frequency.read();
                return n;
            }

            @Override
            protected void finished() throws IOException {
                frequency.reset();
                super.finishChunk(); // counts null keys and ends progress
            }

            @Override
            public void processValues(Object[] values, long index) throws IOException {
                String val = (String) values[valueIndex];
                if (val == null) {
                    // Null keys are only counted; they feed cell [0][0] and progress.
                    countNullKeys++;
                } else {
                    frequency.write(val);
                }
            }

            @Override
            public FkAnalysisResultPart getResult(IProfilingResultWriter writer) {
                // Without drill-down there are no key or indicator columns to report.
                return new FkAnalysisResultPart(
                        getInputName(),
                        expression,
                        null,
                        null
                );
            }

        }

    }

    /**
     * Base part of FKA process. It runs as two processes in independent threads and
     * we need to synchronize the calculation.
     *
     */
    private abstract class FkAnalysisProcessBase implements IProfilingProcess<FkAnalysisResultPart> {

        /**
         * Side index under which this process registers itself for the merge.
         */
        private final int lr;
        protected final ProgressCounter progressCounter = new ProgressCounter();
        /**
         * Reset at each chunk start; records with null keys never pass through shiftCurrent, so
         * they are added to progress separately.
         */
        protected int countNullKeys;

        private FkAnalysisProcessBase(int lr) {
            this.lr = lr;
        }

        @Override
        public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
            progressCounter.initProgressMonitoring(monitor, estimatedTotal);
        }

        @Override
        public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {}

        @Override
        public void startBatch() {}

        @Override
        public void finishBatch() throws IOException {}

        /**
         * Clears per-chunk state so null counts and progress start from zero for each chunk.
         */
        @Override
        public void startChunk() {
            progressCounter.reset();
            countNullKeys = 0;
        }

        @Override
        public void finishChunk() throws IOException {
            // shiftCurrent already counted non-null records, so adding the null-key records brings
            // progress up to every record of the chunk.
            progressCounter.inc(countNullKeys);
            progressCounter.end();
        }

        @Override
        public void startDrillDown() throws IOException {}

        @Override
        public void populateDrillDown(long[] indicators, long index, IDrillDownScorer scorer) throws IOException {}

        protected int countNullKeys() {
            return countNullKeys;
        }

        /**
         * Hands this side to the outer runtime, which merges once both sides have arrived.
         */
        protected void runCalculate() throws IOException {
            calculate(lr, this);
        }

        /**
         * Returns the smallest key not yet consumed, or null once the stream is exhausted.
         */
        protected abstract String getCurrent();

        /**
         * Called only while a current key exists, and before shiftCurrent for that key.
         */
        protected abstract boolean isCurrentUnique() throws IOException;

        /**
         * Consumes every record of the current key, tags them with the indicator where supported,
         * and returns their count.
         */
        protected abstract long shiftCurrent(int indicator) throws IOException;

        /**
         * Releases per-chunk storage and closes progress once the merge is done.
         */
        protected abstract void finished() throws IOException;

    }

    /**
     * Group entry: key value together with the index of its record, sorted by value.
     *
     */
    private static class FkGroupEntry implements Comparable<FkGroupEntry> {

        /**
         * Writes the value then the index; deserialize reads them back in the same order.
         */
        private static final ISerializer<FkGroupEntry> SERIALIZER =
            new ISerializer<FkGroupEntry>() {

                public void serialize(FkGroupEntry object, OutputStream output) throws IOException {
                    Serialize.serializePrefixString(object.value, output);
                    Serialize.serializeLong(object.index, output);
                }

                public FkGroupEntry deserialize(InputStream input) throws IOException {
                    String value = Serialize.deserializePrefixString(input);
                    long index = Serialize.deserializeLong(input);
                    return new FkGroupEntry(value, index);
                }

            };

        /**
         * Size estimate is a fixed overhead plus the size of the key string.
         */
        private static final IObjectSizeCounter OBJECT_SIZE_COUNTER = new IObjectSizeCounter() {

            private final int OVH = ObjectSize.up8(8);

            @Override
            public long getObjectSize(Object obj) {
                return OVH + ObjectSize.stringSize(((FkGroupEntry) obj).value);
            }

        };

        private final String value;
        private final long index;

        public FkGroupEntry(String value, long index) {
            this.value = value;
            this.index = index;
        }

        @Override
        public int compareTo(FkGroupEntry o) {
            // Index is ignored, so entries with equal keys compare as equal, which is what groups
            // them in the merge.
            return this.value.compareTo(o.value);
        }

    }

    /**
     * Counter for one indicator.
     *
     */
    private static class FkCounter {

        /**
         * numValues counts distinct keys in this cell; numLeft and numRight count records on each
         * side; e.g. inc(1, 3) adds one key, one left record and three right records.
         */
        private long numValues = 0;
        private long numLeft = 0;
        private long numRight = 0;

        private void inc(long l, long r) {
            numValues++;
            numLeft += l;
            numRight += r;
        }

        private void reset() {
            numValues = 0;
            numLeft = 0;
            numRight = 0;
        }

        /**
         * The indicator comes from the caller, since a counter does not know its own grid
         * position.
         */
        private FkAnalysisResultItem getResult(int indicator) {
            return new FkAnalysisResultItem(indicator, numValues, numLeft, numRight);
        }

    }

}
