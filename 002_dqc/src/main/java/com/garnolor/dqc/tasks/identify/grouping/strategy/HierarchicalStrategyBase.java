/*
 * Groups records in two levels. Subclasses fill two key indexes, primary and secondary, and link
 * record indexes through them in processPrimary and then processSecondary. They also answer
 * getGroupId for each record index. unify then replays the record store in write order, so record
 * i is paired with getGroupId(i). Records with a negative id go to the client as one-record
 * groups, and the rest go into groups named by the decimal id. The map is then cleared and control
 * passes to the parent's unify.
 */
package com.garnolor.dqc.tasks.identify.grouping.strategy;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.grouping.IGroupingEngine;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.common.UnificationRole;
import com.garnolor.dqc.tasks.identify.grouping.IGroupingMethod;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public abstract class HierarchicalStrategyBase extends UnioningStrategy {
	
	/**
	 * Both indexes map a key string to record indexes, with an Integer order key per entry;
	 * dispose closes them and reset clears them.
	 */
	protected final IGroupingEngine<String,Integer,Long> primary;
	protected final IGroupingEngine<String,Integer,Long> secondary;
	
	public HierarchicalStrategyBase(final IGroupingMethod config, final ISerializer<IUnifyRecord> serializer, final OrderByRuntime msr, final IClientGrouper clientStrategy, final ExecutorService es, final IPerformanceSettings ps, final IProcessContext ctx) {
		super(config, serializer, msr, clientStrategy, es, ps, ctx);
		primary = createKeyIndexStore();
		secondary = createKeyIndexStore();
	}
	
	@Override
	public void dispose() throws Exception {
		primary.close();
		secondary.close();
		super.dispose();
	}
	
	@Override
	public void initProgressMonitoring(final IProgressMonitor monitor, final long estimatedTotal) {
		super.initProgressMonitoring(monitor, estimatedTotal);
		ProgressMonitorUtil.initProgressMonitoring(primary, monitor, estimatedTotal);
		ProgressMonitorUtil.initProgressMonitoring(secondary, monitor, estimatedTotal);
	}
	
	@Override
	public void unify() throws Exception {
		final long count = getCount();
		log("process", count);
		
		log("primary", primary.size());
		// The value returned by processPrimary is handed unchanged to processSecondary, so the
		// primary pass has to finish first.
		final long seed = processPrimary();
		
		log("secondary", secondary.size());
		processSecondary(seed);
		
		// write groups to groupStore
		log("read_map");
		readMapcounter.setMax(count);
		recStore.rewind();
		// getGroupId is asked for each record's position, so the store must be read from its
		// rewound start in write order, one read per index.
		for (long idx = 0; idx<count; ++idx) {
			readMapcounter.inc();
			final IUnifyRecord ur = recStore.read();
			final long groupId = getGroupId(idx);
			if (groupId<0L) {
				clientStrategy.singleRecordGroup(ur);
			} else {
				putGroupRecord(String.valueOf(groupId), ur);			
			}
		}
		// The map is cleared only after every record has been assigned, because getGroupId reads
		// from it.
		recStore.reset();
		resetMap();
		readMapcounter.end();
		super.unify();
	}
	
	@Override
	public void reset() throws Exception {
		super.reset();
		primary.reset();
		secondary.reset();
		resetMap();
	}
	
	abstract protected long processPrimary() throws Exception;
	
	abstract protected void processSecondary(long seed) throws Exception;
	
	abstract protected long getGroupId(long idx) throws IOException;
	
	abstract protected void resetMap() throws IOException;
	
	@Override
	protected Collection<IUnifyRecord> expandImpl(final String[] keys, final IIdentExpander expander) throws Exception {
		if (keys[0]!=null) return expander.expand(new String[]{keys[0]}, true);
		final Collection<IUnifyRecord> expanded = expander.expand(keys, false);
		long lastId = -1L;
		boolean uniqId = true;
		final Set<Long> idsWithPrimary = new HashSet<>();
		for (final IUnifyRecord er:expanded) {
			final long cid = er.getCandidateId();
			if (cid!=lastId) {
				if (lastId<0L) lastId = cid;
				else uniqId = false;
			}
			final Long cidL = cid;
			final String[] erks = constructKeys(er.getRecord());
			if (erks[0]!=null && !idsWithPrimary.contains(cidL)) idsWithPrimary.add(cidL);
		}
		final Collection<IUnifyRecord> centers = new ArrayList<>();
		for (final IUnifyRecord er:expanded) {
			final String role = er.getRole();
			if (UnificationRole.isCenter(role) && (uniqId || !idsWithPrimary.contains(er.getCandidateId()))) centers.add(er);
		}
		return centers;
	}
	
}
