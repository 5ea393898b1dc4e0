/*
 * Splits each block of records into matching groups and emits every record with a candidate
 * (whole-block) and a client (per-group) grouping id. addToGroup matches each live record against
 * the centers gathered so far: the first matching center claims it as a slave; otherwise it
 * becomes a new center, or, once maxIteration centers exist, a renegate. finishGroup then places
 * deleted survivors, can move slaves to their nearest center, sorts slaves by group and writes
 * each group through the client. Two MSRFinder instances pick survivor records and decide which
 * ids are kept or released. setClient must precede any record, and finishGroup closes each block.
 */
package com.garnolor.dqc.tasks.identify.grouping.client;

import com.garnolor.dqc.commons.error.IRuntimeErrorReportSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.sorting.Sorter;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.identify.common.IUnifyClient;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatchInfo;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherRuntime;
import com.garnolor.dqc.tasks.identify.override.IMOProcessor;
import com.garnolor.dqc.tasks.identify.override.NopMOProcessor;
import com.garnolor.dqc.unify.common.GroupingInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class IterativeMatcher implements IClientGrouper, IDisposableHandler {
	/**
	 * Only the prototype reports renegates in finishBatch, because every per-thread clone shares
	 * its rngCounter.
	 */
	private final boolean isClone;
	private final String name;
	private final int maxIteration;
	private final ISerializer<IUnifyRecord> serializer;
	private final MatcherRuntime mr;
	private final IMergeSurvivorSelectStrategy msStrat;
	private final IPerformanceSettings ps;
	private final IProcessContext ctx;
	private final IRuntimeErrorReportSupport ers;
	private final boolean recalculateSurvivor;
	private final boolean degradeDeletedSurvivor;
	private final boolean substituteDeletedSurvivor;
	private final MSRFinder candidateMSRF;
	private final MSRFinder clientMSRF;
	/**
	 * Center slots, one per possible group; MatchingGroup objects stay in the array and are reused
	 * across blocks, and groupCount tells how many are live.
	 */
	private final MatchingGroup[] groups;
	private final boolean matchNearest;
	/**
	 * Holds slaves that still await nearest-center matching, and later holds the slaves of the one
	 * group being written.
	 */
	private final IObjectStore<SlaveRecord> slaveCache;
	private final Sorter<SlaveRecord> slaveSorter;
	/**
	 * Records that matched no center after every slot was full; each is written as its own
	 * single-record client.
	 */
	private final IObjectStore<SlaveRecord> renegates;
	private final IObjectStore<SlaveRecord> overridden;
	/**
	 * Deleted records that carry a client survivor id; they are matched only in finishGroup, after
	 * all centers exist.
	 */
	private final IObjectStore<IUnifyRecord> deleted;
	private IUnifyClient client;
	private IMOProcessor moProcessor = NopMOProcessor.INSTANCE;
	private int groupCount = 0;
	private int totalCount = 0;
	/**
	 * Uses atomic counters because the prototype and all its clones update the same instance.
	 */
	private final Counter rngCounter;
	
	public IterativeMatcher(String name, int maxIteration, ISerializer<IUnifyRecord> serializer,
			MatcherRuntime mr, IMergeSurvivorSelectStrategy msStrat, IPerformanceSettings ps,
			IProcessContext ctx) {
		this.isClone = false;
		this.name = name;
		this.maxIteration = maxIteration;
		this.serializer = serializer;
		this.mr = mr;
		this.msStrat = msStrat;
		this.ps = ps;
		this.ctx = ctx;
		this.ers = ctx.getErrorProcessingSupport();
		this.rngCounter = new Counter();
		this.recalculateSurvivor = msStrat.isRecalculateSurvivor();
		this.degradeDeletedSurvivor = msStrat.isDegradeDeletedSurvivor();
		// Substitution is possible only when deleted survivors are also degraded.
		this.substituteDeletedSurvivor = degradeDeletedSurvivor && msStrat.isSubstituteDeletedSurvivor();
		// The callback reads the client field when it runs, not now, so setClient only has to
		// happen before the first release.
		this.candidateMSRF = new MSRFinder(new IReleaseId() {
			@Override
			public void releaseId(long id) throws Exception {
				client.releaseCandidateId(id);
			}
		});
		this.clientMSRF = new MSRFinder(new IReleaseId() {
			@Override
			public void releaseId(long id) throws Exception {
				client.releaseClientId(id);
			}
		});
		// The group array's length is the limit on centers per block; accept turns any further
		// non-matching record into a renegate.
		this.groups = new MatchingGroup[maxIteration];
		this.matchNearest = mr.isMatchNearest();
		ITemporaryFileProvider tfp = ctx.getFileSystem().getTemporaryFileProvider();
		SlaveRecordSerializer srs = new SlaveRecordSerializer();
		this.slaveCache = new ObjectStore<>(1000, srs, tfp);
		this.slaveSorter = Sorter.createSorter(ComparableComparator.INSTANCE,
				srs, ps, tfp);
		this.renegates = new ObjectStore<>(100, srs, tfp);
		this.overridden = new ObjectStore<>(100, srs, tfp);
		this.deleted = new ObjectStore<>(100, serializer, tfp);
		// Registration makes the context call dispose, which closes the stores and their temporary
		// files.
		ctx.addDisposableHandler(this);
	}
	
	/**
	 * Each clone shares configuration and the renegate counter, but gets its own groups,
	 * MSRFinders and stores, so clones never touch each other's per-block state.
	 */
	private IterativeMatcher(IterativeMatcher proto) {
		this.isClone = true;
		this.name = proto.name;
		this.maxIteration = proto.maxIteration;
		this.serializer = proto.serializer;
		this.mr = proto.mr;
		this.msStrat = proto.msStrat;
		this.ps = proto.ps;
		this.ctx = proto.ctx;
		this.ers = proto.ers;
		this.rngCounter = proto.rngCounter;
		this.recalculateSurvivor = proto.recalculateSurvivor;
		this.degradeDeletedSurvivor = proto.degradeDeletedSurvivor;
		this.substituteDeletedSurvivor = proto.substituteDeletedSurvivor;
		this.candidateMSRF = new MSRFinder(new IReleaseId() {
			@Override
			public void releaseId(long id) throws Exception {
				client.releaseCandidateId(id);
			}
		});
		this.clientMSRF = new MSRFinder(new IReleaseId() {
			@Override
			public void releaseId(long id) throws Exception {
				client.releaseClientId(id);
			}
		});
		this.groups = new MatchingGroup[proto.maxIteration];
		this.matchNearest = proto.matchNearest;
		ITemporaryFileProvider tfp = ctx.getFileSystem().getTemporaryFileProvider();
		SlaveRecordSerializer srs = new SlaveRecordSerializer();
		this.slaveCache = new ObjectStore<>(1000, srs, tfp);
		this.slaveSorter = Sorter.createSorter(ComparableComparator.INSTANCE,
				srs, ps, tfp);
		this.renegates = new ObjectStore<>(100, srs, tfp);
		this.overridden = new ObjectStore<>(100, srs, tfp);
		this.deleted = new ObjectStore<>(100, serializer, tfp);
		ctx.addDisposableHandler(this);
	}
	
	@Override
	public IClientGrouper createPerThreadClone() {
		return new IterativeMatcher(this);
	}
	
	@Override
	public void setClient(IUnifyClient client) {
		this.client = client;
	}
	
	@Override
	public void setMOProcessor(IMOProcessor moProcessor) {
		this.moProcessor = moProcessor;
	}
	
	@Override
	public void dispose() throws Exception {
		// release IUnifyRecords
		for (int i = 0; i < groupCount; ++ i) {
			groups[i] = null;
		}
		groupCount = 0;
		// close
		slaveCache.close();
		slaveSorter.close();
		renegates.close();
		overridden.close();
		deleted.close();
	}
	
	@Override
	public void finishBatch() throws Exception {
		// report renegates
		if (!isClone && !rngCounter.empty()) {
			// Arguments are the grouper name, the total count of renegate records and the count of
			// blocks that produced renegates.
			ers.reportError(RuntimeErrorSeverity.INFO, (Throwable) null, "runtime.warn.renegate", name,
					rngCounter.totals.get(), rngCounter.events.get());
		}
		// reset
		reset();
	}
	
	@Override
	public void reset() throws Exception {
		// release IUnifyRecords
		for (int i = 0; i < groupCount; ++ i) {
			groups[i].reset();
		}
		groupCount = 0;
		// reset
		totalCount = 0;
		rngCounter.reset();
		slaveCache.reset();
		slaveSorter.reset();
		renegates.reset();
		overridden.reset();
		deleted.reset();
	}
	
	/**
	 * Shortcut for a block of one record: no matching is needed, and both the candidate and client
	 * ids come straight from the record or are newly allocated.
	 */
	@Override
	public void singleRecordGroup(IUnifyRecord ur) throws Exception {
		if (isDeleted(ur)) {
			// delete single survivor -> release candidate and client id
			if (ur.hasCandidateSurvivalId()) {
				client.releaseCandidateId(ur.getCandidateId());
			}
			if (ur.hasClientSurvivalId()) {
				client.releaseClientId(ur.getClientId());
			}
			return;
		}
		// A deleted lone record has already returned above, so this record always survives as
		// candidate master; an id is allocated if it has none.
		long candidateId = getCandidateSurvId(ur, true);
		ur.setCandidateSurvival(true);
		if (moProcessor.isOverridenRecord(ur.getPk())) {
			// this is a child of manual grouper group -> grouping overriden record
			moProcessor.exportOverridenRecord(ur, candidateId, getClientSurvId(ur, false));
		} else {
			// this is usual a single record match group -> regular grouping client
			outputSingleRecordClient(ur, new GroupingInfoProvider(candidateId, 1), "M");
		}
	}
	
	/**
	 * Live records get an index counting live records in the block; deleted records get none and
	 * never add to the candidate group size.
	 */
	@Override
	public void addToGroup(IUnifyRecord ur) throws Exception {
		// update candidated survivor counters
		if (isDeleted(ur)) {
			// deleted input survivor -> candidate survivor might be needed
			if (ur.hasCandidateSurvivalId()) {
				// A deleted record's candidate id is only recorded, so it can be reused by a later
				// survivor or released when the block ends.
				candidateMSRF.updateDeleted(ur, ur.getCandidateId());
			}
			if (ur.hasClientSurvivalId() && !moProcessor.isOverridenRecord(ur.getPk())) {
				// mark for select matcher runtime
				deleted.write(ur);
			}
		} else {
			// Overridden records still take part in the candidate survivor choice; they only skip
			// center matching.
			int index = totalCount ++;
			candidateMSRF.update(ur, index, ur.hasCandidateSurvivalId(), ur.getCandidateId());
			if (moProcessor.isOverridenRecord(ur.getPk())) {
				// manual grouper group branch
				overridden.write(new SlaveRecord(ur, false, index, -1, null, null));
			} else {
				accept(ur, index, false);
			}
		}
	}
	
	/**
	 * Matches in center creation order, so the first matching center wins; for example, with
	 * centers A and B both matching, the record goes to A unless matchNearest moves it later.
	 */
	private void accept(IUnifyRecord ur, int index, boolean del) throws Exception {
		// find group
		int groupIndex = -1;
		MatchInfo mi = null;
		IRecord rec = ur.getRecord();
		// Deleted records reach accept only from finishGroup, so they never become centers.
		for (int i = 0; i < groupCount; ++ i) {
			mi = mr.match(groups[i].center.getRecord(), rec);
			if (mi != null) {
				groupIndex = i;
				break;
			}
		}
		// analyze
		if (mi != null) {
			BigDecimal mq = mi.getMatchQuality();
			SlaveRecord sr = new SlaveRecord(ur, del, index, groupIndex, mi.getRuleName(), mq);
			// Only records with a quality value can be compared for nearness; the rest go straight
			// to the sorter with their first match.
			if (mq != null && matchNearest) {
				slaveCache.write(sr);
			} else {
				slaveSorter.write(sr);
			}
		} else {
			// A deleted survivor matching no group frees its client id. A live record matching
			// nothing takes the next free slot; when none is left it becomes a renegate with group
			// index 0.
			if (del) {
				client.releaseClientId(ur.getClientId());
			} else if (groupCount < groups.length) {
				MatchingGroup mg = groups[groupCount];
				if (mg == null) {
					mg = groups[groupCount] = new MatchingGroup();
				}
				mg.center = ur;
				mg.centerIndex = index;
				++ groupCount;
			} else {
				// mark for matcher runtime
				renegates.write(new SlaveRecord(ur, false, index,
						0, null, null));
			}
		}
	}
	
	@Override
	public void finishGroup() throws Exception {
		// exclude deleted
		deleted.rewind();
		// Deleted records must be accepted before matchNearest, since they may also land in
		// slaveCache and need the nearest pass.
		IUnifyRecord ur;
		while ((ur = deleted.read()) != null) {
			accept(ur, 0, true);
		}
		deleted.reset();
		// match nearest feature
		if (matchNearest) {
			matchNearest();
		}
		// grouping records
		GroupingInfoProvider candidateGIP = null;
		// Only the first written non-overridden group's center gets role M; later centers get I.
		boolean first = true;
		slaveSorter.rewind();
		SlaveRecord sr = slaveSorter.read();
		// The sorter yields slaves by group index ascending, with deleted ones first within a
		// group, so one forward pass pairs each group with its run of slaves.
		for (int grpIdx = 0; grpIdx < groupCount; ++ grpIdx) {
			MatchingGroup mg = groups[grpIdx];
			// update client MSRF with deleted
			while (sr != null && sr.groupIndex == grpIdx && sr.deleted) {
				clientMSRF.updateDeleted(sr.ur, sr.ur.getClientId());
				sr = slaveSorter.read();
			}
			// update client MSRF with center
			clientMSRF.update(mg.center, mg.centerIndex, mg.center.hasClientSurvivalId(),
					mg.center.getClientId());
			// select overridden group master
			IUnifyRecord moChild = updateMOChild(mg.center, null);
			// update client MSRF and cache slaves
			while (sr != null && sr.groupIndex == grpIdx) {
				// The center was fed first, so it is preferred over slaves that are only equally
				// good, if isBetterSurvival favours the existing best on ties.
				ur = sr.ur;
				clientMSRF.update(ur, sr.index, ur.hasClientSurvivalId(), ur.getClientId());
				slaveCache.write(sr);
				sr = slaveSorter.read();
				// select overridden group master
				moChild = updateMOChild(ur, moChild);
			}
			// prepare output
			slaveCache.rewind();
			// A single provider serves the whole block, so every group, renegate and overridden
			// record shares one candidate id with increasing positions.
			candidateGIP = getCandidateGIP(candidateGIP);
			// output group
			if (moChild == null) {
				// The first record of the group that is an overridden group record turns the whole
				// group over to the override processor.
				outputMatchingGroup(mg, candidateGIP, first);
				first = false;
			} else {
				outputOverriddenMatchingGroup(mg, candidateGIP, moChild);
			}
			// reset
			mg.reset();
			slaveCache.reset();
			// Frees the group's unused client ids before the next group starts its survivor
			// search.
			clientMSRF.release();
		}
		slaveSorter.reset();
		// renegates output
		if (renegates.size() > 0L) {
			// The counter gains one event per block and the number of renegate records as total.
			rngCounter.inc(renegates.size());
			renegates.rewind();
			while ((sr = renegates.read()) != null) {
				ur = sr.ur;
				// set master survivor flag
				setCandidateMsr(ur, sr.index);
				candidateGIP = getCandidateGIP(candidateGIP);
				// export single record client
				outputSingleRecordClient(ur, candidateGIP, "R");
			}
			renegates.reset();
		}
		// overridden output
		overridden.rewind();
		// Overridden records get the shared candidate id, but keep their own client id, or 0 if
		// they have none; no client id is allocated for them.
		while ((sr = overridden.read()) != null) {
			ur = sr.ur;
			// set master survivor flag
			setCandidateMsr(ur, sr.index);
			// set group id
			candidateGIP = getCandidateGIP(candidateGIP);
			// export single record in manual group mode
			moProcessor.exportOverridenRecord(ur, candidateGIP.id, getClientSurvId(ur, false));
		}
		overridden.reset();
		// release unused candidate IDs
		candidateMSRF.release();
		// reset
		groupCount = 0;
		// Resetting here lets the next block start index numbering and center slots from zero.
		totalCount = 0;
	}

	/**
	 * Moves each cached slave to the center giving the smallest match quality, keeping the earlier
	 * group on ties; the result is written to the sorter.
	 */
	private void matchNearest() throws IOException {
		slaveCache.rewind();
		SlaveRecord sr;
		while ((sr = slaveCache.read()) != null) {
			IRecord rec = sr.ur.getRecord();
			// find nearest
			int idxMin = sr.groupIndex;
			int idxMin2 = idxMin;
			BigDecimal mqMin = sr.mq;
			BigDecimal mqMin2 = mqMin;
			String rnMin = sr.ruleName;
			// Only later centers are tried, since accept stopped at the first match and no earlier
			// center matched.
			for (int i = sr.groupIndex + 1; i < groupCount; ++ i) {
				MatchingGroup mg = groups[i];
				MatchInfo mi = mr.match(mg.center.getRecord(), rec);
				if (mi != null) {
					BigDecimal mq = mi.getMatchQuality();
					// A later center with no quality value is skipped; a later center replaces the
					// best only with a strictly smaller value, e.g. from 0.8 at group 0, then 0.5
					// at group 2 wins.
					if (mq != null && mqMin2.compareTo(mq) > 0) {
						if (mqMin != mqMin2 && mqMin.compareTo(mq) <= 0) {
							mqMin2 = mq;
							idxMin2 = i;
						} else {
							mqMin2 = mqMin;
							idxMin2 = idxMin;
							mqMin = mq;
							idxMin = i;
							rnMin = mi.getRuleName();
						}
					}
				}
			}
			// write with index and score
			sr.groupIndex = idxMin;
			// The rule name travels with the chosen center so output reflects the rule that placed
			// the record there.
			sr.ruleName = rnMin;
			sr.mq = mqMin;
			slaveSorter.write(sr);
		}
		slaveCache.reset();
	}
	
	/**
	 * The client id is allocated here if no survivor supplied one; the group size is the slave
	 * count plus the center.
	 */
	private void outputMatchingGroup(MatchingGroup mg, GroupingInfoProvider candidateGIP,
			boolean first) throws Exception {
		// client grouping info
		long clientId = clientMSRF.getId();
		GroupingInfoProvider clientGIP = new GroupingInfoProvider(
				clientId, (int) slaveCache.size() + 1);
		// output center
		outputRecord(mg.center, mg.centerIndex, true, candidateGIP, clientGIP, first ? "M" : "I");
		// output rest
		SlaveRecord sr;
		while ((sr = slaveCache.read()) != null) {
			IUnifyRecord ur = sr.ur;
			ur.setRuleName(sr.ruleName);
			ur.setMatchQuality(sr.mq);
			outputRecord(ur, sr.index, false, candidateGIP, clientGIP, "S");
		}
	}

	/**
	 * Uses the current client id as is, even 0, without allocating, and marks it used so release
	 * keeps it.
	 */
	private void outputOverriddenMatchingGroup(MatchingGroup mg, GroupingInfoProvider candidateGIP,
			IUnifyRecord moChild) throws Exception {
		// current client survivor id
		long clientId = clientMSRF.currentId;
		clientMSRF.currentIdUsed = true;
		// output center
		moProcessor.exportOverridenGroupMaster(moChild, mg.center, candidateGIP.id, clientId);
		// output rest
		SlaveRecord sr;
		while ((sr = slaveCache.read()) != null) {
			IUnifyRecord ur = sr.ur;
			ur.setRuleName(sr.ruleName);
			ur.setMatchQuality(sr.mq);
			moProcessor.exportOverridenGroupRecord(moChild, ur);
		}
	}
	
	private void outputRecord(IUnifyRecord ur, int index, boolean isCenter,
			GroupingInfoProvider candidateGIP,
			GroupingInfoProvider clientGIP, String role) throws Exception {
		// set master survivor flags
		setCandidateMsr(ur, index);
		// Exactly the record whose index the client finder picked is flagged; a finder still at -1
		// flags nobody.
		ur.setClientSurvival(index == clientMSRF.candidateIndex);
		// render
		client.outputRecord(ur, isCenter, candidateGIP.next(), clientGIP.next(), role);
	}
	
	/**
	 * Single-record path for lone records and renegates; a manual group master becomes an
	 * overridden group holding only itself.
	 */
	private void outputSingleRecordClient(IUnifyRecord ur, GroupingInfoProvider candidateGIP,
			String role) throws Exception {
		if (moProcessor.isOverridenGroupRecord(ur.getPk())) {
			// the current record is manual group master, export it as overriden group with single record
			moProcessor.exportOverridenGroupMaster(ur, ur, candidateGIP.id, getClientSurvId(ur, false));
		} else {
			// regular single record client
			// allocate client id if the record has none
			long clientId = getClientSurvId(ur, true);
			// set client MSR
			ur.setClientSurvival(true);
			// render
			client.outputRecord(ur, true, candidateGIP.next(),
					new GroupingInfo(clientId, 1, 0), role);
		}
	}
	
	/**
	 * Keeps the first overridden group record seen; later ones in the same group are ignored.
	 */
	private IUnifyRecord updateMOChild(IUnifyRecord ur, IUnifyRecord moChild) {
		if (moChild == null && moProcessor.isOverridenGroupRecord(ur.getPk())) {
			// select child master record
			return ur;
		}
		// return old child else keep no child
		return moChild;
	}
	
	private void setCandidateMsr(IUnifyRecord ur, int index) throws IOException {
		ur.setCandidateSurvival(index == candidateMSRF.candidateIndex);
	}
	
	/**
	 * Lazy creation means candidateMSRF.getId, and any id allocation, happens only if the block
	 * outputs something here.
	 */
	private GroupingInfoProvider getCandidateGIP(GroupingInfoProvider current) {
		if (current == null) {
			// init candidate grouping info provider on demand
			current = new GroupingInfoProvider(candidateMSRF.getId(), totalCount);
		}
		return current;
	}
	
	/**
	 * An id of 0 means none; passing alloc false returns 0 rather than drawing a new id.
	 */
	private long getCandidateSurvId(IUnifyRecord ur, boolean alloc) {
		if (ur.hasCandidateSurvivalId()) {
			return ur.getCandidateId();
		}
		return alloc ? nextId() : 0L;
	}
	
	private long getClientSurvId(IUnifyRecord ur, boolean alloc) {
		if (ur.hasClientSurvivalId()) {
			return ur.getClientId();
		}
		return alloc ? nextId() : 0L;
	}
	
	private long nextId() {
		return client.nextId();
	}
	
	/**
	 * Incremental status 5 is the only value treated as a deleted record.
	 */
	private static boolean isDeleted(IUnifyRecord ur) {
		return ur.getIncrStat() == 5;
	}
	
	private static boolean isNull(long id) {
		return id == 0L;
	}
	
	/**
	 * Each next call returns the same id and count with positions 0, 1, 2 in call order, so output
	 * order defines positions.
	 */
	private static class GroupingInfoProvider {
		private final long id;
		private final int count;
		private int index = 0;
		
		private GroupingInfoProvider(long id, int count) {
			this.id = id;
			this.count = count;
		}
		
		private GroupingInfo next() {
			return new GroupingInfo(id, count, index ++);
		}
	}
	
	/**
	 * centerIndex is left as is after reset; only a non-null center marks a live slot.
	 */
	private static class MatchingGroup {
		private IUnifyRecord center = null;
		private int centerIndex;

		private void reset() {
			center = null;
		}
		
		@Override
		public String toString() {
			return centerIndex + ":" + center;
		}
	}
	
	/**
	 * groupIndex, ruleName and mq are mutable because matchNearest reassigns them before sorting.
	 */
	private static class SlaveRecord implements Comparable<SlaveRecord> {
		private final IUnifyRecord ur;
		private final boolean deleted;
		private final int index;
		private int groupIndex;
		private String ruleName;
		private BigDecimal mq;
		
		private SlaveRecord(IUnifyRecord ur, boolean deleted,
				int index, int groupIndex, String ruleName, BigDecimal mq) {
			this.ur = ur;
			this.deleted = deleted;
			this.index = index;
			this.groupIndex = groupIndex;
			this.ruleName = ruleName;
			this.mq = mq;
		}

		@Override
		public int compareTo(SlaveRecord o) {
			int c = groupIndex - o.groupIndex;
			if (c != 0) {
				return c;
			}
			// Deleted records sort before live ones in the same group, which the deleted loop in
			// finishGroup relies on.
			return deleted == o.deleted ? 0 : (deleted ? -1 : 1);
		}
		
		@Override
		public String toString() {
			return index + "." + groupIndex + " " + ur.toString();
		}
	}
	
	/**
	 * Field order in deserialize must mirror serialize exactly; the record itself is written with
	 * the outer record serializer.
	 */
	private class SlaveRecordSerializer implements ISerializer<SlaveRecord> {
		@Override
		public void serialize(SlaveRecord object, OutputStream output) throws IOException {
			serializer.serialize(object.ur, output);
			Serialize.serializeInt(object.deleted ? 1 : 0, output);
			Serialize.serializeInt(object.index, output);
			Serialize.serializeInt(object.groupIndex, output);
			Serialize.serializePrefixString(object.ruleName, output);
			Serialize.serializeBigDecimal(object.mq, output);
		}

		@Override
		public SlaveRecord deserialize(InputStream input) throws IOException {
			IUnifyRecord ur = serializer.deserialize(input);
			int del = Serialize.deserializeInt(input);
			int index = Serialize.deserializeInt(input);
			int groupIndex = Serialize.deserializeInt(input);
			String ruleName = Serialize.deserializePrefixString(input);
			BigDecimal mq = Serialize.deserializeBigDecimal(input);
			return new SlaveRecord(ur, del == 1, index, groupIndex, ruleName, mq);
		}
	}
	
	/**
	 * Tracks, for one candidate or client group, the id to keep, the record flagged as master
	 * survivor, and which ids must be released when the group ends.
	 */
	private class MSRFinder {
		private final IReleaseId releaseId;
		private long candidateIndex;
		private IUnifyRecord candidateRecord;
		/**
		 * True once a record with its own survival id became best; with recalculation off it pins
		 * the flagged record.
		 */
		private boolean haveRegularMSR;
		/**
		 * Stays true until the first regular survivor is seen, which then discards any deleted
		 * best when degrading is on.
		 */
		private boolean deletedOnlyMSR;
		private long currentId;
		private IUnifyRecord bestMSRecord;
		private boolean currentIdUsed;
		/**
		 * Deleted survivors' ids are never released during update; release frees them at the end
		 * unless one became currentId.
		 */
		private final Set<Long> deletedMSRIds;

		private MSRFinder(IReleaseId releaseId) {
			this.deletedMSRIds = new HashSet<>();
			this.releaseId = releaseId;
			resetVars();
		}

		private void resetVars() {
			candidateIndex = -1L;
			candidateRecord = null;
			haveRegularMSR = false;
			deletedOnlyMSR = true;
			currentId = 0L;
			bestMSRecord = null;
			currentIdUsed = false;
			deletedMSRIds.clear();
		}

		/**
		 * A deleted survivor can become the best, so its id can be carried over to the group.
		 */
		private void updateDeleted(IUnifyRecord ur, long id) throws Exception {
			// certainly a survivor - deleted record
			deletedMSRIds.add(id);
			if (msStrat.isBetterSurvival(ur, bestMSRecord)) {
				// either best deleted or regular survivor
				currentId = id;
				bestMSRecord = ur;
			}
		}

		/**
		 * Record ids enter the competition only when the record has its own survival id, or when
		 * substitution is on and its id belongs to a deleted survivor.
		 */
		private void update(IUnifyRecord ur, long index, boolean surv, long id) throws Exception {
			// record which can be yet flagged as survivor from previous grouping scheme
			boolean bestRegularMSR = false;
			// always true surv variable for valid grouping scheme
			if (surv || (substituteDeletedSurvivor && deletedMSRIds.contains(id))) {
				// degraded/substituted survivor - probably not from this grouping scheme
				if (deletedOnlyMSR && degradeDeletedSurvivor) {
					// first regular survivor, next records disregard deleted survivors
					currentId = 0L;
					// The dropped deleted id stays in deletedMSRIds and is freed by release, so it
					// is not released here.
					bestMSRecord = null;
					deletedOnlyMSR = false;
				}
				// The losing id is released at once, apart from 0 and deleted survivor ids, which
				// releaseId skips.
				if (msStrat.isBetterSurvival(ur, bestMSRecord)) {
					// release worse ID
					releaseId(currentId);
					currentId = id;
					bestMSRecord = ur;
					// survivor not degraded (may be only substituted) and MSR to be recalculated
					if (surv) {
						bestRegularMSR = true;
						haveRegularMSR = true;
					}
				} else {
					// worse survivor - yet regular or deleted one
					releaseId(id);
				}
			}
			// Without recalculation, the flag follows the winning regular survivor; otherwise any
			// updated record can win by strategy, regardless of its id.
			if (!recalculateSurvivor && haveRegularMSR) {
				// if survivor is valid and should not be recalculated then all
				// regular survivors are OK (whichever survivor ID if degradeDeletedSurvivor)
				if (bestRegularMSR) {
					candidateIndex = index;
					candidateRecord = ur;
				}
			} else {
				// otherwise any (even deleted) record better survivor is considered
				if (msStrat.isBetterSurvival(ur, candidateRecord)) {
					candidateIndex = index;
					candidateRecord = ur;
				}
			}
		}
		
		/**
		 * Guards against releasing no id or an id still reserved as a deleted survivor's.
		 */
		private void releaseId(long id) throws Exception {
			if (!isNull(id) && !deletedMSRIds.contains(id)) {
				releaseId.releaseId(id);
			}
		}
		
		/**
		 * Marking the id used keeps release from freeing an id already handed to output.
		 */
		private long getId() {
			if (isNull(currentId)) {
				currentId = nextId();
			}
			currentIdUsed = true;
			return currentId;
		}
		
		/**
		 * Called once per group or block; afterwards the finder is blank, ready for the next.
		 */
		private void release() throws Exception {
			if (!currentIdUsed && !isNull(currentId)) {
				// release unused 
				releaseId.releaseId(currentId);
			}
			for (long id : deletedMSRIds) {
				if (id != currentId) {
					releaseId.releaseId(id);
				}
			}
			resetVars();
		}
		
	}
	
	private static class Counter {
		private final AtomicLong events;
		private final AtomicLong totals;
		
		private Counter() {
			this.events = new AtomicLong();
			this.totals = new AtomicLong();
		}
		
		private void inc(long count) {
			events.incrementAndGet();
			totals.addAndGet(count);
		}
		
		private void reset() {
			events.set(0L);
			totals.set(0L);
		}
		
		private boolean empty() {
			// Adding zero is only an atomic read of the event count.
			return events.getAndAdd(0L) == 0L;
		}
	}
	
	/**
	 * Routes a freed id back to the client's candidate or client id pool, depending on which
	 * finder owns the callback.
	 */
	private static interface IReleaseId {
		void releaseId(long id) throws Exception;
	}
	
}
