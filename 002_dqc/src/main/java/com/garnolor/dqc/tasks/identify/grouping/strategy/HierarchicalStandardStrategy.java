/*
 * Assigns group ids to stored records in two passes over primary and secondary keys, keeping the
 * ids in a UnionMap indexed by store position. putToUnify stores each record and writes its index
 * under its primary key and/or secondary key, using a flag that marks whether the record also has
 * a primary key. processPrimary gives every multi-record primary group a new id and returns the
 * next free id, which processSecondary takes as its starting seed. processSecondary joins records
 * without a primary key to a group when the other records under that secondary key share one
 * primary group, and otherwise starts a new group for them. getGroupId reads the result back.
 */
package com.garnolor.dqc.tasks.identify.grouping.strategy;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.grouping.IGroupingEngine;
import com.garnolor.dqc.io.data.grouping.UnionMap;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.IGroupingMethod;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public abstract class HierarchicalStandardStrategy extends HierarchicalStrategyBase {
	/**
	 * Used as the secondary order key: 0 marks a record that also has a primary key, 1 marks one
	 * that does not.
	 */
	private static final Integer FLAG_NORMAL = 0;
	private static final Integer FLAG_NOPRIMARY = 1;	

	/**
	 * Mapping from phase-1 item index to item group Id.
	 * Zero group Id means empty value, negative group Id means undefined value.
 	 */
	protected final UnionMap idMap;

	private final ProgressCounter primaryMappingCounter = new ProgressCounter();
	private final ProgressCounter secondaryMappingCounter = new ProgressCounter();

	
	public HierarchicalStandardStrategy(IGroupingMethod config, ISerializer<IUnifyRecord> serializer, OrderByRuntime msr,
										IClientGrouper clientStrategy, ExecutorService es,
										IPerformanceSettings ps, IProcessContext ctx) {
		super(config, serializer, msr, clientStrategy, es, ps, ctx);
		// The map is built with the temporary file provider, so it can grow past memory; dispose
		// closes it before the base resources.
		idMap = new UnionMap(ps, tfp);
	}

	@Override
	public void dispose() throws Exception {
		idMap.close();
		super.dispose();
	}

	@Override
	public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
		super.initProgressMonitoring(monitor, estimatedTotal);
		primaryMappingCounter.initProgressMonitoring(monitor, estimatedTotal);
		secondaryMappingCounter.initProgressMonitoring(monitor, estimatedTotal);
	}

	//handles nulls
	protected String[] constructKeys(String pKey, String sKey) {
		// A record with only one key still gets a two-slot array with null in the missing
		// position, which putToUnify relies on when it indexes keys[0] and keys[1].
		if(pKey == null && sKey == null) {	//no key
			return null;
		} else return new String[]{pKey, sKey};
	}

	@Override
	public void putToUnify(IUnifyRecord ur) throws Exception {
		Long idx = putToStore(ur);
		String[] keys = ur.getKeys();
		if(keys[0] != null) {
			primary.write(keys[0], FLAG_NORMAL, idx);
			// A status-5 record with a primary key is kept out of the secondary pass, so it cannot
			// join other records through its secondary key.
			if(ur.getIncrStat() == 5) {
				return;     //records of this status do not try to glue in secondary
			}
		}
		if(keys[1] != null) {
			secondary.write(keys[1], keys[0] == null ? FLAG_NOPRIMARY : FLAG_NORMAL, idx);
		}
	}

	@Override
	public void reset() throws Exception {
		super.reset();
		primaryMappingCounter.reset();
		secondaryMappingCounter.reset();
	}

	protected long processPrimary() throws Exception {
		final long[] out = new long[1];
		primaryMappingCounter.setMax(primary.size());
		// A single client processes every group, so the seed counter needs no synchronization.
		primary.process(new IGroupingEngine.IClient[] {new UnioningStrategy.AbstractGrouperClient() {

			private long seed = 0;

			public void submitSingleItem(String groupKey, Integer orderKey, Long data) throws Exception {
				HierarchicalStandardStrategy.this.primaryMappingCounter.inc();
			}

			public void startGroup(String groupKey) throws Exception {
				// The seed is advanced before any item is mapped, so ids start at 1 and zero stays
				// free to mean "no group".
				this.seed++;
			}

			public void submitItem(Integer orderKey, Long data) throws Exception {
				// Records alone in their primary group arrive through submitSingleItem and are
				// never mapped, so their id stays 0.
				idMap.set(data, seed);
				HierarchicalStandardStrategy.this.primaryMappingCounter.inc();
			}

			public void finish() throws Exception {
				out[0] = this.seed;
			}
		}});
		primary.reset();
		primaryMappingCounter.end();
		// Three multi-record primary groups take ids 1..3, so this returns 4 as the first id the
		// secondary pass may allocate; with no groups it returns 1.
		return out[0] + 1;      //id 0 is forbidden (used to indicate missing value)
	}

	protected void processSecondary(final long initialSeed) throws Exception {
		secondaryMappingCounter.setMax(secondary.size());
		secondary.process(new IGroupingEngine.IClient[] {new UnioningStrategy.AbstractGrouperClient() {
			private long seed = initialSeed;
			private long groupId;
			private boolean glue;
			private long theSinglePrim;

			public void startGroup(String groupKey) throws Exception {
				this.glue = true;
				this.groupId = -1;
			}

			public void submitSingleItem(String groupKey, Integer orderKey, Long data) throws Exception {
				HierarchicalStandardStrategy.this.secondaryMappingCounter.inc();
			}

			// Decisions are made as items arrive, so a secondary key's flag-0 entries must come
			// before its flag-1 entries to count when gluing.
			public void submitItem(Integer orderKey, Long data) throws Exception {
				long idx = data;
				if(FLAG_NORMAL.equals(orderKey)) {
					long id = idMap.get(idx);
					if(this.groupId < 0) {
						this.groupId = id;
						this.theSinglePrim = idx;
					} else if(id == 0 || id != this.groupId) {
						this.glue = false;
					}
				} else {
					if(glue && this.groupId >= 0) {
						// When the only primary-keyed record was a singleton (id 0), it gets a new
						// id here so the records without a primary key can join it.
						if(this.groupId == 0) {
							this.groupId = seed++;
							idMap.set(theSinglePrim, this.groupId);
						}
					} else {
						// Records under conflicting primary groups, or with no primary-keyed
						// record at all, start a new group; glue is set back to true so later
						// flag-1 items join it.
						this.groupId = seed++;
						this.glue = true;
					}
					idMap.set(idx, this.groupId);
				}
				HierarchicalStandardStrategy.this.secondaryMappingCounter.inc();
			}
		}});
		secondary.reset();
		secondaryMappingCounter.end();
	}

	protected long getGroupId(long idx) throws IOException {
		long out = idMap.get(idx);
		// Both 0 (unmapped) and negative values are reported as -1, so callers only test for a
		// negative result.
		return out <= 0 ? -1 : out;
	}

	protected void resetMap() throws IOException {
		idMap.reset();
	}
}
