/*
 * Groups records that share any of several keys, using a UnionFind over record indexes. putToUnify
 * stores each record and indexes its keys in keyStore; deleted records are also indexed in
 * delStore. unify links records per key through keyStore, then joins deleted records through
 * delStore. It then replays the record store in index order, emitting one-record groups or groups
 * named by their set id, and finally calls the parent's unify.
 */
package com.garnolor.dqc.tasks.identify.grouping.strategy;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.grouping.IGroupingEngine;
import com.garnolor.dqc.io.data.grouping.UnionFind;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.common.components.UnionKey;
import com.garnolor.dqc.tasks.common.components.UnionKeyRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.Union;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;

public class UnionStrategy extends UnioningStrategy {
	
	/**
	 * Order keys in keyStore that tell normal entries from deleted ones.
	 */
	private final static Integer ORD_NORMAL = 0;
	private final static Integer ORD_DELETED = 1;
	
	private final UnionKeyRuntime[] keyRuntimes;
	private final IGroupingEngine<String, Integer, Long> keyStore;
	private final IGroupingEngine<String, Integer, Long> delStore;
	private final ProgressCounter unionFindCounter = new ProgressCounter();
	private final UnionFind uf;
	
	public UnionStrategy(final Union config, final int num, final ISerializer<IUnifyRecord> serializer, final OrderByRuntime msr, final IClientGrouper clientStrategy, final ExecutorService es, final IPerformanceSettings ps, final IProcessContext ctx) {
		super(config, serializer, msr, clientStrategy, es, ps, ctx);
		final UnionKey[] keys = config.getKeys();
		final String kp = num+":";
		keyRuntimes = new UnionKeyRuntime[keys.length];
		// Key i is prefixed with num and i; with num 2 the first key gets 2:0:.
		for (int i = 0; i<keys.length; ++i) keyRuntimes[i] = new UnionKeyRuntime(keys[i], kp+i+":", ctx);
		keyStore = createKeyIndexStore();
		delStore = createKeyIndexStore();
		uf = new UnionFind(ps, tfp);
	}
	
	@Override
	public void dispose() throws Exception {
		keyStore.close();
		delStore.close();
		uf.close();
		super.dispose();
	}
	
	@Override
	public void initProgressMonitoring(final IProgressMonitor monitor, final long estimatedTotal) {
		super.initProgressMonitoring(monitor, estimatedTotal);
		unionFindCounter.initProgressMonitoring(monitor, estimatedTotal);
		ProgressMonitorUtil.initProgressMonitoring(keyStore, monitor, estimatedTotal);
	}
	
	@Override
	public String[] constructKeys(final IRecord record) {
		final Collection<String> out = new ArrayList<>(keyRuntimes.length);
		for (int i =0; i<keyRuntimes.length; ++i) keyRuntimes[i].addKeys(record, out);
		// Null, not an empty array, signals that the record produced no keys.
		return out.size()==0 ? null : out.toArray(new String[out.size()]);
	}
	
	@Override
	public void putToUnify(final IUnifyRecord ur) throws Exception {
		final Long idx = putToStore(ur);
		// Status 5 is treated as a deletion: such keys go to both stores, and the delStore entries
		// carry no order key.
		final boolean del = ur.getIncrStat()==5;
		for (final String key:ur.getKeys()) {
			if (key!=null) {
				if (del) {
					keyStore.write(key, ORD_DELETED, idx);
					delStore.write(key, null, idx);
				} else {
					keyStore.write(key, ORD_NORMAL, idx);
				}
			}
		}
	}
	
	@Override
	public void unify() throws Exception {
		final long count = getCount();
		log("process", count);
		log("union", keyStore.size());
		unionFindCounter.setMax(keyStore.size());
		keyStore.process(new IGroupingEngine.IClient[]{
			new AbstractGrouperClient() {
				private long root;
				@Override public void startGroup(final String groupKey) throws Exception {
					root = -1;
				}
				@Override public void submitSingleItem(final String groupKey, final Integer orderKey, final Long data) throws Exception {
					unionFindCounter.inc();
				}
				// Normal records chain into one set per key. A deleted record is attached with
				// appendSingle only after a normal record has started the set, so a deleted record
				// never starts a set in this pass.
				@Override public void submitItem(final Integer orderKey, final Long data) throws Exception {
					final long idx = data;
					if (ORD_DELETED.equals(orderKey)) {
						if (root>=0L) root = uf.appendSingle(root, idx);
					} else {
						if (root<0L) root = uf.root(idx);
						else root = uf.append(root, idx);
					}
					unionFindCounter.inc();
				}
			}
		});
		keyStore.reset();
		delStore.process(new IGroupingEngine.IClient[]{
			// attach deleted records sharing a key to an existing group, or join them together
			new AbstractGrouperClient() {
				private long root;
				private long root2;
				@Override public void startGroup(final String groupKey) throws Exception {
					root = -1;
					root2 = -1;
				}
				// While root is unset, each deleted record's root is checked. If
				// UnionFind.isSingle holds for it, the record is chained with earlier such records
				// in root2. Otherwise its set becomes root and absorbs root2 if there is one.
				// After that, each further record is attached to root with appendSingle. Example:
				// deleted a, b, c on one key, where only c already belongs to a set: a and b chain
				// into root2, then c's set absorbs them.
				@Override public void submitItem(final Integer orderKey, final Long data) throws Exception {
					final long idx = data;
					if (root<0L) {
						final long r = uf.root(idx);
						if (UnionFind.isSingle(r)) {
							if (root2<0L) root2 = r;
							else root2 = uf.append(root2, r);
						} else {
							if (root2<0L) root = r;
							else root = uf.append(r, root2);
						}
					} else root = uf.appendSingle(root, idx);
				}
			}
		});
		delStore.reset();
		unionFindCounter.end();
		log("read_map");
		// write groups to groupStore
		readMapcounter.setMax(count);
		recStore.rewind();
		// findCheckSingle is asked for the record's position, so the store must be read from the
		// start in write order. A negative id sends the record out as a one-record group.
		for (long idx = 0; idx<count; ++idx) {
			readMapcounter.inc();
			final IUnifyRecord ur = recStore.read();
			final long groupId = uf.findCheckSingle(idx);
			if (groupId<0L) {
				clientStrategy.singleRecordGroup(ur);
			} else {
				putGroupRecord(String.valueOf(groupId), ur);			
			}
		}
		recStore.reset();
		// The set map is cleared only after every record has been looked up.
		uf.reset();
		readMapcounter.end();
		super.unify();
	}
	
	@Override
	public void reset() throws Exception {
		super.reset();
		uf.reset();
		unionFindCounter.reset();
		keyStore.reset();
		delStore.reset();
	}
	
}
