/*
 * Implements the two-level grouping with a UnionFind over record indexes. Records that share a
 * primary key are merged first. Then, within each secondary key group, records without a primary
 * key (and deleted ones) are linked into a secondary set, and the primary set reached by that
 * key's primary-keyed records is noted as a bridge. Bridges are re-rooted, sorted and
 * deduplicated. A secondary set is joined to a primary set only when all its bridges name the same
 * non-negative primary root. getGroupId then reads each record's final set.
 */
package com.garnolor.dqc.tasks.identify.grouping.strategy;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.data.grouping.IGroupingEngine;
import com.garnolor.dqc.io.data.grouping.UnionFind;
import com.garnolor.dqc.io.data.store.DedupObjectStore;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.CondKeyRuntime;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.common.components.UnionKey;
import com.garnolor.dqc.tasks.common.components.UnionKeyRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.HierarchicalUnion;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;

public class HierarchicalUnionStrategy extends HierarchicalStrategyBase {
	
	/**
	 * Order keys stored with secondary-key entries: the record had a primary key, had none, or had
	 * none and was deleted.
	 */
	private final static Integer FLAG_NORMAL   = 0;
	private final static Integer FLAG_NOPRIMARY = 1;
	private final static Integer FLAG_DELETED  = 2;
	
	/**
	 * Writes the pair as two consecutive serialized longs and reads them back in the same order.
	 */
	private final static ISerializer<long[]> LONG2SERIAL = new ISerializer<long[]>() {
		@Override public void serialize(final long[] object, final OutputStream output) throws IOException {
			Serialize.serializeLong(object[0], output);
			Serialize.serializeLong(object[1], output);
		}
		@Override public long[] deserialize(final InputStream input) throws IOException {
			final long[] out = new long[2];
			out[0] = Serialize.deserializeLong(input);
			out[1] = Serialize.deserializeLong(input);
			return out;
		}
	};
	
	/**
	 * Orders pairs by the secondary root in slot 1, then by the primary root in slot 0, so bridges
	 * sharing a secondary root sit next to each other.
	 */
	private final static Comparator<long[]> LONG2COMP = new Comparator<long[]>() {
		@Override public int compare(final long[] o1, final long[] o2) {
			if (o1[1]<o2[1]) return -1;
			if (o1[1]>o2[1]) return 1;
			if (o1[0]<o2[0]) return -1;
			if (o1[0]>o2[0]) return 1;
			return 0;
		}
	};
	
	private final CondKeyRuntime pKeyRuntime;
	private final UnionKeyRuntime[] sKeyRuntimes;
	private final UnionFind uf;
	
	private final ProgressCounter primaryMappingCounter = new ProgressCounter();
	private final ProgressCounter secondaryMappingCounter = new ProgressCounter();
	private final ProgressCounter bridgeCounter = new ProgressCounter();
	
	public HierarchicalUnionStrategy(HierarchicalUnion config, final int num, final ISerializer<IUnifyRecord> serializer, final OrderByRuntime msr, final IClientGrouper clientStrategy, final ExecutorService es, final IPerformanceSettings ps, final IProcessContext ctx) {
		super(config, serializer, msr, clientStrategy, es, ps, ctx);
		// Keys are prefixed with num, then p: for the primary key and s:i: for secondary key i;
		// with num 3 the second secondary key starts with 3:s:1:.
		final String kp = num+":";
		pKeyRuntime = new CondKeyRuntime(config.getPrimary(), kp+"p:", ctx);
		final UnionKey[] secs = config.getSecondaries();
		sKeyRuntimes = new UnionKeyRuntime[secs.length];
		for (int i = 0; i<secs.length; ++i) sKeyRuntimes[i] = new UnionKeyRuntime(secs[i], kp+"s:"+i+":", ctx);
		uf = new UnionFind(ps, tfp);
	}
	
	@Override
	public void dispose() throws Exception {
		uf.close();
		super.dispose();
	}
	
	@Override
	public void initProgressMonitoring(final IProgressMonitor monitor, final long estimatedTotal) {
		super.initProgressMonitoring(monitor, estimatedTotal);
		primaryMappingCounter.initProgressMonitoring(monitor, estimatedTotal);
		secondaryMappingCounter.initProgressMonitoring(monitor, estimatedTotal);
		bridgeCounter.initProgressMonitoring(monitor, estimatedTotal);
	}
	
	@Override
	public String[] constructKeys(final IRecord record) {
		final Collection<String> out = new ArrayList<>();
		// Slot 0 always holds the primary key, even when it is null, so callers can test keys[0];
		// secondary keys follow it. Null is returned only when the primary key is null and no
		// secondary key was added.
		final String pk = pKeyRuntime.constructKey(record,null);
		out.add(pk);
		for (int i =0; i<sKeyRuntimes.length; ++i) sKeyRuntimes[i].addKeys(record, out);
		return out.size()==1 && pk==null ? null : out.toArray(new String[out.size()]);
	}
	
