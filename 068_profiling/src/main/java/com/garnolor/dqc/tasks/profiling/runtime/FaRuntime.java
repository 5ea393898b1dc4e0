/*
 * Sets up frequency analysis for one profiled column and builds the process that computes it. The
 * constructor picks a mode from the configuration and value type: masked strings translated by a
 * masker, strings cut to a prefix, values grouped into ranges, booleans counted directly, or plain
 * distinct values. populateDrillDownFormat must run before initBindings, since the binding uses
 * the column name it records; populateValue then writes translated values to that column. Each
 * process keeps per-chunk state, serializes it with writeTo, merges partial states with appendFrom
 * and builds a FrequencyResult in getResult.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.sorting.IFrequency;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.profiling.common.DrillDownScoring;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IFrequencyProcess;
import com.garnolor.dqc.tasks.profiling.common.IProfilingMapReduceAccount;
import com.garnolor.dqc.tasks.profiling.common.IProfilingRecordContributor;
import com.garnolor.dqc.tasks.profiling.common.IRangeStrategy;
import com.garnolor.dqc.tasks.profiling.common.RangeStrategy;
import com.garnolor.dqc.tasks.profiling.common.TableFormatMapper;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.config.RangeCfg;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResultItem;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.storage.FrequencyStorageProvider;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public class FaRuntime implements IProfilingRecordContributor {

	private final GlobalRuntimeContext grc;
	private final RuntimeDataType valueType;
	private final IValueStrategy valueStrategy;
	private final String column;

	/**
	 * When false, createProcess returns the shared no-op, and there is no sorting and no
	 * translation.
	 */
	private final boolean calculate;
	private final boolean needSort;
	/**
	 * Set only for unmasked non-boolean columns that have a range strategy; createProcess uses it
	 * only for non-string types.
	 */
	private final IRangeStrategy rangeStrategy;

	private final String maskName;
	/**
	 * Non-null when values are mapped to new strings by a mask or a prefix; results and drill-down
	 * then refer to a separate derived column.
	 */
	private final IStringTranslator translator;

	/**
	 * Assigned by populateDrillDownFormat and used as the result column name by every process.
	 */
	private String tableColumn;
	/**
	 * Stays NO_BINDING unless a translator exists and initBindings has run.
	 */
	private StringBinding extraBinding = StringBinding.NO_BINDING;

	public FaRuntime(ProfiledData cfg, boolean masked, RuntimeDataType valueType, IValueStrategy valueStrategy,
			String column, GlobalRuntimeContext grc) {

		this.grc = grc;
		this.valueType = valueType;
		this.valueStrategy = valueStrategy;

		ProfiledData.FrequencyAnalysis facfg = cfg.getFrequencyAnalysis();
		// In masked mode, only string columns with a mask name are analysed; the frequency
		// configuration's calculate flag is not consulted.
		if (masked) {
			maskName = cfg.getMaskName();
			calculate = maskName != null && valueType.isString();
		}
		else {
			this.maskName = null;
			calculate = facfg.isCalculate();
		}

		if (calculate) {
			if (masked) {
				// Masked values are grouped by the masker's output, so no sorted input is needed.
				this.translator = grc.getMasker(maskName);
				this.needSort = false;
				this.rangeStrategy = null;
			}
			else {
				RangeCfg rcfg = facfg.getRange();
				// May be null; the string branches below then fall back to prefix or plain mode,
				// and other types fall back to distinct values.
				IRangeStrategy rstg = RangeStrategy.createStrategy(rcfg, valueType, valueStrategy);
				if (valueType.isString()) {
					if (rstg != null) {
						// range over string
						this.translator = null;
						this.needSort = true;
						this.rangeStrategy = rstg;
					}
					else if (rcfg != null && rcfg.getCount() != null) {
						// range by first characters
						this.translator = new PrefixTranslator(rcfg.getCount());
						this.needSort = false;
						this.rangeStrategy = null;
					}
					else {
						// plain/dynamic strings
						this.translator = null;
						this.needSort = true;
						this.rangeStrategy = null;
					}
				}
				else if (valueType.isBoolean()) {
					this.translator = null;
					// Booleans go into two counters, so neither sorting nor ranges apply.
					this.needSort = false;
					this.rangeStrategy = null;
				}
				else {
					// other types
					this.translator = null;
					if (rstg == null) {
						// Without ranges, other types are counted as distinct values and need
						// sorted input; with ranges, values are bucketed by lower bound and
						// sorting is skipped.
						this.needSort = true;
						this.rangeStrategy = null;
					}
					else {
						this.needSort = false;
						this.rangeStrategy = rstg;
					}
				}
			}
		}
		else {
			this.translator = null;
			this.needSort = false;
			this.rangeStrategy = null;
		}

		if (translator != null) {
			// Translated values go into a derived column so they stay apart from the source, e.g.
			// "col" becomes "col_fa".
			this.column = column + "_fa";
		}
		else {
			this.column = column;
		}
	}


	@Override
	public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
		if (translator != null) {
			// Translated values get a new string column; otherwise results point at the existing
			// mapped column.
			tableColumn = mapper.addColumn(column, DataTypeEnum.STRING);
		}
		else {
			tableColumn = mapper.mapColumn(column);
		}
	}

	public void initBindings(IRecordFormat valFmt) {
		if (translator != null) {
			extraBinding = valFmt.createStringBinding(tableColumn, AccessMode.WRITE);
		}
	}

	/**
	 * Writes only when a translator exists; nulls stay null, and non-null values must be Strings
	 * because of the cast.
	 */
	public void populateValue(IRecord record, Object value) {
		if (translator != null) {
			if (value == null) {
				extraBinding.setString(record, null);
			}
			else {
				extraBinding.setString(record, translator.translate((String) value).result);
			}
		}
	}

	public boolean needSort() {
		return needSort;
	}


	/**
	 * sortedSource decides how values arrive: with sorted input, the translating and ranged
	 * processes take aggregated counts via processValueCount; without it they count single values
	 * themselves (localSort).
	 */
	public IFrequencyProcess<FrequencyResult> createProcess(boolean sortedSource) {
		if (calculate) {
			if (valueType.isString()) {
				if (translator == null) {
					return new DiscreteProcess();
				}
				else {
					return new StringTranslateProcess(!sortedSource);
				}
			}
			else if (valueType.isBoolean()) {
				return new BooleanProcess();
			}
			else if (rangeStrategy == null) {
				return new DiscreteProcess();
			}
			else {
				return new RangedProcess(rangeStrategy, !sortedSource);
			}
		}
		else {
			return NoopProcess.getInstance();
		}
	}

	/**
	 * Passing true builds processes that take aggregated counts, with local sorting turned off.
	 */
	public IProfilingMapReduceAccount<FrequencyResult> createAccount() {
		return createProcess(true);
	}


	/**
	 * Returns the configuration only if it is usable: the type is not boolean, exactly one of
	 * count and interval is set and positive, and strings accept only a count; e.g. count 5 alone
	 * passes, while count 5 with interval 2 gives null.
	 */
	private static RangeCfg checkRangeCfg(RangeCfg cfg, RuntimeDataType ct) {

		if (cfg == null || ct.isBoolean()) {
			return null;
		}

		if (cfg.getCount() != null && cfg.getCount() <= 0) {
			return null;
		}
		if (cfg.getInterval() != null && cfg.getInterval() <= 0) {
			return null;
		}
		if ((cfg.getCount() ==  null) == (cfg.getInterval() == null)) {
			return null;
		}

		if (cfg.getCount() == null && ct.isString()) {
			return null;
		}

		return cfg;
	}

	
	// Translators
	
	private static class PrefixTranslator implements IStringTranslator {

		private final int len;

		private PrefixTranslator(int len) {
			this.len = len;
		}

		@Override
		public Result translate(String str) {
			// Strings longer than len are cut to their first len characters, and shorter ones pass
			// unchanged, e.g. with len 3, "abcdef" becomes "abc" and "ab" stays "ab".
			if (str.length() > len) {
				return new Result(str.substring(0, len));
			}
			else {
				return new Result(str);
			}
		}
	}

	
	// Sorting element

	private static class FreqEntry {

		private final Object value;
		/**
		 * Occurrence count for value, taken from aggregated input or from merged partial states.
		 */
		private final long freq;

		private FreqEntry(Object value, long freq) {
			this.value = value;
			this.freq = freq;
		}
	}

	private static class FreqEntrySerializer implements ISerializer<FreqEntry> {

		private final ISerializer<Object> inner;

		private FreqEntrySerializer(ISerializer<Object> inner) {
			this.inner = inner;
		}

		@Override
		public void serialize(FreqEntry object, OutputStream output) throws IOException {
			// The value comes first, then the frequency; deserialize reads in the same order.
			inner.serialize(object.value, output);
			Serialize.serializeLong(object.freq, output);
		}

		@Override
		public FreqEntry deserialize(InputStream input) throws IOException {
			Object value = inner.deserialize(input);
			long freq = Serialize.deserializeLong(input);
			return new FreqEntry(value, freq);
		}
	}

	private static class FreqEntryFComparator implements Comparator<FreqEntry> {

		private static final Comparator<FreqEntry> INSTANCE = new FreqEntryFComparator();

		@Override
		public int compare(FreqEntry o1, FreqEntry o2) {
			// Orders by descending frequency: compare(5, 3) gives c = -2 and returns -1, so the
			// more frequent entry sorts first.
			long c = o2.freq - o1.freq;
			return c == 0 ? 0 : (c > 0 ? 1 : -1);
		}
	}

	private static class FreqEntryVComparator implements Comparator<FreqEntry> {

		private final Comparator<Object> inner;

		private FreqEntryVComparator(Comparator<Object> inner) {
			this.inner = inner;
		}

		@Override
		public int compare(FreqEntry o1, FreqEntry o2) {
			return inner.compare(o1.value, o2.value);
		}
	}

	
	// Calculation process
	
	private class ProcessBase extends NoopProcess<FrequencyResult> {

		/**
		 * Taken from the value strategy and used by subclasses to compare and serialize values in
		 * their frequencies and streams.
		 */
		protected final Comparator<Object> valueComparator = valueStrategy.getComparator();
		protected final ISerializer<Object> valueSerializer = valueStrategy.getSerializer();
	}

	/**
	 * Counts trues and falses in int counters; processValue casts and unboxes, so each value must
	 * be a non-null Boolean.
	 */
	private class BooleanProcess extends NoopProcess<FrequencyResult> {

		private int countTrue;
		private int countFalse;

		@Override
		public void processValue(Object value) {
			if ((Boolean) value) {
				countTrue++;
			}
			else {
				countFalse++;
			}
		}

		@Override
		public void startChunk() {
			countTrue = 0;
			countFalse = 0;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			super.writeTo(out);
			// The false count precedes the true count, and appendFrom adds them back in the same
			// order.
			Serialize.serializeInt(countFalse, out);
			Serialize.serializeInt(countTrue, out);
		}

		@Override
		public void appendFrom(InputStream inp) throws IOException {
			super.appendFrom(inp);
			countFalse += Serialize.deserializeInt(inp);
			countTrue += Serialize.deserializeInt(inp);
		}

		@Override
		public FrequencyResult getResult(IProfilingResultWriter writer) {

			FrequencyResult result = new FrequencyResult(tableColumn, valueType.toEnum(), count, countNulls);
			int itemCount = 0;

			// Only counts above zero become items, so the result has zero, one or two items, with
			// false first.
			if (countFalse > 0) {
				result.addItem(new FrequencyResultItem(Boolean.FALSE, countFalse));
				itemCount++;
			}

			if (countTrue > 0) {
				result.addItem(new FrequencyResultItem(Boolean.TRUE, countTrue));
				itemCount++;
			}

			result.setItemsCount(itemCount);

			return result;
		}
	}

	/**
	 * Collects (value, count) entries in a store built with the descending-frequency comparator;
	 * with a positive limit, writeTo and getResult keep only the first and last limit entries of
	 * its read order.
	 */
	private class DiscreteProcess extends ProcessBase {

		private IObjectStore<FreqEntry> store;

		protected DiscreteProcess() {
			grc.addArraySubscriber();
		}

		@Override
		public void processValueCount(Object value, long index, long count) {
			try {
				store.write(new FreqEntry(value, count));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void reset() {
			try {
				store.reset();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void start() throws Exception {
			// start must run before any write, read or reset, because the store is created only
			// here.
			store = grc.createSorter(FreqEntryFComparator.INSTANCE, new FreqEntrySerializer(valueSerializer), true);
		}

		@Override
		public void stop() throws Exception {
			store.close();
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			super.writeTo(out);

			long size = store.size();
			long limit = grc.getFreqItemsLimit();
			// Positions below limit or at or above size - limit are kept; e.g. size 10 and limit 3
			// give skipFrom 7, so positions 0-2 and 7-9 are written and 3-6 are dropped. If size
			// <= 2 * limit nothing is dropped, and limit <= 0 keeps everything.
			long skipFrom = size - limit;
			long position = 0;
			FreqEntry entry;

			store.rewind();

			while ((entry = store.read()) != null) {
				if (limit <= 0 || position < limit || position >= skipFrom) {
					Serialize.serializeLong(entry.freq, out);
					valueSerializer.serialize(entry.value, out);
				}
				position++;
			}

			// The store is emptied after writing, so a chunk's entries are sent only once.
			store.reset();
			// A negative frequency ends the list and appendFrom stops there, so real frequencies
			// must be non-negative.
			Serialize.serializeLong(-1, out);
		}

		@Override
		public void appendFrom(InputStream inp) throws IOException {
			super.appendFrom(inp);

			long freq = Serialize.deserializeLong(inp);
			while (freq >= 0) {
				store.write(new FreqEntry(valueSerializer.deserialize(inp), freq));
				freq = Serialize.deserializeLong(inp);
			}
		}

		@Override
		public FrequencyResult getResult(IProfilingResultWriter writer) throws IOException {

			long size = store.size();
			FrequencyResult result = createFrequencyResult();
			result.setMaskName(maskName);
			// Reports the full number of entries, even when the limit leaves some of them out.
			result.setItemsCount(size);

			store.rewind();

			long limit = grc.getFreqItemsLimit();
			long skipFrom = size - limit;
			long position = 0;
			FreqEntry entry;

			// Up to 100 entries go into the result itself; larger stores go to a separate result
			// section.
			if (size <= 100) {
				// store into frequency results
				while ((entry = store.read()) != null) {
					if (limit <= 0 || position < limit || position >= skipFrom) {
						result.addItem(new FrequencyResultItem(valueStrategy.fromInternal(entry.value), entry.freq));
					}
					position++;
				}
			}
			else {
				// store into external frequency file
				IProfilingResultWriter.IWriterPart section = writer.createPart(2);
				result.setSectionId(section.getIndex());
				FrequencyStorageProvider.Writer freqWriter = FrequencyStorageProvider.getWriter(section.getStorage(), valueType.getTypeClass(),
						(limit <= 0) ? size : Math.min(size, 2 * limit));

				while ((entry = store.read()) != null) {
					if (limit <= 0 || position < limit || position >= skipFrom) {
						freqWriter.write(entry.freq, valueStrategy.fromInternal(entry.value));
					}
					position++;
				}

				freqWriter.close();
			}

			store.reset();

			return result;
		}

		protected FrequencyResult createFrequencyResult() {
			return new FrequencyResult(tableColumn, valueType.toEnum(), count, countNulls);
		}

	}

	/**
	 * Translates each string by mask or prefix, counts the translated values in a per-chunk
	 * frequency, and at chunk end moves them into the parent's store as aggregated entries. Values
	 * whose translation becomes null are counted separately and reported as nulls.
	 */
	private class StringTranslateProcess extends DiscreteProcess {

		private final boolean localSort;
		private IFrequency<Object> frequency;
		private long countNullMask;

		public StringTranslateProcess(boolean localSort) {
			super();
			this.localSort = localSort;
			if (localSort) {
				// The extra subscription matches the frequency that start creates with the same
				// localSort flag.
				grc.addArraySubscriber();
			}
		}

		@Override
		public void startChunk() {
			super.startChunk();
			countNullMask = 0;
		}

		@Override
		public void finishChunk() throws IOException {

			frequency.rewind();

			IFrequency.IItem<Object> item;
			while ((item = frequency.read()) != null) {
				// Calls the parent's method directly, because this class's override would send the
				// value back into the frequency.
				super.processValueCount(item.getValue(), 0, item.getCount());
			}

			// Reset after draining, so the same counts are not moved into the store twice.
			frequency.reset();

			super.finishChunk();
		}

		@Override
		public void reset() {
			super.reset();
			try {
				frequency.reset();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void start() throws Exception {
			super.start();
			frequency = grc.createFrequency(valueComparator, valueSerializer, localSort);
		}

		@Override
		public void stop() throws Exception {
			super.stop();
			frequency.close();
		}

		@Override
		public void processValue(Object value) throws IOException {
			// Only one of processValue and processValueCount acts, chosen by localSort, so a value
			// is never counted twice.
			if (localSort) {
				writeValue(value, 1);
			}
		}

		@Override
		public void processValueCount(Object value, long index, long count) {
			if (!localSort) {
				writeValue(value, count);
			}
		}

		private void writeValue(Object value, long count) {
			// The masked or prefixed string is converted back to internal form, so the frequency
			// compares and serializes it with the value strategy.
			String val = StringUtil.nullify(translator.translate((String) valueStrategy.fromInternal(value)).result);
			if (val == null) {
				// A translation that becomes null counts as a null, e.g. a count of 4 adds 4 here
				// and nothing to the frequency.
				countNullMask += count;
			}
			else {
				try {
					frequency.write(valueStrategy.toInternal(val), count);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {

			// Moves pending translated counts into the store first, so they are part of the
			// serialized state.
			finishChunk();
			super.writeTo(out);
			// Written after the parent's terminated list, where appendFrom reads it back.
			Serialize.serializeLong(countNullMask, out);
		}

		@Override
		public void appendFrom(InputStream inp) throws IOException {
			super.appendFrom(inp);
			countNullMask += Serialize.deserializeLong(inp);
		}


		@Override
		protected FrequencyResult createFrequencyResult() {

			// Nullified translations are added to the input's null count.
			FrequencyResult result = new FrequencyResult(tableColumn, valueType.toEnum(), count, countNulls + countNullMask);
			if (translator instanceof PrefixTranslator) {
				// In prefix mode, the result records the prefix length.
				result.setRangeCount(((PrefixTranslator) translator).len);
			}
			return result;
		}
	}

	/**
	 * Maps each value to the lower bound of its range and counts per lower bound in a frequency;
	 * getResult then turns these counts into ranges.
	 */
	private class RangedProcess extends ProcessBase {

		private final boolean localSort;
		private final IRangeStrategy rangeStrategy;
		private IFrequency<Object> frequency;

		private RangedProcess(IRangeStrategy rangeStrategy, boolean localSort) {
			super();
			this.localSort = localSort;
			this.rangeStrategy = rangeStrategy;
			if (localSort) {
				grc.addArraySubscriber();
			}
		}

		@Override
		public void start() throws Exception {
			frequency = grc.createFrequency(valueComparator, valueSerializer, localSort);
		}

		@Override
		public void stop() throws Exception {
			frequency.close();
		}

		@Override
		public void reset() {
			try {
				frequency.reset();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}


		@Override
		public void processValue(Object value) throws IOException {
			if (localSort) {
				writeValue(value, 1);
			}
		}

		@Override
		public void processValueCount(Object value, long index, long count) {
			if (!localSort) {
				writeValue(value, count);
			}
		}

		private void writeValue(Object value, long count) {
			try {
				// With a strategy whose range holding 12 and 17 starts at 10, both values are
				// counted under 10.
				frequency.write(rangeStrategy.getLowerValue(value), count);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {

			super.writeTo(out);
			frequency.rewind();

			IFrequency.IItem<Object> item;
			while ((item = frequency.read()) != null) {
				Serialize.serializeLong(item.getCount(), out);
				valueSerializer.serialize(item.getValue(), out);
			}

			// The frequency is emptied after writing, so a chunk's ranges are emitted only once.
			frequency.reset();
			Serialize.serializeLong(-1, out);
		}

		@Override
		public void appendFrom(InputStream inp) throws IOException {
			super.appendFrom(inp);

			long freq = Serialize.deserializeLong(inp);
			while (freq >= 0) {
				frequency.write(valueSerializer.deserialize(inp), freq);
				freq = Serialize.deserializeLong(inp);
			}
		}

		@Override
		public FrequencyResult getResult(IProfilingResultWriter writer) throws IOException {

			frequency.rewind();

			FrequencyResult result = new FrequencyResult(tableColumn, valueType.toEnum(), count, countNulls);
			rangeStrategy.setResult(result);
			int items = 0;

			// Fixed ranges are listed without gaps: starting from a null lower bound and stepping
			// through getUpperValueFromLower, each range without data is added with count 0.
			if (rangeStrategy instanceof RangeStrategy.FixedRangeStrategy) {

				Object nextLower = null;

				for (IFrequency.IItem<Object> item = null; (item = frequency.read()) != null;) {

					Object lower = item.getValue();
					Object upper = rangeStrategy.getUpperValueFromLower(lower);

					// fill the gap before this range with empty ranges
					while (isRangeBelow(nextLower, lower)) {
						Object nextUpper = rangeStrategy.getUpperValueFromLower(nextLower);
						result.addItem(new FrequencyResultItem(nextLower, nextUpper, 0L));
						items++;
						nextLower = nextUpper;
					}

					result.addItem(new FrequencyResultItem(lower, upper, item.getCount()));
					items++;

					nextLower = upper;
				}

				// Stops only when getUpperValueFromLower returns null, so a fixed strategy's last
				// range must have a null upper bound.
				while (nextLower != null) {
					Object nextUpper = rangeStrategy.getUpperValueFromLower(nextLower);
					result.addItem(new FrequencyResultItem(nextLower, nextUpper, 0L));
					items++;
					nextLower = nextUpper;
				}
			}
			else {
				// dynamic ranges
				for (IFrequency.IItem<Object> item = null; (item = frequency.read()) != null;) {

					result.addItem(new FrequencyResultItem(item.getValue(),
							rangeStrategy.getUpperValueFromLower(item.getValue()), item.getCount()));
					items++;
				}
			}

			frequency.reset();
			// The count includes the empty filler ranges.
			result.setItemsCount(items);

			return result;
		}

		/**
		 * A null first bound stands for the open lowest range, which lies below any non-null
		 * bound; e.g. isRangeBelow(null, 10) is true and isRangeBelow(null, null) is false.
		 */
		private boolean isRangeBelow(Object bound1, Object bound2) {
			if (bound1 == null) {
				return bound2 != null;
			}
			else {
				return valueComparator.compare(bound1, bound2) < 0;
			}
		}
	}
}
