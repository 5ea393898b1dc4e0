/*
 * Profiles how often values repeat. Instead of tallying each distinct value, it tallies how many
 * distinct values share each occurrence count, optionally grouping those counts into numeric
 * ranges. The constructor picks a mode from the config and the value type, and createProcess
 * returns a matching process. Booleans count true and false directly; other types get one
 * processValueCount call per distinct value, with that value's count. Each process serializes
 * partial state with writeTo, merges partials with appendFrom, and turns the merged tallies into a
 * FrequencyResult with getResult.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.profiling.common.DrillDownScoring;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IFrequencyProcess;
import com.garnolor.dqc.tasks.profiling.common.IProfilingMapReduceAccount;
import com.garnolor.dqc.tasks.profiling.common.IProfilingRecordContributor;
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
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class GsaRuntime implements IProfilingRecordContributor {
	private final GlobalRuntimeContext grc;
	private final RuntimeDataType valueType;
	private final boolean calculate;
	private final boolean needSort;
	/**
	 * Ascending range boundaries built by createLimits. Null when calculation is off or the range
	 * is missing or has zero count, which selects DiscreteProcess over RangedProcess.
	 */
	private final long[] limits;

	public GsaRuntime(ProfiledData.FrequencyAnalysis cfg, RuntimeDataType valueType, IValueStrategy valueStrategy, String column,
					  GlobalRuntimeContext grc) {
		this.grc = grc;
		this.valueType = valueType;
		this.calculate = cfg.isCalculate();
		if (calculate) {
			if (cfg.getRange() != null && cfg.getRange().count() > 0) {
				limits = createLimits(cfg.getRange());
			} else {
				limits = null;
			}
			if (valueType.isBoolean()) {
				needSort = false;
			} else {
				needSort = true;
			}
		} else {
			limits = null;
			needSort = false;
		}
	}

	@Override
	public void populateDrillDownFormat(TableFormatMapper tfmap, DrillDownScoring drillDownScoring) {}

	public void initBindings(IRecordFormat inputFormat) {}

	public boolean needSort() {
		return needSort;
	}

	/**
	 * Each call builds a new process with its own counters. With calculation off, a NoopProcess
	 * keeps only total and null counts and yields a null result.
	 */
	public IFrequencyProcess<FrequencyResult> createProcess() {
		if (calculate) {
			if (valueType.isBoolean()) {
				return new BooleanProcess();
			} else if (limits == null) {
				return new DiscreteProcess();
			} else {
				return new RangedProcess();
			}
		} else {
			return NoopProcess.getInstance();
		}
	}

	public IProfilingMapReduceAccount<FrequencyResult> createAccount() {
		return createProcess();
	}

	private class BooleanProcess extends NoopProcess<FrequencyResult> {
		private long countTrue;
		private long countFalse;

		@Override
		public void processValue(Object value) {
			if ((Boolean) value) {
				countTrue++;
			} else {
				countFalse++;
			}
		}

		public void startChunk() {
			countTrue = 0;
			countFalse = 0;
		}

		/**
		 * After the base header the layout is false count, then true count. appendFrom reads in
		 * the same order and adds, so partials from several chunks sum.
		 */
		public void writeTo(OutputStream out) throws IOException {
			super.writeTo(out);
			Serialize.serializeLong(countFalse, out);
			Serialize.serializeLong(countTrue, out);
		}

		public void appendFrom(InputStream inp) throws IOException {
			super.appendFrom(inp);
			countFalse += Serialize.deserializeLong(inp);
			countTrue += Serialize.deserializeLong(inp);
		}

		/**
		 * Reports the distribution of the two counts: an item's value is an occurrence count, and
		 * its count is how many of true/false had it. For example, false=3 and true=7 give items
		 * 7→1 and 3→1 with total 2. false=true=5 gives one item 5→2. false=0 and true=4 give one
		 * item 4→1. Both zero give no items.
		 */
		public FrequencyResult getResult(IProfilingResultWriter writer) {
			long min = Math.min(countFalse, countTrue);
			long max = Math.max(countFalse, countTrue);

			int ic;
			int tc;
			if (min == 0) {
				ic = max == 0 ? 0 : 1;
				tc = ic;
			} else {
				ic = min == max ? 1 : 2;
				tc = 2;
			}
			FrequencyResult fr = new FrequencyResult(null, DataTypeEnum.LONG, tc, 0);
			fr.setItemsCount(ic);
			if (ic == 1) {
				fr.addItem(new FrequencyResultItem(BigInteger.valueOf(max), tc));
			} else if (ic == 2) {
				fr.addItem(new FrequencyResultItem(BigInteger.valueOf(max), 1));
				fr.addItem(new FrequencyResultItem(BigInteger.valueOf(min), 1));
			}
			return fr;
		}
	}

	private class DiscreteProcess extends NoopProcess<FrequencyResult> {
		/**
		 * Maps each occurrence count (the size) to the number of distinct values that had it.
		 * groupCount is the number of distinct values seen.
		 */
		protected final GroupSizes gsMap = new GroupSizes();
		protected long groupCount;

		@Override
		public void processValueCount(Object value, long index, long count) {
			groupCount++;
			gsMap.addSize(count);
		}

		public void reset() {
			gsMap.reset();
		}

		public void startChunk() {
			groupCount = 0;
			gsMap.reset();
		}

		/**
		 * Pairs are written unsorted because appendFrom merges them by key. The -1 terminator
		 * relies on every size being non-negative.
		 */
		public void writeTo(OutputStream out) throws IOException {
			super.writeTo(out);
			Serialize.serializeLong(groupCount, out);
			for (long[] se : gsMap.getResult(false)) {
				Serialize.serializeLong(se[0], out);
				Serialize.serializeLong(se[1], out);
			}
			// negative size terminates the list of (size, count) pairs
			Serialize.serializeLong(-1, out);
		}

		public void appendFrom(InputStream inp) throws IOException {
			super.appendFrom(inp);
			groupCount += Serialize.deserializeLong(inp);
			long s;
			while ((s = Serialize.deserializeLong(inp)) >= 0) {
				gsMap.addSize(s, Serialize.deserializeLong(inp));
			}
		}

		/**
		 * Entries are sorted by number of values, then by size, both descending. With limit > 0
		 * only the first limit and last limit positions are kept. For example, size 50 with limit
		 * 10 gives limit1 = 40, so positions 0–9 and 40–49 survive; when size ≤ 2*limit, every
		 * position is kept. Up to 100 entries go inline; more go to a separate storage part whose
		 * index becomes the section id.
		 */
		public FrequencyResult getResult(IProfilingResultWriter writer) throws IOException {
			long[][] res = gsMap.getResult(true);
			final int size = res.length;
			FrequencyResult fr = new FrequencyResult(null, DataTypeEnum.LONG, groupCount, 0);
			fr.setItemsCount(size);
			int limit = grc.getFreqItemsLimit();
			int limit1 = size - limit;
			int p = 0;
			if (size <= 100) {
				for (int i = 0; i < size; i++) {
					if (limit <= 0 || p < limit || p >= limit1) {
						fr.addItem(new FrequencyResultItem(BigInteger.valueOf(res[i][0]), res[i][1]));
					}
					p++;
				}
			} else {
				IProfilingResultWriter.IWriterPart section = writer.createPart(2);
				fr.setSectionId(section.getIndex());
				// Equals the number of entries the loop below keeps: all of them when there is no
				// limit, otherwise at most 2*limit.
				int realSize = limit <= 0 ? size : Math.min(size, limit * 2);
				FrequencyStorageProvider.Writer fw = FrequencyStorageProvider.getWriter(section.getStorage(), BigInteger.class, realSize);
				for (int i = 0; i < size; i++) {
					if (limit <= 0 || p < limit || p >= limit1) {
						fw.write(res[i][1], BigInteger.valueOf(res[i][0]));
					}
					p++;
				}
				fw.close();
			}

			return fr;
		}
	}

	private class RangedProcess extends DiscreteProcess {
		@Override
		public FrequencyResult getResult(IProfilingResultWriter writer) {
			final long[][] freqs = gsMap.getResult(true);
			FrequencyResult fr = new FrequencyResult(null, DataTypeEnum.LONG, groupCount, 0);
			fr.setRangeCount(limits.length - 1);
			fr.setRangeFrom(BigInteger.valueOf(limits[0]));
			fr.setRangeTo(BigInteger.valueOf(limits[limits.length - 1]));
			for (int i = 0; i < freqs.length; i++) {
				int k = (int) freqs[i][0];
				Object fv = null;
				Object tv = null;
				if (k > 0) {
					fv = BigInteger.valueOf(limits[k - 1]);
				}
				if (k < limits.length) {
					tv = BigInteger.valueOf(limits[k]);
				}
				fr.addItem(new FrequencyResultItem(fv, tv, freqs[i][1]));
			}

			return fr;
		}

		@Override
		public void processValueCount(Object value, long index, long count) {
			// group size is replaced by the index of its range bucket
			int i;
			// i ends as the number of boundaries not above count. With limits 0,25,50,75,100, a
			// count of 30 gives 2 and a count of 100 gives 5.
			for (i = 0; i < limits.length && count >= limits[i]; i++) {
			}
			super.processValueCount(value, index, i);
		}

	}

	private static class GroupSizes {

		/**
		 * Most common sizes come first; ties go to the larger size.
		 */
		private static final Comparator<long[]> RESULT_COMP = new Comparator<long[]>() {
			@Override
			public int compare(long[] o1, long[] o2) {
				long c = o2[1] - o1[1];
				if (c == 0) {
					c = o2[0] - o1[0];
				}
				return c == 0 ? 0 : c > 0 ? 1 : -1;
			}
		};
		/**
		 * Keyed by size. Each entry array holds the size and its tally, so getResult can return
		 * the arrays directly. count tracks how many keys exist and sizes the output array.
		 */
		private final Map<Long, long[]> data = new HashMap<Long, long[]>(1000);
		private int count = 0;

		private void addSize(long size, long cnt) {
			getEntry(size)[1] += cnt;
		}

		private void addSize(long size) {
			getEntry(size)[1]+=1;
		}


		private long[] getEntry(long size) {
			Long key = Long.valueOf(size);
			long[] e = data.get(key);
			if (e == null) {
				e = new long[]{size, 0};
				data.put(key, e);
				count++;
			}
			return e;
		}

		private void reset() {
			data.clear();
			count = 0;
		}

		/**
		 * Only entries with a positive tally are copied. writeTo skips sorting because the reader
		 * merges by key.
		 */
		private long[][] getResult(boolean sort) {
			long[][] out = new long[count][];
			int n = 0;
			for (long[] e : data.values()) {
				if (e[1] > 0) {
					out[n++] = e;
				}
			}
			if (sort) {
				Arrays.sort(out, RESULT_COMP);
			}
			return out;
		}
	}

	/**
	 * Splits from..to into at most range.count() integer buckets and returns n+1 ascending
	 * boundaries. For example, 0..100 with 4 gives 0,25,50,75,100. When the span is smaller than
	 * the count, n shrinks to the span so each bucket is at least one unit wide: 0..3 with 5 gives
	 * 0,1,2,3.
	 */
	private static long[] createLimits(RangeCfg range) {
		int n = range.count();
		long from = Integer.parseInt(range.getFrom());
		long to = Integer.parseInt(range.getTo());
		if (to - from < n) {
			n = (int) (to - from);
		}
		long out[] = new long[n + 1];
		out[0] = from;
		out[n] = to;
		for (int i = 1; i < n; i++) {
			// Linear interpolation with integer division. For example, from 0 and to 10 with n 3
			// give 3 at i=1 and 6 at i=2.
			out[i] = ((n - i) * out[0] + i * out[n]) / n;
		}
		return out;
	}
}
