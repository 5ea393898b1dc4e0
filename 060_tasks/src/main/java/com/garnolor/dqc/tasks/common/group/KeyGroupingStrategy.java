/*
 * Groups records by a configurable key. TheGrouper builds a string key for each record. A record
 * with a null key goes to the client at once as a single group; the rest are written to a key
 * grouper backed by temporary files. finish reads the grouper back, gathers each run of
 * consecutive records with an equal key in a cache, and submits TheGrouper itself as the iterator
 * over that cache. createKeyGenerator offers the same key construction as a standalone converter.
 */
package com.garnolor.dqc.tasks.common.group;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.grouping.KeyGrouper;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.components.Key;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;

import java.io.IOException;

/**
 * Strategie sdružování klíčem.
 */
public class KeyGroupingStrategy extends AbstractGroupingStrategy {
	private final Key key = new Key();

	@Required
	@Expanded
	public KeyComponent[] getGroupBy() {
		return key.getComponents();
	}

	public void setGroupBy(KeyComponent[] components) {
		key.setComponents(components);
	}

	@Override
	public IFlowGrouper<IRecord> createGrouper(IFlowGrouper.IClient<IRecord> client, IRecordFormat fmt, IAlgorithmContext ac) {
		return new TheGrouper(key, client, fmt, ac);
	}

	@Override
	public IObjectConvertor<IRecord, String> createKeyGenerator(IRecordFormat fmt, final IProcessContext pc) {
		return new IObjectConvertor<IRecord, String>() {
			// Each converter gets its own KeyRuntime over the shared key definition.
			private final KeyRuntime kr = new KeyRuntime(key, "", pc);

			@Override
			public String convert(IRecord object) {
				return kr.constructKey(object, null);
			}
		};
	}

	// ========== private types ==========

	// vnitřní implementace využívající suchý key grouper
	private static class TheGrouper implements IFlowGrouper<IRecord>, IFlowGrouper.IIterator<IRecord>,
			IDisposableHandler, IProgresMonitorSupport {
		private final KeyRuntime keyRuntime;
		private final IClient<IRecord> client;
		private final IKeyGrouper<String, Object, IRecord> grouper;
		private final IObjectStore<IRecord> cache;
		private final ProgressCounter counter = new ProgressCounter();

		private TheGrouper(Key key, IClient<IRecord> client, IRecordFormat fmt, IAlgorithmContext ac) {
			IProcessContext pc = ac.getProcessContext();
			keyRuntime = new KeyRuntime(key, "", pc);
			this.client = client;
			ISerializer<IRecord> rs = fmt.serializer();
			ITemporaryFileProvider tfp = pc.getFileSystem().getTemporaryFileProvider();
			grouper = KeyGrouper.createKeyGrouper(ComparableComparator.INSTANCE, null, Serialize.STRING, null, rs,
				ac.getPerformanceSettings(), tfp);
			// Holds the records of the group being submitted and is reset between groups.
			cache = new ObjectStore<IRecord>(10000, rs, tfp);
			pc.addDisposableHandler(this);
		}

		public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
			ProgressMonitorUtil.initProgressMonitoring(grouper, monitor, estimatedTotal);
			// Progress is counted in records: the maximum is the number written to the grouper,
			// and finish adds each group's size.
			counter.setMax(grouper.size());
		}

		@Override
		public void dispose() throws Exception {
			grouper.close();
			cache.close();
		}

		@Override
		public void submitItem(IRecord rec) throws Exception {
			String key = keyRuntime.constructKey(rec, null);
			// Records without a key never reach the grouper and are not counted by the progress
			// counter.
			if (key == null) {
				client.submitGroup(new IFlowGrouper.SingleIterator<IRecord>(rec));
			} else {
				grouper.write(key, null, rec);
			}
		}

		@Override
		public void reset() throws IOException {
			grouper.reset();
			cache.reset();
		}

		@Override
		public void finish() throws Exception {
			grouper.rewind();
			String[] groupKeyA = new String[1];
			Object[] orderKeyA = new Object[1];
			String lastKey = null;
			IRecord rec;
			while ((rec = grouper.read(groupKeyA, orderKeyA)) != null) {
				// A key change closes the previous group, which is submitted and counted; the
				// cache is then emptied before the new key's first record is stored. Example: keys
				// A, A, B give a submit of two records when B arrives and a submit of one record
				// after the loop.
				if (lastKey == null || !lastKey.equals(groupKeyA[0])) {
					if (lastKey != null) {
						cache.rewind();
						client.submitGroup(this);
						counter.inc(cache.size());
					}
					cache.reset();
					lastKey = groupKeyA[0];
				}
				cache.write(rec);
			}
			// The grouper is emptied once fully read; the last group is submitted after the loop
			// because no following key closes it.
			grouper.reset();
			if (lastKey != null) {
				cache.rewind();
				client.submitGroup(this);
				counter.inc(cache.size());
			}
			cache.reset();
			counter.end();
		}

		// === iterator ===
		@Override
		public IRecord next() throws IOException {
			// The iterator methods delegate to the cache, so the client sees exactly the current
			// group.
			return cache.read();
		}

		@Override
		public void rewind() throws IOException {
			cache.rewind();
		}

		@Override
		public long size() {
			return cache.size();
		}
	}

}
