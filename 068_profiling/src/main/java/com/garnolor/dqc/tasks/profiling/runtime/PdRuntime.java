/*
 * Profiles the value of one configured expression for every record. The constructor compiles the
 * expression, picks a locale-aware value strategy and builds statistic, frequency (plain and
 * masked), group-size, domain and child sub-runtimes from it. During the record pass,
 * populateValues evaluates the expression, writes the result into a drill-down column when the
 * expression is not a plain column reference, and stores it in the shared values array at
 * valueIndex. The process from createProcess reads that slot for each row and feeds every
 * sub-process. When any sub-runtime needs sorted input, it replays the values at chunk end as runs
 * of equal values with counts, and the indicator variant also records each record's sorted rank
 * for the later drill-down pass.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.ObjectSize;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.sorting.IFrequency;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.profiling.common.DrillDownScoring;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.common.IFrequencyProcess;
import com.garnolor.dqc.tasks.profiling.common.IProfilingProcess;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.dqc.tasks.profiling.common.TableFormatColumn;
import com.garnolor.dqc.tasks.profiling.common.TableFormatMapper;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainAnalysisProcess;
import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.dqc.tasks.profiling.result.BusinessDomainResult;
import com.garnolor.dqc.tasks.profiling.result.DomainResult;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.dqc.tasks.profiling.result.PdResult;
import com.garnolor.dqc.tasks.profiling.result.ProfilingDataResultWrapperFactory;
import com.garnolor.dqc.tasks.profiling.result.StatisticBundleResult;
import com.garnolor.dqc.tasks.profiling.statistics.IStatisticProcess;
import com.garnolor.profiling.api.DataProfilingPartialResultWrapper;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.bean.AIFeaturesBean;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;

public class PdRuntime extends ProfilingRuntimeBase<PdResult> {
	/**
	 * Drill-down order written for a null value, so null records get no rank among the non-null
	 * values.
	 */
	private static final int IND_NULL = -1;

	private final String expression;
	private final String column;
	/**
	 * True when the expression is just a column reference; the source column is then reused and
	 * nothing is written back into the record.
	 */
	private final boolean simpleComponent;
	private final RuntimeDataType valueType;
	private final IExpression.IExpressionInstance expressionInstance;
	private final IValueStrategy valueStrategy;

	private final StatisticBundle stRuntime;
	private final FaRuntime faRuntime;
	private final FaRuntime faRuntimeMasked;
	private final GsaRuntime gsaRuntime;
	private final DomainAnalysisRuntime daRuntime;
	private final ChildRuntime childRuntime;
	/**
	 * True if the statistic, frequency, group-size or domain runtime needs sorted input; it makes
	 * processValues buffer values for a sorted replay instead of writing drill-down order
	 * directly.
	 */
	private final boolean needSort;

	/**
	 * Assigned in populateDrillDownFormat; getResult reports it, so that call must come first.
	 */
	private String tableColumn;
	/**
	 * Stays NO_BINDING for a simple column reference, because initBindings only replaces it for
	 * computed expressions.
	 */
	private Binding binding = Binding.NO_BINDING;
	private int valueIndex;
	private boolean analyseBusinessDomain;

	public PdRuntime(int order, ProfiledData cfg, boolean drillDown, GlobalRuntimeContext grc) {
		super(null, "pd_" + order, drillDown, grc);
		this.expression = cfg.getExpression().toString();

		// The compiled expression's type drives the value strategy and the type given to every
		// sub-runtime.
		IExpression exp = ExpressionWrapper.safeCompile(cfg.getExpression(), Literal.EMPTY_STRING);

		this.valueType = exp.getType();
		this.expressionInstance = exp.createInstance(grc.getContext());
		String loc = cfg.getLocale();
		// The locale named in the configuration wins; without one, the global default locale is
		// used.
		Locale locale = loc == null ? grc.getDefaultLocale() : LocaleUtil.getLocale(loc);
		this.valueStrategy = ProfilingUtil.getStrategy(valueType, locale);

		ColumnValue cv = DqcExpressionHelper.getSimpleColumnValue(exp);
		// A computed expression has no source column, so a name built from this runtime's name
		// plus "_val" is used for its drill-down column and sub-runtimes.
		if (cv == null) {
			this.column = name + "_val";
			this.simpleComponent = false;
		} else {
			this.column = cv.getColumnName();
			this.simpleComponent = true;
		}

		this.stRuntime = new StatisticBundle(cfg.getStandardStats(), valueType, valueStrategy, cfg.isAnalyseBusinessDomain());
		this.faRuntime = new FaRuntime(cfg, false, valueType, valueStrategy, column, grc);
		this.faRuntimeMasked = new FaRuntime(cfg, true, valueType, valueStrategy, column, grc);
		this.gsaRuntime = new GsaRuntime(cfg.getGroupSizeAnalysis(), valueType, valueStrategy, column, grc);
		this.daRuntime = new DomainAnalysisRuntime(cfg.isAnalyseDomain(), valueType, valueStrategy, grc);
		this.childRuntime = new ChildRuntime(grc.createChildProcesses(valueStrategy));
		// One sub-runtime needing sorted input is enough to switch every process of this runtime
		// onto the buffered, sorted path.
		this.needSort = stRuntime.needSort() || faRuntime.needSort() || gsaRuntime.needSort() || daRuntime.needSort();
		this.analyseBusinessDomain = cfg.isAnalyseBusinessDomain();
	}

	@Override
	public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
		// Simple references map onto the existing source column; computed values get a new column
		// typed by valueType, which initBindings then binds for writing.
		if (simpleComponent) {
			tableColumn = mapper.mapSourceColumn(column);
		} else {
			tableColumn = mapper.addColumn(column, valueType.toEnum());
		}
		// no need to scores own value, the statistics are scored
		faRuntime.populateDrillDownFormat(mapper, scoring);
		faRuntimeMasked.populateDrillDownFormat(mapper, scoring);
		gsaRuntime.populateDrillDownFormat(mapper, scoring);
	}

	@Override
	public void initBindings(IRecordFormat valFmt) {
		// Only the column added for a computed expression is written to; a source column is
		// already in the record.
		if (!simpleComponent) {
			binding = valFmt.createBinding(tableColumn, AccessMode.WRITE);
		}
		faRuntime.initBindings(valFmt);
		faRuntimeMasked.initBindings(valFmt);
		gsaRuntime.initBindings(valFmt);
	}

	@Override
	public void populateValueTypes(Collection<RuntimeDataType> types) {
		// The slot is the list size before the add, e.g. with three types already present
		// valueIndex is 3 and processValues later reads values[3].
		valueIndex = types.size();
		types.add(valueType);
	}

	@Override
	public void populateValues(IRecord record, Object[] values, int index, IDrillDownScorer scorer) {
		// The evaluated value goes to the drill-down binding, both frequency runtimes and the
		// shared array, in that order.
		Object val = expressionInstance.evaluate(new IRecord[] {record});
		binding.set(record, val);
		faRuntime.populateValue(record, val);
		faRuntimeMasked.populateValue(record, val);
		values[valueIndex] = val;
	}

	@Override
	public IProfilingProcess<PdResult> createProcess(String sufix) {
		// The indicator variant is chosen only when drill-down is requested and the statistics can
		// be drilled into; otherwise no per-record rank is kept.
		if (drillDown && stRuntime.canDrillDown()) {
			return new PdProcessWithIndicator(sufix);
		} else {
			return new PdProcess(sufix);
		}
	}

	/**
	 * Shared process logic: counts records per chunk, fans each value out to every sub-process,
	 * and at chunk end sets counts, optionally replays sorted values and finishes the
	 * sub-processes. Subclasses decide how values are buffered and replayed, and whether
	 * drill-down order is stored.
	 */
	private abstract class PdProcessBase implements IProfilingProcess<PdResult> {
		private static final int CONTROL_DATA_SAMPLE_MAX_SIZE = 10;
		private static final int CONTROL_DATA_SAMPLE_MAX_CHANGES = 50;

		protected final boolean isRoot;
		protected final IStatisticProcess<StatisticBundleResult> stProcess;
		protected final IFrequencyProcess<FrequencyResult> faProcess;
		protected final IFrequencyProcess<FrequencyResult> faProcessMasked;
		protected final IFrequencyProcess<FrequencyResult> gsaProcess;
		protected final IFrequencyProcess<DomainResult> daProcess;
		protected final BusinessDomainAnalysisProcess businessDomainAnalyseProcess;
		protected final ChildRuntime.ChildProcess chProcess;
		protected final ProgressCounter progressCounter = new ProgressCounter();
		protected final SubtaskMonitor subtaskMonitor = new SubtaskMonitor();
		/**
		 * Keeps a random sample of value strings, sized by the two constants above, which
		 * getResult hands to business domain analysis.
		 */
		protected final RandomSampleList<String> controlSampleData = new RandomSampleList<>(CONTROL_DATA_SAMPLE_MAX_SIZE, CONTROL_DATA_SAMPLE_MAX_CHANGES);

		/**
		 * Both counters cover one chunk only; startChunk sets them back to zero.
		 */
		private long count;
		protected long countNotNulls;

		private PdProcessBase(String sufix) {
			// A null suffix marks the root process; the indicator variant uses this to name its
			// column.
			this.isRoot = sufix == null;
			this.stProcess = stRuntime.createProcess();
			// The unmasked and the masked frequency analyses both follow needSort.
			this.faProcess = faRuntime.createProcess(needSort);
			this.faProcessMasked = faRuntimeMasked.createProcess(needSort);
			this.gsaProcess = gsaRuntime.createProcess();
			this.daProcess = daRuntime.createProcess();
			this.chProcess = childRuntime.createProcess();
			// Business domain analysis exists only when configured; getResult checks for null
			// before using it.
			if (analyseBusinessDomain) {
				this.businessDomainAnalyseProcess = new BusinessDomainAnalysisProcess(valueType, grc.getDac().getMaxPercetViewFirstBusinessDom(), grc.getDac().getMaxPercenViewBusinessDom());
			} else {
				this.businessDomainAnalyseProcess = null;
			}
		}

		@Override
		public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
			// The progress counter is only advanced on the sorted replay path, so it is connected
			// to the monitor only when needSort is set.
			if (needSort) {
				progressCounter.initProgressMonitoring(monitor, estimatedTotal);
			}
			subtaskMonitor.setParent(monitor, estimatedTotal);
		}

		@Override
		public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
			// contribution of indicator column is in drill down process
		}

		@Override
		public void start() throws Exception {
			faProcess.start();
			faProcessMasked.start();
			gsaProcess.start();
			daProcess.start();
			chProcess.start();
		}

		@Override
		public void stop() throws Exception {
			faProcess.stop();
			faProcessMasked.stop();
			gsaProcess.stop();
			daProcess.stop();
			chProcess.stop();
		}

		@Override
		public void reset() throws Exception {
			faProcess.reset();
			faProcessMasked.reset();
			gsaProcess.reset();
			daProcess.reset();
			chProcess.reset();
		}

		@Override
		public void startBatch() throws IOException {
			faProcess.startBatch();
			faProcessMasked.startBatch();
			gsaProcess.startBatch();
			daProcess.startBatch();
			chProcess.startBatch();
			progressCounter.reset();
		}

		@Override
		public void finishBatch() throws IOException {
			faProcess.finishBatch();
			faProcessMasked.finishBatch();
			gsaProcess.finishBatch();
			daProcess.finishBatch();
			chProcess.finishBatch();
			progressCounter.end();
		}

		@Override
		public void startChunk() throws IOException {
			// Statistics are reset per chunk, while the other sub-processes get startChunk, so
			// each chunk's results start from an empty state.
			this.count = 0;
			this.countNotNulls = 0;
			stProcess.reset();
			faProcess.startChunk();
			faProcessMasked.startChunk();
			gsaProcess.startChunk();
			daProcess.startChunk();
			chProcess.startChunk();
		}

		@Override
		public void finishChunk() throws IOException {
			// Counts must reach every sub-process before the sorted replay in computeValues and
			// before their finishChunk calls.
			stProcess.setCounts(count, countNotNulls);
			faProcess.setCounts(count, countNotNulls);
			faProcessMasked.setCounts(count, countNotNulls);
			gsaProcess.setCounts(count, countNotNulls);
			daProcess.setCounts(count, countNotNulls);
			chProcess.setCounts(count, countNotNulls);
			// The subtask is sized by the non-null count and is then advanced by the number of
			// nulls, e.g. 10 records with 3 nulls start a subtask of 7 and add 3.
			subtaskMonitor.startSubtask(countNotNulls);
			subtaskMonitor.inc(count - countNotNulls);
			initSubtaskMonitoring(stProcess);
			initSubtaskMonitoring(faProcess);
			initSubtaskMonitoring(faProcessMasked);
			initSubtaskMonitoring(gsaProcess);
			initSubtaskMonitoring(daProcess);
			initSubtaskMonitoring(chProcess);
			// With sorting, the nulls are counted as progress here and the buffered non-null
			// values are replayed as value/count runs before the sub-processes finish.
			if (needSort) {
				progressCounter.inc(count - countNotNulls);
				computeValues();
			}
			faProcess.finishChunk();
			faProcessMasked.finishChunk();
			gsaProcess.finishChunk();
			daProcess.finishChunk();
			chProcess.finishChunk();
			subtaskMonitor.endSubtask();
		}

		@Override
		public void processValues(Object[] values, long index) throws IOException {
			// The value is converted to its internal form first; a null result marks a missing
			// value.
			Object val = valueStrategy.toInternal(values[valueIndex]);
			count++;
			if (val != null) {
				// On the sorted path a value's rank is only known after sorting, so computeValues
				// writes its drill-down order. Otherwise the order is its position among the
				// chunk's non-null values, e.g. the third non-null value gets 2, since
				// countNotNulls is incremented afterwards.
				if (needSort) {
					processValue(val, index);
				} else {
					writeDrillDown(index, countNotNulls);
				}
				countNotNulls++;
				stProcess.processValue(val);
				faProcess.processValue(val);
				faProcessMasked.processValue(val);
				gsaProcess.processValue(val);
				daProcess.processValue(val);
				chProcess.processValue(val);
				// The sample stores the external form as a string, not the internal value.
				controlSampleData.add(valueStrategy.fromInternal(val).toString());
			} else {
				// Nulls are written immediately with IND_NULL on both paths and reach no
				// sub-process.
				writeDrillDown(index, IND_NULL);
			}
		}

		private void initSubtaskMonitoring(Object child) {
			ProgressMonitorUtil.initProgressMonitoring(child, subtaskMonitor, countNotNulls);
		}

		/**
		 * Called once per distinct value with the sorted position of its first occurrence and its
		 * number of occurrences; progress advances by that count.
		 */
		protected void processValueCount(Object val, long index, long count) throws IOException {
			stProcess.processValueCount(val, index, count);
			faProcess.processValueCount(val, index, count);
			faProcessMasked.processValueCount(val, index, count);
			gsaProcess.processValueCount(val, index, count);
			daProcess.processValueCount(val, index, count);
			chProcess.processValueCount(val, index, count);
			progressCounter.inc(count);
		}

		protected abstract void processValue(Object val, long index) throws IOException;

		protected abstract void computeValues() throws IOException;

		/**
		 * Only the indicator variant stores drill-down orders; here they are discarded.
		 */
		protected void writeDrillDown(long index, long order) throws IOException {
			// do nothing
		}

		@Override
		public PdResult getResult(IProfilingResultWriter writer) throws IOException {
			StatisticBundleResult stResult = stProcess.getResult(writer);
			FrequencyResult faResult = faProcess.getResult(writer);
			FrequencyResult maResult = faProcessMasked.getResult(writer);
			FrequencyResult gaResult = gsaProcess.getResult(writer);
			DomainResult daResult = daProcess.getResult(writer);

			BusinessDomainResult bdResult = null;
			if (businessDomainAnalyseProcess != null) {
				BusinessDomainProcessBundle bundle = new BusinessDomainProcessBundle(stResult, faResult, gaResult, daResult, expression, controlSampleData);
				businessDomainAnalyseProcess.process(bundle);
				bdResult = businessDomainAnalyseProcess.getResult();
			}

			DataProfilingPartialResultWrapper resultWrapper = ProfilingDataResultWrapperFactory.getInstance().create(stResult);
			AIFeaturesBean aiBean = chProcess.getResult(resultWrapper);

			return new PdResult(expression, valueType, tableColumn, null, stResult, faResult, maResult, gaResult, daResult, bdResult, aiBean);
		}

		@Override
		public void startDrillDown() throws IOException {
			// do nothing
		}

		@Override
		public void populateDrillDown(long[] indicators, long index, IDrillDownScorer scorer) throws IOException {
			// do nothing
		}

	}

	private class PdProcess extends PdProcessBase {
		/**
		 * Holds value counts in comparator order; it is created in start, so stop and reset must
		 * not run before start.
		 */
		private IFrequency<Object> frequency = null;

		private PdProcess(String sufix) {
			super(sufix);
			grc.addArraySubscriber();
		}

		@Override
		public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
			super.initProgressMonitoring(monitor, estimatedTotal);
		}

		@Override
		public void start() throws Exception {
			super.start();
			// A new frequency store is created on every start, using the strategy's comparator and
			// serializer.
			frequency = grc.createFrequency(valueStrategy.getComparator(), valueStrategy.getSerializer(), true);
		}

		@Override
		public void stop() throws Exception {
			frequency.close();
			super.stop();
		}

		@Override
		public void reset() throws Exception {
			frequency.reset();
			super.reset();
		}

		@Override
		protected void processValue(Object val, long index) throws IOException {
			// Only the value is stored; without an indicator, record positions are not needed.
			frequency.write(val);
		}

		@Override
		protected void computeValues() throws IOException {
			ProgressMonitorUtil.initProgressMonitoring(frequency, subtaskMonitor, countNotNulls);
			frequency.rewind();
			IFrequency.IItem<Object> fi = null;
			long index = 0;

			while ((fi = frequency.read()) != null) {
				processValueCount(fi.getValue(), index, fi.getCount());
				index += fi.getCount();
			}

			// Emptying the store after the replay lets the next chunk start empty.
			frequency.reset();
		}
	}

	/**
	 * Process that also stores, for each record, its value's rank in sorted order (or IND_NULL),
	 * and reads those back during drill-down to fill an indicator column and score the statistics.
	 */
	private class PdProcessWithIndicator extends PdProcessBase {
		private final String indicatorColumn;

		private TableFormatColumn indicator;
		private int indix;
		private IDrillDownScorerBinding ddBinding;
		/**
		 * A trash store until start creates the real sorter.
		 */
		private IObjectStore<ValueEntry> valueSorter = ProfilingUtil.getTrash();
		private DrillDownSorter sorter;

		private PdProcessWithIndicator(String sufix) {
			super(sufix);
			// The root uses the runtime name, and each suffixed process appends its suffix, so
			// their indicator columns get distinct names.
			this.indicatorColumn = isRoot ? name : name + sufix;
			grc.addArraySubscriber();
		}

		@Override
		public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
			super.initProgressMonitoring(monitor, estimatedTotal);
		}

		@Override
		public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
			indicator = mapper.addIndicatorColumn(indicatorColumn);
			indix = indicator.getPos();
			// The scorer binding used by scoreDrillDown in populateDrillDown.
			ddBinding = scoring.createBinding();
		}

		@Override
		public void start() throws Exception {
			super.start();
			valueSorter = grc.createSorter(new ValueEntry.ValueEntryComparator(valueStrategy.getComparator()), new ValueEntry.ValueEntrySerializer(valueStrategy.getSerializer()), true);
			sorter = getDrillDownSorter();
		}

		@Override
		public void stop() throws Exception {
			super.stop();
			sorter.close();
		}

		@Override
		public void reset() throws Exception {
			super.reset();
			sorter.reset();
		}

		@Override
		public void finishBatch() throws IOException {
			super.finishBatch();
			// The value sorter is closed at the end of each batch, and start creates a new one;
			// the drill-down sorter is reset.
			valueSorter.close();
			sorter.reset();
		}

		@Override
		protected void processValue(Object val, long index) throws IOException {
			// The record index travels with the value so the rank found after sorting can be tied
			// back to its record.
			valueSorter.write(new ValueEntry(val, index));
		}

		@Override
		protected void computeValues() throws IOException {
			Comparator<Object> vc = valueStrategy.getComparator();
			ProgressMonitorUtil.initProgressMonitoring(sorter, subtaskMonitor, countNotNulls);
			valueSorter.rewind();
			long ord = 0;
			long index = 0;
			long count = 0;
			Object last = null;
			ValueEntry entry = null;
			while ((entry = valueSorter.read()) != null) {
				Object val = entry.value;
				// last == null works as a start marker because only non-null values reach the
				// sorter; equality is decided by the comparator, not equals.
				if (last == null || vc.compare(last, val) != 0) {
					if (last != null) {
						processValueCount(last, index, count);
					}
					// A new run starts at the current rank, and the previous run was flushed above
					// with its own start and length.
					index = ord;
					count = 0;
					last = val;
				}
				count++;
				// Each entry gets its own rank even within a run, so duplicate values get
				// consecutive ranks.
				writeDrillDown(entry.index, ord++);
			}
			valueSorter.reset();
			// The last run has no following value to trigger its flush, so it is processed here.
			if (last != null) {
				processValueCount(last, index, count);
			}
		}

		@Override
		public void startDrillDown() throws IOException {
			// The drill-down pass reads the stored orders from the start again.
			sorter.rewind();
		}

		@Override
		public void populateDrillDown(long[] indicators, long index, IDrillDownScorer scorer) throws IOException {
			// The drill-down sorter must yield exactly one entry for each record in the same index
			// order as these calls, including IND_NULL entries for nulls; otherwise the assertions
			// fail.
			DrillDownEntry entry = sorter.read();
			AssertUtil.assertNotNull(entry, "desynchronized record order");
			AssertUtil.assertEquals(index, entry.index, "desynchronized record order");
			// The stored rank, or IND_NULL, becomes the indicator value and is also used to score
			// the statistics.
			indicators[indix] = entry.value;
			stProcess.scoreDrillDown(ddBinding, scorer, entry.value);
		}

		@Override
		public PdResult getResult(IProfilingResultWriter writer) throws IOException {
			StatisticBundleResult stResult = stProcess.getResult(writer);
			FrequencyResult faResult = faProcess.getResult(writer);
			FrequencyResult maResult = faProcessMasked.getResult(writer);
			FrequencyResult gaResult = gsaProcess.getResult(writer);
			DomainResult daResult = daProcess.getResult(writer);
			BusinessDomainResult bdResult = null;
			if (businessDomainAnalyseProcess != null) {
				BusinessDomainProcessBundle bundle = new BusinessDomainProcessBundle(stResult, faResult, gaResult, daResult, expression, controlSampleData);
				businessDomainAnalyseProcess.process(bundle);
				bdResult = businessDomainAnalyseProcess.getResult();
			}
			DataProfilingPartialResultWrapper resultWrapper = ProfilingDataResultWrapperFactory.getInstance().create(stResult);
			AIFeaturesBean aiBean = chProcess.getResult(resultWrapper);

			// Same as the base result, but it also reports the indicator column, which requires
			// populateDrillDownFormat to have run.
			return new PdResult(expression, valueType, tableColumn, indicator.getColumn(), stResult, faResult, maResult, gaResult, daResult, bdResult, aiBean);
		}

		@Override
		protected void writeDrillDown(long index, long order) throws IOException {
			// Stores the record index with its order (a rank or IND_NULL) for the drill-down pass.
			sorter.write(index, order);
		}

	}

	/**
	 * Pairs a value with the index of its record so the value sorter can order by value while
	 * keeping the record position.
	 */
	private static class ValueEntry {
		private final Object value;
		private final long index;

		public ValueEntry(Object value, long index) {
			this.value = value;
			this.index = index;
		}

		/**
		 * Orders by value only; entries with equal values are not ordered by index here.
		 */
		private static class ValueEntryComparator implements Comparator<ValueEntry> {
			private final Comparator<Object> inner;

			private ValueEntryComparator(Comparator<Object> inner) {
				this.inner = inner;
			}

			@Override
			public int compare(ValueEntry o1, ValueEntry o2) {
				return inner.compare(o1.value, o2.value);
			}
		}

		private static class ValueEntrySerializer implements ISerializer<ValueEntry> {
			private final ISerializer<Object> inner;

			private ValueEntrySerializer(ISerializer<Object> inner) {
				this.inner = inner;
			}

			@Override
			public void serialize(ValueEntry object, OutputStream output) throws IOException {
				// Writes the value with the inner serializer and then the index as a long;
				// deserialize reads them back in the same order.
				ValueEntry ve = object;
				inner.serialize(ve.value, output);
				Serialize.serializeLong(ve.index, output);
			}

			@Override
			public ValueEntry deserialize(InputStream input) throws IOException {
				Object value = inner.deserialize(input);
				long index = Serialize.deserializeLong(input);
				return new ValueEntry(value, index);
			}
		}

		private static class ValueEntrySizeCalculator implements IObjectSizeCounter {
			/**
			 * Fixed per-entry overhead, added to the size of the wrapped value.
			 */
			private static final int OVH = ObjectSize.up8(8);
			private final IObjectSizeCounter osc;

			private ValueEntrySizeCalculator(IObjectSizeCounter osc) {
				this.osc = osc;
			}

			@Override
			public long getObjectSize(Object obj) {
				ValueEntry ve = (ValueEntry) obj;
				return osc.getObjectSize(ve.value) + OVH;
			}
		}
	}
}
