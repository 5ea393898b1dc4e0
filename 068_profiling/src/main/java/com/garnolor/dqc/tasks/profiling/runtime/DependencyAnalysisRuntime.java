/*
 * Profiles functional dependencies: for each record it builds a determinant key from the
 * configured key components and evaluates each dependant expression, then checks per key whether
 * the dependant values agree. populateValues fills a shared value slot array, and processValues
 * either marks a null key at once or passes the record to a key grouper. finishChunk reads the
 * grouper back by key, marks single-record keys as unique and hands each multi-record key group to
 * one worker per dependant, which finds the most frequent value and tests it against the
 * dependant's percentage threshold. The per-record indicators are later read in populateDrillDown,
 * and the counters become a DependencyResult.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnSerializerFactory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.profiling.common.DrillDownScoring;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.common.IProfilingProcess;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.dqc.tasks.profiling.common.TableFormatColumn;
import com.garnolor.dqc.tasks.profiling.common.TableFormatMapper;
import com.garnolor.dqc.tasks.profiling.config.DependencyAnalysis;
import com.garnolor.dqc.tasks.profiling.result.DependencyResult;
import com.garnolor.dqc.tasks.profiling.result.DependencyTargetResult;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Comparator;

public class DependencyAnalysisRuntime extends ProfilingRuntimeBase<DependencyResult> {

    private static final int IND_NULL = -1; // determinant is null
    private static final int IND_UNIQUE = 0; // determinant is unique -> no dependency
    private static final int IND_AMBIG = 1; // determinant exists, dependant is not modus or threshold not reached -> no dependency
    private static final int IND_DEPEND = 2; // determinant exists, dependant is modus -> dependency
    private static final int IND_DEPEND_NULL = 3; // determinant exists, dependant is modus and the modus is null

    /**
     * Determinant expressions joined by ';', reported as the result's expression.
     */
    private final String expression;
    /**
     * Drill-down column name: the source column when the determinant is a single bare column,
     * otherwise the runtime name plus "_det".
     */
    private final String keyColumn;
    private final boolean simpleComponent;
    private final KeyRuntime keyRuntime;
    private final DependantRuntime[] dependants;
    /**
     * Set by populateDrillDownFormat; initBindings and getResult read it, so that call has to come
     * first.
     */
    private String keyTableColumn;
    /**
     * Left as NO_BINDING for a simple column determinant, because that column is mapped from the
     * source rather than added.
     */
    private StringBinding keyBinding = StringBinding.NO_BINDING;
    /**
     * Position of the determinant key in the shared values array, assigned by populateValueTypes.
     */
    private int valueIndex;

    public DependencyAnalysisRuntime(int order, DependencyAnalysis cfg, boolean drillDown, GlobalRuntimeContext grc) {
        super(cfg.getName(), "dep_" + order, drillDown, grc);
        final KeyComponent[] components = cfg.getDeterminant();
        expression = createExpression(components);
        keyRuntime = new KeyRuntime(components, "", grc.getContext());
        ColumnValue simpleColumn = null;
        if (components.length == 1) {
            // getSimpleColumnValue gives null when the compiled expression is not a bare column
            // reference, which selects the synthetic-column branch below.
            simpleColumn = DqcExpressionHelper.getSimpleColumnValue(ExpressionWrapper.safeCompile(components[0].getExpression(), Literal.NULL));
        }
        if (simpleColumn == null) {
            keyColumn = name + "_det";
            simpleComponent = false;
        } else {
            keyColumn = simpleColumn.getColumnName();
            simpleComponent = true;
        }

        final DependencyAnalysis.Dependant[] deps = cfg.getDependants();
        dependants = new DependantRuntime[deps.length];
        for (int i = 0; i < deps.length; i++) {
            dependants[i] = new DependantRuntime(deps[i], grc.getContext());
        }
    }

    /**
     * Joins the component expressions with ';', e.g. components "a" and "upper(b)" give
     * "a;upper(b)"; an empty array gives "".
     */
    private static String createExpression(KeyComponent[] components) {
        final StringBuffer builder = new StringBuffer();
        for (int i = 0; i < components.length; i++) {
            if (i > 0) {
                builder.append(';');
            }
            builder.append(components[i].getExpression());
        }
        return builder.toString();
    }

    @Override
    public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
        // A simple determinant maps to the existing source column; a composite one gets a new
        // STRING column that initBindings then binds for writing.
        if (simpleComponent) {
            keyTableColumn = mapper.mapSourceColumn(keyColumn);
        } else {
            keyTableColumn = mapper.addColumn(keyColumn, DataTypeEnum.STRING);
        }
    }

    @Override
    public void initBindings(IRecordFormat valFmt) {
        if (!simpleComponent) {
            keyBinding = valFmt.createStringBinding(keyTableColumn, AccessMode.WRITE);
        }
    }

    @Override
    public void populateValueTypes(Collection<RuntimeDataType> types) {
        // Appends one STRING slot for the key, then one slot per dependant typed by its compiled
        // expression; e.g. with 3 types already present the key lands at index 3 and two
        // dependants at 4 and 5.
        valueIndex = types.size();
        types.add(RuntimeDataType.valueOf(DataTypeEnum.STRING));
        for (int i = 0; i < dependants.length; i++) {
            dependants[i].valueIndex = types.size();
            types.add(dependants[i].type);
        }
    }

    @Override
    public void populateValues(IRecord record, Object[] values, int index, IDrillDownScorer scorer) {
        // The key string goes both to the drill-down column and to the values array; processValues
        // treats a null key as a null determinant.
        final String val = keyRuntime.constructKey(record, null);
        keyBinding.setString(record, val);
        values[valueIndex] = val;
        // Each dependant expression is evaluated against a one-element array wrapping the current
        // record.
        final IRecord[] records = new IRecord[] {record};
        for (int i = 0; i < dependants.length; i++) {
            DependantRuntime dependant = dependants[i];
            values[dependant.valueIndex] = dependant.expressionInstance.evaluate(records);
        }
    }

    /**
     * Each call builds a separate process with its own grouper, workers and counters, sharing only
     * the dependant definitions.
     */
    @Override
    public IProfilingProcess<DependencyResult> createProcess(String sufix) {
        return new DependencyAnalysisProcess(sufix);
    }

    /**
     * Compiled form of one configured dependant; valueIndex is filled in later by
     * populateValueTypes.
     */
    private static class DependantRuntime {
        private final String expression;
		/**
		 * Percentage of a key group's records that must share the most frequent value for
		 * writeCounts to count a dependency.
		 */
		private final int threshold;
		private final RuntimeDataType type;
		private final IExpression.IExpressionInstance expressionInstance;
		private int valueIndex;

		private DependantRuntime(DependencyAnalysis.Dependant cfg, IProcessContext context) {
			expression = cfg.getExpression().toString();
			threshold = cfg.getThreshold();
			// The compiled type drives the value slot type as well as the comparator and
			// serializers used for this dependant.
			IExpression compiled = ExpressionWrapper.safeCompile(cfg.getExpression(), Literal.EMPTY_STRING);
			type = compiled.getType();
			expressionInstance = compiled.createInstance(context);
		}
    }

    /**
     * State for one run of the analysis; a null suffix marks the root process, which names its
     * indicator columns without a suffix and reports grouper progress. Sorters, workers and the
     * grouper are created in start, so start must precede initProgressMonitoring.
     */
    private class DependencyAnalysisProcess implements IProfilingProcess<DependencyResult> {

        private final boolean isRoot;
        private final String sufix;
        /**
         * Copies the outer key slot position at construction, so populateValueTypes must have run
         * before createProcess.
         */
        private final int valIndex;
        private final DependantRuntime[] deps;
        private final DependencyCounter[] counters;
        private final TableFormatColumn[] indicators;
        /**
         * Positions of each dependant's indicator column within the drill-down indicator array.
         */
        private final int[] indixs;
        private final IDrillDownScorerBinding[] ddBindings;

        private final ProgressCounter progressCounter = new ProgressCounter();
        private DrillDownSorter[] sorters;
        private IKeyGrouper<String, Object, VectorEntry> grouper;
        private DepenencyWorker[] workers;

        /**
         * Chunk statistics: records with a null key, keys seen exactly once, keys seen several
         * times, and the records under those repeated keys.
         */
        private int countNullKeys;
        private int countUnique;
        private int countKeys;
        private int countRecords;

        private DependencyAnalysisProcess(String sufix) {
            this.isRoot = sufix == null;
            this.sufix = sufix;
            this.valIndex = valueIndex;
            this.deps = dependants;
            this.indicators = new TableFormatColumn[deps.length];
            this.indixs = new int[deps.length];
            this.ddBindings = new IDrillDownScorerBinding[deps.length];
            this.counters = new DependencyCounter[deps.length];
            for (int i = 0; i < deps.length; i++) {
                counters[i] = new DependencyCounter();
            }
        }

        @Override
        public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        	progressCounter.initProgressMonitoring(monitor, estimatedTotal);
        	for (int i = 0; i < deps.length; i++) {
				ProgressMonitorUtil.initProgressMonitoring(sorters[i], monitor, estimatedTotal);
			}
        	if (isRoot) {
				// Null-key records never enter the grouper, so its expected total excludes them.
				ProgressMonitorUtil.initProgressMonitoring(grouper, monitor, estimatedTotal - countNullKeys);
        	}
        }

        @Override
        public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
            for (int i = 0; i < deps.length; i++) {
                // The column name is the analysis name, plus the suffix for non-root processes,
                // plus "_i" when there are several dependants; e.g. name "dep", suffix "_s" and
                // two dependants give "dep_s_0" and "dep_s_1".
                indicators[i] = mapper.addIndicatorColumn((isRoot ? name : name + sufix) + (deps.length > 1 ? "_" + i : ""));
                indixs[i] = indicators[i].getPos();
                ddBindings[i] = scoring.createBinding();
            }
        }

        @Override
        public void start() {
        	// finishChunk relies on this grouper returning equal keys next to each other, ordered
        	// by ComparableComparator.
        	grouper = grc.createGrouper(ComparableComparator.INSTANCE, Serialize.STRING, new VectorEntrySerializer(deps), true);
            workers = new DepenencyWorker[deps.length];
            sorters = new DrillDownSorter[deps.length];
            for (int i = 0; i < workers.length; i++) {
                workers[i] = new DepenencyWorker(i, deps[i], drillDown);
                sorters[i] = getDrillDownSorter();
            }
        }

        @Override
        public void stop() throws IOException {
        	grouper.close();
            for (int i = 0; i < deps.length; i++) {
                workers[i].dispose();
                sorters[i].close();
            }
        }

        @Override
        public void reset() throws IOException {
        	grouper.reset();
            for (int i = 0; i < deps.length; i++) {
                workers[i].reset();
                sorters[i].reset();
            }
        }

        @Override
        public void startBatch() {
        	progressCounter.reset();
        }

        @Override
        public void finishBatch() throws IOException {
        	// Clears grouper and indicator sorters between batches; worker stores are already
        	// reset after every group in process.
        	grouper.reset();
            for (int i = 0; i < deps.length; i++) {
                sorters[i].reset();
            }
            progressCounter.end();
        }

        @Override
        public void startChunk() {
            countKeys = 0;
            countRecords = 0;
            countNullKeys = 0;
            countUnique = 0;
            for (int i = 0; i < deps.length; i++) {
                counters[i].reset();
            }
        }

        @Override
        public void finishChunk() throws IOException {
        	// Null-key records bypass the grouper, so they are added to progress here in one step.
        	progressCounter.inc(countNullKeys);
        	grouper.rewind();
        	VectorEntry lastItem = null;
        	int grp = 0;
			String lastKey = null;
			String[] keys = new String[1];
			Object[] objectKeys = new Object[1];
			VectorEntry item;
			// Each item is held back one step: a repeated key adds the previous item to the
			// workers, and a new key closes the previous group, whose last item is added in
			// processGroup. For keys A, A, B the second A adds the first A, B closes group A with
			// size 2, and the final call sees B alone and marks it unique.
			while ((item = grouper.read(keys, objectKeys)) != null) {
				if (lastKey != null && lastKey.equals(keys[0])) {
					addToWorkers(lastItem);
					grp++;
				} else {
					processGroup(lastItem, grp);
					lastKey = keys[0];
					grp = 1;
				}
				lastItem = item;
				progressCounter.inc();
			}
			processGroup(lastItem, grp);
			grouper.reset();
        }

		/**
		 * A null item occurs on the first key and when the grouper returned nothing.
		 */
		private void processGroup(VectorEntry lastItem, int grp) throws IOException {
			if (lastItem == null) {
				return;
			}
			// A key seen once cannot show a dependency, so every dependant gets IND_UNIQUE for
			// that record and no worker runs.
			if (grp == 1) {
				writeIndex(lastItem.index, IND_UNIQUE);
				countUnique++;
			} else {
				countKeys++;
				countRecords += grp;
				addToWorkers(lastItem);
				processWorkers();
			}
		}

		private void addToWorkers(VectorEntry ve) throws IOException{
			for (int i = 0; i < workers.length; i++) {
				workers[i].addValue(ve.vector[i], ve.index);
			}
		}

		private void processWorkers() throws IOException{
			for (int i = 0; i < workers.length; i++) {
				workers[i].process();
			}
		}
		
        private void writeIndex(int depIdx, long index, int ind) throws IOException {
            sorters[depIdx].write(index, ind);
        }

        private void writeIndex(long index, int ind) throws IOException {
            for (int i = 0; i < deps.length; i++) {
                sorters[i].write(index, ind);
            }
        }

        /**
         * Updates one dependant's counters for one key group and reports whether the most frequent
         * value reaches the threshold. The test is integer arithmetic, 100 * cModus >= threshold *
         * cTotal: threshold 80 with 4 of 5 records sharing the value gives 400 >= 400, a
         * dependency with one violating record, while 3 of 5 gives 300 < 400 and all five records
         * count as violations.
         */
        private boolean writeCounts(int depIdx, long cTotal, int cValues, int cModus, boolean isNull) {
            final DependencyCounter dc = counters[depIdx];
            dc.totVal++;
            dc.totRec += cTotal;
            final long limit = deps[depIdx].threshold * cTotal;
            if (100L * cModus >= limit) {
                // A dependency whose most frequent value is null is tallied apart from a non-null
                // one.
                if (isNull) {
                    dc.depNullVal++;
                    dc.depNullRec += cModus;
                } else {
                    dc.depVal++;
                    dc.depRec += cModus;
                }
                if (cModus < cTotal) {
                    dc.vioVal++;
                    dc.vioRec += (cTotal - cModus);
                }
                return true;
            } else {
                dc.vioVal++;
                dc.vioRec += cTotal;
                return false;
            }
        }

        @Override
        public void processValues(Object[] values, long index) throws IOException {
            final String val = (String) values[valIndex];
            if (val == null) {
                countNullKeys++;
                writeIndex(index, IND_NULL);
            } else {
                // The dependant values are copied out of their slots in dependant order, which is
                // the order VectorEntrySerializer and addToWorkers expect.
                Object[] v = new Object[deps.length];
                for (int i = 0; i < v.length; i++) {
                    v[i] = values[deps[i].valueIndex];
                }
                grouper.write(val, null, new VectorEntry(index, v));
            }
        }

        @Override
        public DependencyResult getResult(IProfilingResultWriter writer) {
            DependencyTargetResult[] targets = new DependencyTargetResult[deps.length];
            for (int i = 0; i < targets.length; i++) {
                DependencyCounter c = counters[i];
                // indicators[i] is set by populateDrillDownFormat, which must run before this.
                targets[i] = new DependencyTargetResult(deps[i].expression, indicators[i].getColumn(), deps[i].threshold,
                        c.depVal, c.depRec, c.depNullVal, c.depNullRec, c.vioVal, c.vioRec);
            }
            return new DependencyResult(name, DependencyAnalysisRuntime.this.expression,
            		keyTableColumn, countNullKeys, countUnique, countKeys, countRecords, targets);
        }

        @Override
        public void startDrillDown() throws IOException {
            for (int i = 0; i < deps.length; i++) {
                sorters[i].rewind();
            }
        }

        @Override
        public void populateDrillDown(long[] indicators, long index, IDrillDownScorer scorer) throws IOException {
            for (int i = 0; i < deps.length; i++) {
                DrillDownEntry entry = sorters[i].read();
                AssertUtil.assertNotNull(entry, "desynchronized record order");
                AssertUtil.assertEquals(index, entry.index, "desynchronized record order");
                indicators[indixs[i]] = entry.value;
                // Null keys score 2 and records outside a dependency score 1; unique keys and
                // dependent values add no score.
                switch ((int) entry.value) {
                    case IND_NULL:
                        ddBindings[i].score(scorer, 2);
                        break;
                    case IND_AMBIG:
                        ddBindings[i].score(scorer, 1);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Per-dependant chunk tallies: tot* cover every multi-record key group, dep* and depNull*
         * the groups whose non-null or null most frequent value met the threshold with that
         * value's record count, and vio* the groups with records outside such a value, counting
         * all records of a group below the threshold and only the minority records otherwise.
         */
        private class DependencyCounter {
            private long totVal;
            private long totRec;
            private long depVal;
            private long depRec;
            private long depNullVal;
            private long depNullRec;
            private long vioVal;
            private long vioRec;

            private void reset() {
                totRec = 0L;
                totVal = 0L;
                depNullRec = 0L;
                depNullVal = 0L;
                vioRec = 0L;
                vioVal = 0L;
                depRec = 0L;
                depVal = 0L;
            }
        }

        /**
         * Collects one dependant's values for the current key group and, in process, writes one
         * indicator per collected record to that dependant's sorter.
         */
        private class DepenencyWorker {
            private final int depIdx;
            private final Comparator<Object> comp;
            private final IObjectStore<ValueIndexEntry> sorter;
            private final IObjectStore<long[]> arrStore;

            private DepenencyWorker(int depIdx, DependantRuntime dep, boolean drillDown) {
                this.depIdx = depIdx;
                // Comparator and serializer come from the value strategy for the dependant's type,
                // so value equality follows that comparator.
                final IValueStrategy strategy = ProfilingUtil.getStrategy(dep.type, null);
                this.comp = strategy.getComparator();
                this.sorter = grc.createSorter(new ValueIndexEntryComparator(comp),
                        new ValueIndexEntrySerializer(strategy.getSerializer()), false);
                // With drill-down off, the run/index pairs go to the store from
                // ProfilingUtil.getTrash() instead of an ObjectStore backed by the temporary file
                // provider.
                this.arrStore = drillDown ? new ObjectStore<>(10000, IntArrSerializer.INSTANCE, grc.getTemporaryFileProvider())
                        : ProfilingUtil.getTrash();
            }

            private void addValue(Object value, long index) throws IOException {
                sorter.write(new ValueIndexEntry(value, index));
            }

            /**
             * Two passes: the first reads values in sorted order, numbers each run of equal values
             * from 1 and stores a (run, index) pair per record while tracking the longest run; the
             * second replays the pairs, marking records of the longest run as dependent when the
             * threshold was met and every other record as IND_AMBIG.
             */
            private void process() throws IOException {
                sorter.rewind();
                Object last = null;
                int grp = 0;
                int cnt = 0;
                int maxCnt = 0;
                int maxGrp = 0;
                Object maxVal = null;
                ValueIndexEntry vie;
                while ((vie = sorter.read()) != null) {
                    // grp == 0 only for the first entry, so last is never compared before it has
                    // been set.
                    if (grp == 0 || comp.compare(last, vie.value) != 0) {
                        // Strict greater-than keeps the earlier run on ties; e.g. sorted values x,
                        // x, y, y make run 1 (x) the modus with count 2.
                        if (cnt > maxCnt) {
                            maxCnt = cnt;
                            maxGrp = grp;
                            maxVal = last;
                        }
                        grp++;
                        cnt = 0;
                        last = vie.value;
                    }
                    arrStore.write(new long[]{grp, vie.index});
                    cnt++;
                }
                // The final run is only closed after the loop, so it is checked here.
                if (cnt > maxCnt) {
                    maxCnt = cnt;
                    maxGrp = grp;
                    maxVal = last;
                }
                // sorter.size() is the group's record count; a null maxVal marks a null modus,
                // which selects IND_DEPEND_NULL below.
                boolean isDepend = writeCounts(depIdx, sorter.size(), grp, maxCnt, maxVal == null);
                // Stores are reset after each group so the next key group starts empty.
                sorter.reset();
                arrStore.rewind();
                int indDep = maxVal == null ? IND_DEPEND_NULL : IND_DEPEND;
                long[] arr;
                while ((arr = arrStore.read()) != null) {
                    if (isDepend && arr[0] == maxGrp) {
                        writeIndex(depIdx, arr[1], indDep);
                    } else {
                        writeIndex(depIdx, arr[1], IND_AMBIG);
                    }
                }
                arrStore.reset();
            }

            private void dispose() throws IOException {
                sorter.close();
                arrStore.close();
            }

            private void reset() throws IOException {
                sorter.reset();
                arrStore.reset();
            }
        }
    }

    /**
     * Stores a worker's (run number, record index) pairs as two serialized longs.
     */
    private static class IntArrSerializer implements ISerializer<long[]> {
        @Override
        public void serialize(long[] v, OutputStream output) throws IOException {
            Serialize.serializeLong(v[0], output);
            Serialize.serializeLong(v[1], output);
        }

        @Override
        public long[] deserialize(InputStream input) throws IOException {
            long[] v = new long[2];
            v[0] = Serialize.deserializeLong(input);
            v[1] = Serialize.deserializeLong(input);
            return v;
        }

        private static final ISerializer<long[]> INSTANCE = new IntArrSerializer();
    }

    private static class ValueIndexEntry {
        private final Object value;
        private final long index;

        private ValueIndexEntry(Object value, long index) {
            this.value = value;
            this.index = index;
        }
    }

    /**
     * Orders entries by value alone using the strategy comparator; the record index plays no part
     * in the order.
     */
    private static class ValueIndexEntryComparator implements Comparator<ValueIndexEntry> {
        private final Comparator<Object> delegate;

        private ValueIndexEntryComparator(Comparator<Object> delegate) {
            this.delegate = delegate;
        }

        @Override
        public int compare(ValueIndexEntry o1, ValueIndexEntry o2) {
            return delegate.compare(o1.value, o2.value);
        }
    }

    /**
     * Writes the value with the strategy serializer followed by the record index; deserialize
     * reads them back in the same order.
     */
    private static class ValueIndexEntrySerializer implements ISerializer<ValueIndexEntry> {
        private final ISerializer<Object> delegate;

        private ValueIndexEntrySerializer(ISerializer<Object> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void serialize(ValueIndexEntry vie, OutputStream output) throws IOException {
            delegate.serialize(vie.value, output);
            Serialize.serializeLong(vie.index, output);
        }

        @Override
        public ValueIndexEntry deserialize(InputStream input) throws IOException {
            Object value = delegate.deserialize(input);
            long index = Serialize.deserializeLong(input);
            return new ValueIndexEntry(value, index);
        }

    }

    /**
     * One non-null-key record waiting in the grouper: its record index and one value per
     * dependant, in dependant order.
     */
    private static class VectorEntry {
        private final long index;
        private final Object[] vector;

        private VectorEntry(long index, Object[] vector) {
            this.index = index;
            this.vector = vector;
        }
    }

    /**
     * Writes the record index, then per dependant a marker byte, 0 for null or 1 followed by the
     * value in its column serializer, so null dependant values survive the round trip.
     */
    private static class VectorEntrySerializer implements ISerializer<VectorEntry> {
        private final ISerializer<Object>[] serializers;

        private VectorEntrySerializer(DependantRuntime[] deps) {
            serializers = new ISerializer[deps.length];
            for (int i = 0; i < deps.length; i++) {
                serializers[i] = ColumnSerializerFactory.getSerializer(deps[i].type);
            }
        }

        @Override
        public void serialize(VectorEntry ve, OutputStream output) throws IOException {
            Serialize.serializeLong(ve.index, output);
            Object[] v = ve.vector;
            for (int i = 0; i < v.length; i++) {
                if (v[i] == null) {
                    output.write(0);
                } else {
                    output.write(1);
                    serializers[i].serialize(v[i], output);
                }
            }
        }

        @Override
        public VectorEntry deserialize(InputStream input) throws IOException {
            long index = Serialize.deserializeLong(input);
            Object[] v = new Object[serializers.length];
            for (int i = 0; i < v.length; i++) {
                // End of stream throws EOFException; a 0 marker leaves the slot null.
                int b = input.read();
                if (b < 0) {
                    throw new EOFException("premature EOF");
                } else if (b == 1) {
                    v[i] = serializers[i].deserialize(input);
                }
            }
            return new VectorEntry(index, v);
        }
    }
}
