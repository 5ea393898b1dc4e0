/*
 * Runs a primary-key check over profiled records. For each record it builds a key string from the
 * configured key components and stores it in the shared value array. When the key is not a plain
 * source column, it also writes the key into an added drill-down column. Each process made by
 * createProcess groups the non-null keys and counts null keys, unique keys, repeated keys and
 * records that share a key. It also writes a per-record indicator into a sorter ordered by record
 * index, which is read back in record order during drill-down to fill the indicator column and
 * score records.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.profiling.common.DrillDownScoring;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.common.IProfilingProcess;
import com.garnolor.dqc.tasks.profiling.common.TableFormatColumn;
import com.garnolor.dqc.tasks.profiling.common.TableFormatMapper;
import com.garnolor.dqc.tasks.profiling.config.PkAnalysis;
import com.garnolor.dqc.tasks.profiling.result.PkAnalysisResult;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.util.Collection;

/**
 * Runtime for {@link PkAnalysis}.
 *
 */
public class PkAnalysisRuntime extends ProfilingRuntimeBase<PkAnalysisResult> {

    /**
     * Indicator values written per record to the sorter and the indicator column: -1 for a null
     * key, 0 for a key shared by several records, 1 for a key seen once. The 0 and 1 values also
     * serve in writeIndex as the amount added to countNonUniqueKeys.
     */
    private static final int IND_NULL = -1;
    private static final int IND_NON_UNIQUE = 0;
    private static final int IND_UNIQUE = 1;
    
    /**
     * Expressions of all key components joined with ';', reported in the result.
     */
    private final String expression;
    private final String keyColumn;
    /**
     * True only when the key is a single component that compiles to a plain column reference; that
     * source column is then reused in drill-down instead of adding a key column.
     */
    private final boolean simpleComponent;
    private final KeyRuntime keyRuntime;
    private String keyTableColumn;
    /**
     * Stays NO_BINDING for a simple component, because the key already exists in the mapped source
     * column; initBindings replaces it otherwise.
     */
    private StringBinding keyBinding = StringBinding.NO_BINDING;
    /**
     * Position of this runtime's key in the value array passed to populateValues and
     * processValues.
     */
    private int valueIndex;
    
    public PkAnalysisRuntime(int order, PkAnalysis cfg, boolean drillDown, GlobalRuntimeContext grc) {
        // Without a configured name the default is 'pk_' plus the runtime's position among the PK
        // analyses, e.g. order 2 gives 'pk_2'.
        super(cfg.getName(), "pk_" + order, drillDown, grc);
        KeyComponent[] comps = cfg.getComponents();
        this.expression = createExpression(comps);
        this.keyRuntime = new KeyRuntime(comps, "", grc.getContext());
        ColumnValue cv = null;
        // Only a single component is checked for being a bare column reference; with any other
        // count cv stays null and a constructed key column is used.
        if (comps.length == 1) {
            cv = DqcExpressionHelper.getSimpleColumnValue(ExpressionWrapper.safeCompile(comps[0].getExpression(), Literal.NULL));
        }
        if (cv == null) {
            // Constructed keys get a new column named after the runtime, e.g. 'pk_0_key'.
            this.keyColumn = name + "_key";
            this.simpleComponent = false;
        } else {
            this.keyColumn = cv.getColumnName();
            this.simpleComponent = true;
        }
    }

