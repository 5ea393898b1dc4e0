/*
 * Samples one group's records in whole key groups. accept stores each record that matches the
 * condition in a key grouper. processData reads the records back key by key and tags each one with
 * its key group's size and the order-by values of the group's first record. The tagged records go
 * into a store sorted by size, then order. Each run of equal size is sampled in one pass, sending
 * or skipping whole key groups so the sent count tracks the percentage, and the remainder is
 * returned for the next group.
 */
package com.garnolor.dqc.tasks.experimental.datasampler;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.grouping.KeyGrouper;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public class DataSamplerGroupRuntime implements IDisposableHandler, IProgresMonitorSupport {
	
	private final IExpression.IExpressionInstance when;
	private final IRecordReceiver receiver;
	private final int percentage;
	
	private final OrderByRuntime obr;
	private final KeyRuntime keyRuntime;
	private final IKeyGrouper<String, Object, IRecord> grouper;
	private final IObjectStore<IRecord> cache;
	private final IObjectStore<SamplerEntry> sorter;
	private final IComparableDataSource[] dataSources;

	private final ProgressCounter counter = new ProgressCounter();
	
	public DataSamplerGroupRuntime(DataSamplerGroup cfg, ISerializer<IRecord> rs, IRecordReceiver receiver, IProcessContext ctx, IPerformanceSettings ps) throws Exception {
		ITemporaryFileProvider tfp = ctx.getFileSystem().getTemporaryFileProvider();
		
		// A missing condition compiles to TRUE, so such a group accepts every record it is
		// offered.
		this.when = ExpressionWrapper.safeCompile(cfg.getWhen(), Literal.TRUE).createInstance(ctx);
		this.receiver = receiver;
		this.percentage = cfg.getPercentage();

		OrderBy[] sorts = cfg.getSorting();
		this.obr = new OrderByRuntime(sorts, null, ctx);
		this.grouper = KeyGrouper.createKeyGrouper(ComparableComparator.INSTANCE, null, Serialize.STRING, null, rs, ps, tfp);
		this.cache = new ObjectStore<>(10000, rs, tfp);
		// Entries sort by key-group size first and order-by values second, which places key groups
		// of equal size next to each other.
		this.sorter = new SortingObjectStore<>(10000, 16, new SamplerEntryComparator(obr.getVectorComparator()), new SamplerEntrySerializer(obr.getVectorSerializer(), rs), ps, tfp);
		
		KeyComponent[] comps = cfg.getKeyComponents();
		this.keyRuntime = new KeyRuntime(comps, "", ctx);

		this.dataSources = new IComparableDataSource[sorts.length];
		for (int i = 0; i < sorts.length; i++) {
			OrderBy order = sorts[i];
			IComparableDataSource ds = order.createDataSource(ctx);
			this.dataSources[i] = ds;
		}

		// Registering here ties the closing of the three stores to the process context.
		ctx.addDisposableHandler(this);
	}

	@Override
	public void dispose() throws Exception {
		this.grouper.close();
		this.cache.close();
		this.sorter.close();
	}
	
	@Override
	public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
		long count = grouper.size();
		ProgressMonitorUtil.initProgressMonitoring(this.grouper, monitor, estimatedTotal);
		ProgressMonitorUtil.initProgressMonitoring(this.sorter, monitor, count);
		// Each record is counted twice: once when its key group moves to the sorter and once when
		// it is read back out, hence count + count.
		this.counter.initProgressMonitoring(monitor, count + count);
	}
	
	public void reset() throws IOException {
		this.grouper.reset();
		this.cache.reset();
		this.sorter.reset();
	}
	
	public boolean accept(IRecord record) throws IOException {
		// Only an exact Boolean TRUE accepts; false, null or a non-Boolean result leave the record
		// to later groups.
		if (Boolean.TRUE.equals(this.when.evaluate(new IRecord[] {record}))) {
			// The key string built from the key components decides which records form one key
			// group.
			this.grouper.write(keyRuntime.constructKey(record, ""), null, record);
			return true;
		} else {
			return false;
		}
	}

	public double processData(double gap) throws Exception {
		this.grouper.rewind();
		String lastKey = null;
		String[] groupKeyA = new String[1];
		Object[] orderKeyA = new Object[1];
		int groupSize = 0;
		Object[] sortKey = null;
		
		IRecord record;
		// Relies on the grouper returning records of one key next to each other, so a key change
		// closes the previous key group.
		while ((record = grouper.read(groupKeyA, orderKeyA)) != null) {
			if (lastKey == null || !lastKey.equals(groupKeyA[0])) {
				if (lastKey != null) {
					flushCache(groupSize, sortKey);
				}
				groupSize = 0;
				lastKey = groupKeyA[0];
				// Order-by values are taken from the group's first record and shared by all its
				// records.
				sortKey = obr.getVectorValues(record);
			}
			// The cache holds only the current key group, because the group's size is known only
			// at the next key change.
			this.cache.write(record);
			groupSize++;
		}
		// The grouped data is released once every key group has moved into the sorter.
		this.grouper.reset();
		// The last key group has no following key change, so it is flushed here.
		if (lastKey != null) {
			flushCache(groupSize, sortKey);
		}
		
		this.sorter.rewind();
		int lastSize = -1;
		SamplerEntry entry;
		while ((entry = this.sorter.read()) != null) {
			// A new size starts a new run; the previous run, collected in the cache, is sampled
			// before the cache takes the new records.
			if (lastSize != entry.groupSize) {
				if (lastSize > 0) {
					gap = sampleGroup(lastSize, gap, false);	
				}
				lastSize = entry.groupSize;
			}
			this.cache.write(entry.record);
			this.counter.inc();
		}
		this.sorter.reset();
		// Only the final run is sampled with last set.
		if (lastSize > 0) {
			gap = sampleGroup(lastSize, gap, true);	
		}
		this.counter.end();
		return gap;
	}
	
	private void flushCache(int groupSize, Object[] sortKey) throws IOException {
		this.cache.rewind();
		IRecord record;
		while ((record = this.cache.read()) != null) {
			this.sorter.write(new SamplerEntry(groupSize, sortKey, record));
		}
		this.cache.reset();
		this.counter.inc(groupSize);
	}
	
	private double sampleGroup(int groupSize, double gap, boolean last) throws Exception {
		// The cache holds every record of all key groups with this size, so recordsTotal is a
		// multiple of groupSize.
		long recordsTotal = this.cache.size();
		double exactSamples = this.percentage * recordsTotal / 100.0;
		// The carried gap is added only when the sum still fits within this run; otherwise it
		// passes unchanged into the return value.
		if (exactSamples + gap <= recordsTotal) {
			exactSamples += gap;
			gap = 0.0;
		} 
		// A share smaller than one key group sends nothing, except in the last run, where it
		// becomes exactly one key group.
		if (exactSamples < groupSize) {
			if (last) {
				exactSamples = groupSize;
			} else {
				exactSamples = 0.0;
			}
		}
		int recordsWritten = 0;
		this.cache.rewind();
		// Accumulator: each key group adds exactSamples, and when level reaches recordsTotal the
		// whole key group is sent and recordsTotal is subtracted. Example: 25 percent of 40
		// records in key groups of 4 gives exactSamples 10; level starts at 20 and reaches 40 at
		// key groups 2, 6 and 10, so 12 records are sent.
		double level = recordsTotal / 2.0;
		for (int i = 0; i < recordsTotal; i += groupSize) {
			level += exactSamples;
			boolean send = level >= recordsTotal;
			if (send) {
				level -= (double) recordsTotal;
			}
			for (int j = 0; j < groupSize; j++) {
				IRecord rec = this.cache.read();
				if (rec == null) {
					break;
				}
				if (send) {
					this.receiver.submitRecord(rec);
					recordsWritten++;
				}
			}
		}
		this.cache.reset();
		// In the example the remainder is 10 - 12 = -2, which lowers the next run's share; a
		// positive remainder raises it.
		return (gap + exactSamples) - recordsWritten;
	}
	
	private static class SamplerEntry {

		private final int groupSize;
		private final Object[] sortkey;
		private final IRecord record;
		
		public SamplerEntry(int groupSize, Object[] sortKey, IRecord record) {
			this.groupSize = groupSize;
			this.sortkey = sortKey;
			this.record = record;
		}
	}
	
	static private class SamplerEntryComparator implements Comparator<SamplerEntry> {

		private final Comparator<Object[]> inner;
		
		private SamplerEntryComparator(Comparator<Object[]> inner) {
			this.inner = inner;
		}
		
		@Override
		public int compare(SamplerEntry o1, SamplerEntry o2) {
			// Sizes are positive counts, so their difference cannot overflow and keeps the right
			// sign.
			int c = o1.groupSize - o2.groupSize;
			if (c == 0) {
				c = this.inner.compare(o1.sortkey, o2.sortkey);
			}
			return c;
		}
		
	}
	
	private static class SamplerEntrySerializer implements ISerializer<SamplerEntry> {

		private final ISerializer<Object[]> ks;
		private final ISerializer<IRecord> rs;
		
		public SamplerEntrySerializer(ISerializer<Object[]> ks, ISerializer<IRecord> rs) {
			this.ks = ks;
			this.rs = rs;
		}
		
		@Override
		public void serialize(SamplerEntry object, OutputStream output) throws IOException {
			// Fields are written in the order deserialize reads them; groupSize is stored as a
			// long and narrowed back to int.
			Serialize.serializeLong(object.groupSize, output);
			ks.serialize(object.sortkey, output);
			rs.serialize(object.record, output);
		}

		@Override
		public SamplerEntry deserialize(InputStream input) throws IOException {
			int groupSize = (int) Serialize.deserializeLong(input);
			Object[] sortKey = ks.deserialize(input);
			IRecord record = rs.deserialize(input);
			return new SamplerEntry(groupSize, sortKey, record);
		}
		
	}
	
}