	@Override
	public void putToUnify(final IUnifyRecord ur) throws Exception {
		final Long idx = putToStore(ur);
		// add primary key
		final boolean del = ur.getIncrStat()==5;
		final String[] keys = ur.getKeys();
		final int flag;
		if (keys[0]!=null) {
			primary.write(keys[0], FLAG_NORMAL, idx);
			if (del) return;
			flag = FLAG_NORMAL;
		} else {
			flag = del ? FLAG_DELETED : FLAG_NOPRIMARY;
		}
		// Secondary keys start at slot 1 because slot 0 is the primary key.
		for (int i = 1; i<keys.length; ++i) {
			if (keys[i]!=null) secondary.write(keys[i], flag, idx);
		}
	}
	
	@Override
	public void reset() throws Exception {
		super.reset();
		primaryMappingCounter.reset();
		secondaryMappingCounter.reset();
		bridgeCounter.reset();
	}
	
	@Override
	protected long processPrimary() throws Exception {
		primaryMappingCounter.setMax(primary.size());
		primary.process(new IGroupingEngine.IClient[]{
			new AbstractGrouperClient() {
				private long root;
				@Override public void submitSingleItem(final String groupKey, final Integer orderKey, final Long data) throws Exception {
					primaryMappingCounter.inc();
				}
				@Override public void startGroup(final String groupKey) throws Exception {
					root = -1;
				}
				@Override public void submitItem(final Integer orderKey, final Long data) throws Exception {
					if (root<0L) root = uf.root(data);
					else root = uf.append(root, data);
					primaryMappingCounter.inc();
				}
			}
		});
		primary.reset();
		primaryMappingCounter.end();
		return 0L;
	}
	
	@Override
	protected void processSecondary(final long seed) throws Exception {
		final IObjectStore<long[]> bridges = new ObjectStore<>(10000, LONG2SERIAL, tfp);
		secondaryMappingCounter.setMax(secondary.size());
		secondary.process(new IGroupingEngine.IClient[]{
			new AbstractGrouperClient() {
				private long primRoot;
				private long secRoot;
				@Override public void submitSingleItem(final String groupKey, final Integer orderKey, final Long data) throws Exception {
					secondaryMappingCounter.inc();
				}
				@Override public void startGroup(final String groupKey) throws Exception {
					primRoot = -2;
					secRoot = -1;
				}
				@Override public void submitItem(final Integer orderKey, final Long data) throws Exception {
					if (FLAG_NORMAL.equals(orderKey)) {
						if (primRoot==-2L) primRoot = uf.find(data);
						else if (primRoot>=0L && primRoot!=uf.find(data)) primRoot = -1L;
					} else if (FLAG_NOPRIMARY.equals(orderKey)) {
						if (secRoot<0L) secRoot = uf.root(data);
						else secRoot = uf.append(secRoot, data);
					} else { //FLAG_DELETED
						// A deleted record starts a set only if no primary-keyed record has been
						// seen in this group yet. Otherwise it is attached to an existing
						// secondary set with appendSingle, or left unlinked.
						if (secRoot<0L) {
							if (primRoot == -2L) secRoot = uf.root(data);
						}
						else secRoot = uf.appendSingle(secRoot, data);
					}
					secondaryMappingCounter.inc();
				}
				@Override public void finishGroup() throws Exception {
					// A bridge is written only when the group had both a primary-keyed record and
					// a secondary set. An ambiguous primRoot of -1 is written too, so the later
					// scan can refuse to join that secondary set.
					if (primRoot>=-1L && secRoot>=0L) {
						bridges.write(new long[]{primRoot, secRoot});
					}
				}
			}
		});
		secondary.reset();
		secondaryMappingCounter.end();
		bridgeCounter.setMax(bridges.size());
		final IObjectStore<long[]> store = new DedupObjectStore<>(10000, 16, LONG2COMP, LONG2SERIAL, ps, tfp);
		bridges.rewind();
		for (long[] bridge = bridges.read(); bridge!=null; bridge = bridges.read()) {
			// Secondary sets from different keys may have merged after the bridge was written, so
			// slot 1 is replaced by its current root before sorting.
			bridge[1] = uf.root(bridge[1]);
			store.write(bridge);
			bridgeCounter.inc();
		}
		bridges.close();
		store.rewind();
		// Walks the sorted bridges in runs of equal secondary root. A run is joined to its primary
		// set only if every bridge in it names the same non-negative primary root. The null read
		// after the last bridge flushes the final run. Example: (4,10),(6,10),(4,12) leaves set 10
		// apart because 4 and 6 differ, and joins set 12 with 4.
		long primId = 0L;
		long secRoot = -1L;
		boolean ambigPrim = false;
		for (long[] bridge = store.read(); true; bridge = store.read()) {
			if (bridge!=null && bridge[1]==secRoot) {
				if (bridge[0]!=primId) ambigPrim = true;
			} else {
				if (secRoot>=0L && !ambigPrim) uf.append(secRoot, primId);
				if (bridge==null) break;
				primId = bridge[0];
				secRoot = bridge[1];
				ambigPrim = primId<0L;
			}
		}
		store.close();
	}
	
	@Override
	protected long getGroupId(final long idx) throws IOException {
		// A negative result makes unify emit the record as a one-record group.
		return uf.findCheckSingle(idx);
	}
	
	@Override
	protected void resetMap() throws IOException {
		uf.reset();
	}
	
}