    private static String createExpression(KeyComponent[] comps) {
        // Example: components 'a' and 'upper(b)' give 'a;upper(b)'.
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<comps.length; i++) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(comps[i].getExpression());
        }
        return sb.toString();
    }
    
    @Override
    public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
        // keyTableColumn is set here and read later by initBindings and getResult, so this must
        // run before both.
        if (simpleComponent) {
            keyTableColumn = mapper.mapSourceColumn(keyColumn);
        } else {
            keyTableColumn = mapper.addColumn(keyColumn, DataTypeEnum.STRING);
        }
    }

    @Override
    public void initBindings(IRecordFormat valFmt) {
        if (!simpleComponent) {
            // Write binding onto the added key column, filled for each record in populateValues.
            keyBinding = valFmt.createStringBinding(keyTableColumn, AccessMode.WRITE);
        }
    }

    @Override
    public void populateValueTypes(Collection<RuntimeDataType> types) {
        // The index equals the number of types registered before this one, so the STRING key sits
        // right after them.
        valueIndex = types.size();
        types.add(RuntimeDataType.valueOf(DataTypeEnum.STRING));
    }

    @Override
    public void populateValues(IRecord record, Object[] values, int index, IDrillDownScorer scorer) {
        // A null key from the KeyRuntime is later counted as a null key in processValues.
        String val = keyRuntime.constructKey(record, null);
        // For simple components this goes to NO_BINDING, since no key column was added.
        keyBinding.setString(record, val);
        values[valueIndex] = val;
    }

    @Override
    public IProfilingProcess<PkAnalysisResult> createProcess(String sufix) {
        // A null suffix makes the root process, which names its indicator column after the runtime
        // and is the only one that registers the grouper for progress monitoring.
        return new PkAnalysisProcess(sufix);
    }

    private class PkAnalysisProcess implements IProfilingProcess<PkAnalysisResult> {

        private final boolean isRoot;
        private final String indicatorColumn;
        private final int valIndex;
        
        private final ProgressCounter progressCounter = new ProgressCounter();
        private TableFormatColumn indicator;
        private int indix;
        private IDrillDownScorerBinding ddBinding;

        /**
         * Non-null keys paired with their record index; the pass in finishChunk relies on equal
         * keys being read one after another.
         */
        private IKeyGrouper<String, Object, Long> grouper;
        private DrillDownSorter sorter;
        /**
         * Per-chunk counters, cleared in startChunk, so getResult reports the values left by the
         * last finished chunk.
         */
        private long countNullKeys;
        private long countUniqueKeys;
        private long countNonUniqueKeys;
        private long countNonUniqueRecs;

        private PkAnalysisProcess(String sufix) {
            this.isRoot = sufix == null;
            // Non-root processes append their suffix to the runtime name to keep indicator columns
            // apart.
            this.indicatorColumn = isRoot ? name : name + sufix;
            // Copied at creation, so populateValueTypes must have run before createProcess.
            this.valIndex = valueIndex;
        }

        @Override
        public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
            progressCounter.initProgressMonitoring(monitor, estimatedTotal);
            ProgressMonitorUtil.initProgressMonitoring(sorter, monitor, estimatedTotal);
            if(isRoot) {
	            // the grouper only receives records with non-null keys
	            ProgressMonitorUtil.initProgressMonitoring(grouper, monitor, estimatedTotal - countNullKeys);
            }
        }
        
        @Override
        public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
            indicator = mapper.addIndicatorColumn(indicatorColumn);
            indix = indicator.getPos();
            ddBinding = scoring.createBinding();
        }

        @Override
        public void start() {
            // Keys are Strings compared by natural order, with Long record indices as values.
            grouper = grc.createGrouper(ComparableComparator.INSTANCE, Serialize.STRING, Serialize.LONG, true);
            // The sorter comes from the base class and depends on whether drill-down is enabled.
            sorter = getDrillDownSorter();
        }

        @Override
        public void stop() throws IOException {
            grouper.close();
            sorter.close();
        }

        @Override
        public void reset() throws Exception {
            grouper.reset();
            sorter.reset();
        }

        @Override
        public void startBatch() {
            progressCounter.reset();
        }

        @Override
        public void finishBatch() throws IOException {
            // Both stores are cleared so the next batch starts empty.
            grouper.reset();
            sorter.reset();
            progressCounter.end();
        }

        @Override
        public void startChunk() {
            countNullKeys = 0;
            countUniqueKeys = 0;
            countNonUniqueKeys = 0;
            countNonUniqueRecs = 0;
        }

        @Override
        public void finishChunk() throws IOException {
            // Null keys never enter the grouper, so their progress is added at once; grouped
            // records advance the counter one by one in the loop.
            progressCounter.inc(countNullKeys);
            grouper.rewind();
            // Each record is written only after the next one is read, because whether its key
            // repeats is known only then.
            boolean unique = false;
            String lastKey = null;
            int lastIndex = 0;
            String[] keyA = new String[1];
            Object[] oKeyA = new Object[1];
            Long item;
            while ((item = grouper.read(keyA, oKeyA)) != null) {
                // Same key as before: the previous record shares it and is written as non-unique
                // with increment 0, counting the record but not yet the key.
                if (lastKey != null && lastKey.equals(keyA[0])) {
                    unique = false;
                    // previous record is not unique
                    writeIndex(lastIndex, false, IND_NON_UNIQUE);
                } else {
                    // Passing IND_UNIQUE as the increment counts a repeated key exactly once, at
                    // its last record. Example: keys A, A, B give two non-unique records, one
                    // non-unique key and one unique key.
                    if (lastKey != null) {
                        // previous record is the last one of its key
                        // the key is non-null since the grouper does not contain null keys
                        writeIndex(lastIndex, unique, IND_UNIQUE);
                    }
                    lastKey = keyA[0];
                    unique = true;
                }
                lastIndex = item.intValue();
                progressCounter.inc();
            }
            if (lastKey != null) {
                // last record of the last key
                writeIndex(lastIndex, unique, IND_UNIQUE);
            }
            // Emptied so the next chunk groups only its own keys.
            grouper.reset();
        }

        private void writeIndex(int index, boolean unique, int inc) throws IOException {
            // A unique record counts one unique key; a non-unique record counts as a record, and
            // its key counts only when inc is 1.
            if (unique) {
                countUniqueKeys++;
            } else {
                countNonUniqueKeys += inc;
                countNonUniqueRecs++;
            }
            // The sorter orders entries by record index, so writes made in grouped order are still
            // read back in record order.
            sorter.write(index, unique ? IND_UNIQUE : IND_NON_UNIQUE);
        }

        @Override
        public void processValues(Object[] values, long index) throws IOException {
            // Placed at this position by populateValues.
            String val = (String) values[valIndex];
            if (val == null) {
                countNullKeys++;
                // Null keys skip grouping and get their indicator directly.
                sorter.write(index, IND_NULL);
            } else {
                // The second key part is null; the record index travels with the key.
                grouper.write(val, null, index);
            }
        }

        @Override
        public PkAnalysisResult getResult(IProfilingResultWriter writer) {
            // indicator is set in populateDrillDownFormat, which must have run before this.
            return new PkAnalysisResult(name,
                    expression,
                    keyTableColumn, 
                    indicator.getColumn(),
                    countNullKeys,
                    countUniqueKeys,
                    countNonUniqueKeys,
                    countNonUniqueRecs);
        }

        @Override
        public void startDrillDown() throws IOException {
            // Rewinds the index-ordered sorter so populateDrillDown reads one entry per record
            // from the start.
            sorter.rewind();
        }

        @Override
        public void populateDrillDown(long[] indicators, long index, IDrillDownScorer scorer) throws IOException {
            DrillDownEntry entry = sorter.read();
            // Each call consumes one entry, so records must be visited in the same index order as
            // processed; a missing or mismatched entry fails the assertion.
            AssertUtil.assertNotNull(entry, "desynchronized record order");
            AssertUtil.assertEquals(index, entry.index, "desynchronized record order");
            indicators[indix] = entry.value;
            // A null key scores 2 and a non-unique key 1; unique keys add no score.
            switch ((int) entry.value) {
                case IND_NULL: ddBinding.score(scorer, 2); break;
                case IND_NON_UNIQUE: ddBinding.score(scorer, 1); break;
                default: break;
            }
        }

    }

}
