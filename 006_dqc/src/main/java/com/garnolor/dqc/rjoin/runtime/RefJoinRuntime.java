package com.garnolor.dqc.rjoin.runtime;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.HeapRingBuffer;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.GlobalSequence;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.rjoin.RefJoin;
import com.garnolor.dqc.rjoin.RefMatchRule;
import com.garnolor.dqc.rjoin.RefOutputColumn;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatchingMeasures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Runtime of the description {@link RefJoin}.
 */
public class RefJoinRuntime {
	/** Constant for matcher output. **/
	private static final Integer ZERO = Integer.valueOf(0);
	/** Result field - PK id of the reference. */
	private static final int RESF_PK = 0;
	/** Result field - Name of matching rule (if empty, than match is not valid). */
	private static final int RESF_RN = 1;
	/** Result field - Matched Count (how many reference records are matched). */
	private static final int RESF_MC = 2;
	/** Result field - Record Order (index of reference record from all matched ones). */
	private static final int RESF_RO = 3;
	/** Result field - Record descriptor (if this record is from one group). */
	private static final int RESF_RD = 4;	
	/** Result index. */
	private static final int RES_IDX = 3;	
	
	/** Reference query format. */
	public static final IRecordFormat MQRFMT = createQueryFormat();	
	/** Result record format. */
	public static final IRecordFormat RESFMT = createResultFormat();
	
	
	/**
	 * Each result row is assembled from the array {input, reference, measures, result}; RES_IDX
	 * (3) is the position of the result record in it.
	 */
	private final IRecordFormat outFmt;
	private final IMatchingMeasures matchingMeasures;
	private final MatchRuleRtm[] matchRules;
	private final Comparator<IRecord[]> recsComparator;
	private final ColumnAssignRuntime.IInstanceCreator[] outExprMatchCr;
	private final ColumnAssignRuntime[] outExprNoMatch;
	private final GlobalSequence sequence;
	private final IRecord emptyRefRecord;
	private final int maxMatched;
	private final boolean outputUnmatched;
	
	/**
	 * Create the runtime instances.
	 * 
	 * @param cfg the configuration definition
	 * @param refFmt reference format
	 * @param outFmt output format
	 * @param pc process context
	 */
	public RefJoinRuntime(final RefJoin cfg, final IRecordFormat refFmt, final IRecordFormat outFmt, final IProcessContext pc) {		
		this.outFmt = outFmt;
		this.matchingMeasures = cfg._getMM().createRuntime(pc);
		RefMatchRule[] mrs = cfg.getMatchingRules();
		this.matchRules = new MatchRuleRtm[mrs.length];
		for (int i = 0;i<mrs.length;i++) {
			this.matchRules[i] = new MatchRuleRtm(ExpressionWrapper.safeCompile(mrs[i].getExpression(), Literal.TRUE).createInstance(pc), mrs[i].getName()); 
		}
		OrderBy[] obs = cfg.getSelectionRules();
		if (obs==null || obs.length==0) {
			this.recsComparator = null;
		} else {
			this.recsComparator = new OrderByRuntime(obs, null, pc).getExpressionComparator();
		}
		// One sequence per runtime supplies the group id used in record descriptors, so every
		// emitted group (matched or unmatched) gets a distinct number.
		this.sequence = GlobalSequence.getInstance(this, pc, 0L);
		RefOutputColumn[] ocs = cfg.getOutputColumns();
		this.outExprMatchCr = new ColumnAssignRuntime.IInstanceCreator[ocs.length];
		this.outExprNoMatch = new ColumnAssignRuntime[ocs.length];
		for (int i = 0;i<ocs.length;i++) {
			RefOutputColumn oc = ocs[i];
			this.outExprMatchCr[i] = ColumnAssignRuntime.getCreator(oc.getExpression(), oc.getName(), outFmt, pc);
			if (oc.getNoMatchExpression()!=null) {
				this.outExprNoMatch[i] = new ColumnAssignRuntime(oc.getNoMatchExpression(), oc.getName(), outFmt, pc);
			}
		}
		// Shared empty reference record used in place of a reference for unmatched inputs; it is
		// only read, never filled.
		this.emptyRefRecord = refFmt.createNewRecord();
		Integer max = cfg.getMaximumMatched();
		// A cap on matched records is only applied when selection rules exist, since the limited
		// store needs an ordering to decide which candidates to keep; without a comparator every
		// match is kept.
		if (max != null && max > 0 && recsComparator!=null) {
			this.maxMatched = max;
		} else {
			this.maxMatched = 0;
		}
		this.outputUnmatched = cfg.isOutputUnmatched();
	}

	/**
	 * Create the output store - to separate this part from output itself.
	 * @return the newly created store 
	 */
	public Instance createInstance() {
		// Aggregation is tracked once per instance so the reset/accumulate/compute passes are
		// skipped entirely when no column aggregates.
		boolean ua = false;
		ColumnAssignRuntime[] cars = new ColumnAssignRuntime[this.outExprMatchCr.length];
		for (int i = 0;i<cars.length;i++) {
			cars[i] = this.outExprMatchCr[i].create();
			if (!ua && cars[i].isAggregating()) ua = true;
		}
		return new Instance(cars, ua);
	}

	/**
	 * Instance with its own output column runtimes.
	 *
	 */
	public class Instance {
		private final ColumnAssignRuntime[] outExprMatch;
		private final boolean usedAggregated;
		
		/**
		 * Creation of the output store for one instance.
		 * @param outExprMatch match creators
		 * @param usedAggregated true, if there are used an aggregate column
		 */
		private Instance(final ColumnAssignRuntime[] outExprMatch, final boolean usedAggregated) {
			this.outExprMatch = outExprMatch;
			this.usedAggregated = usedAggregated;
		}
		
		
		/**
		 * Process the input records and found output records.
		 * @param inRecords the match data for input records found in reference
		 * @param refRecords reference records found as a match candidates
		 * @param usedKeys set of keys to be really used for reference search
		 * @param out receiver of data
		 * @throws Exception if there is a problem
		 */
		public void processMatch(final MatchRecord[] inRecords, final RefRecord[] refRecords, final Set<String> usedKeys, final IRecordReceiver out) throws Exception {
			//join at search level
			Map<String, Collection<RefRecord>> refMap = new HashMap<>();
			// Reference records are indexed only under keys the finder reported as actually used,
			// so a reference found through one input's key does not leak into another input
			// sharing the chunk.
			for (RefRecord rr : refRecords) {
				for (String key : rr.getKeys()) {
					if (usedKeys.contains(key)) {
						Collection<RefRecord> rrc = refMap.get(key);
						if (rrc==null) {
							refMap.put(key, rrc = new ArrayList<>());
						}
						rrc.add(rr);
					}
				}
			}
			
			RecordDescriptorFormatter rdf = new RecordDescriptorFormatter();
			// A set is used because one reference record can be reached through several keys of
			// the same input; duplicates would otherwise be matched and counted twice.
			Set<RefRecord> rrs = new HashSet<>();
			IMatchedStore matchedStore = createStore();
			for (MatchRecord mr : inRecords) {
				rrs.clear();
				// The store and candidate set are reused across inputs, so both must be cleared
				// before each input record.
				matchedStore.reset();
				for (StorageKey rsk : mr.getKeys()) {
					Collection<RefRecord> rrc = refMap.get(rsk.getValue());
					if (rrc!=null) rrs.addAll(rrc);
				}
				IRecord inRec = mr.getRecord();
				// The count is the number of distinct candidates before rule filtering, not the
				// number finally output.
				int cnt = rrs.size();
				for (RefRecord rr : rrs) {
					processMatch(inRec, rr, cnt, matchedStore);
				}
				outputMatched(inRec, matchedStore.toArray(), rdf, out);	
			}
		}
		
		/**
		 * Process the input record and found output records.
		 * @param inRecord the match data for input record
		 * @param refRecords reference records found as a match
		 * @param out receiver of data
		 * @throws Exception if there is a problem
		 */
		public void processMatch(final MatchRecord inRecord, final RefRecord[] refRecords, final IRecordReceiver out) throws Exception {
			//object which will separate one record form set
			RecordDescriptorFormatter rdf = new RecordDescriptorFormatter();			
			IRecord inRec = inRecord.getRecord();
			IMatchedStore matchedStore = createStore();
			//ok, let's process it
			for (RefRecord rr : refRecords) {
				processMatch(inRec, rr, refRecords.length, matchedStore);
			}
			outputMatched(inRec, matchedStore.toArray(), rdf, out);	
		}
		
		/**
		 * Output matched records.
		 * @param inRec input record
		 * @param matchedRecs matched records as recs[][]
		 * @param rdf instance od descriptor formatter
		 * @param out the output receiver of data
		 * @throws Exception if exception
		 */
		private void outputMatched(final IRecord inRec, final IRecord[][] matchedRecs, final RecordDescriptorFormatter rdf, final IRecordReceiver out) throws Exception {
			//to output
			if (matchedRecs.length == 0) { //nothing matched at all
				if (outputUnmatched) {
					// An unmatched input still gets its own descriptor group, count 0 and order 0;
					// the primary key and rule name stay unset.
					IRecord resRec = RESFMT.createNewRecord();
					//there is one record to process
					resRec.internalSet(RESF_RD, rdf.getSingleDescriptor(String.valueOf(sequence.next())));
					//count of matched records (0 by definition)
					resRec.internalSet(RESF_MC, ZERO);
					//order of record inside the group (0 by definition)
					resRec.internalSet(RESF_RO, ZERO);
					//ok, and output it (must be completed in another way)
					IRecord[] recs = new IRecord[] {inRec, emptyRefRecord, matchingMeasures.createMeasuresRecord(inRec, emptyRefRecord), resRec};
					IRecord rec = outFmt.createNewRecord(inRec);
					//aggregated variables reset before next used
					if (usedAggregated) {
						for (ColumnAssignRuntime oc : this.outExprMatch) {
							oc.reset();
						}
						for (ColumnAssignRuntime oc : this.outExprMatch) {
							oc.compute();
						}
					}
					for (int i = 0;i<this.outExprMatch.length;i++) {
						// A no-match expression, when configured, overrides the normal column
						// expression only for unmatched rows.
						if (outExprNoMatch[i]!=null) {
							outExprNoMatch[i].execute(rec, recs);
						} else {
							this.outExprMatch[i].execute(rec, recs);
						}
					}
					out.submitRecord(rec);		
				}
			} else {
				//more matched...
				rdf.newGroup(String.valueOf(sequence.next()), matchedRecs.length);
				Integer mcVal = Integer.valueOf(matchedRecs.length);
				for (int i = 0;i<matchedRecs.length;i++) {
					IRecord[] recs = matchedRecs[i];
					IRecord resRec = recs[RES_IDX];
					resRec.internalSet(RESF_RD, rdf.getDescriptor());
					//count
					resRec.internalSet(RESF_MC, mcVal);
					//order
					resRec.internalSet(RESF_RO, Integer.valueOf(i+1));
				}
				//all matched records are set, so let's first reset all output variables
				if (usedAggregated) {
					// reset
					for (ColumnAssignRuntime oc : outExprMatch) {
						oc.reset();
					}
					//accumulate all records
					for (IRecord[] recs : matchedRecs) {
						for (ColumnAssignRuntime oc : outExprMatch) {
							oc.accumulate(recs);
						}
					}
					//compute values according accumulates data
					for (ColumnAssignRuntime oc : outExprMatch) {
						oc.compute();
					}
				}
				//final output
				for (IRecord[] recs : matchedRecs) {
					IRecord rec = outFmt.createNewRecord(inRec);
					for (ColumnAssignRuntime oc : outExprMatch) {
						oc.execute(rec, recs);
					}
					out.submitRecord(rec);
				}
			}			
		}

		/**
		 * Add the matched record into the output, which is cached after that.
		 * @param inRecord the input record
		 * @param refRecord the reference record
		 * @param count count of records from reference
		 * @param matchedStore storage for matched data
		 */
		private void processMatch(final IRecord inRecord, final RefRecord refRecord, final int count, final IMatchedStore matchedStore) {
			IRecord refRec = refRecord.getRecord();
			//result record
			IRecord resRec = RESFMT.createNewRecord();
			//PK
			resRec.internalSet(RESF_PK, refRecord.getPk());
			//count matched
			resRec.internalSet(RESF_MC, count);
			//order and descriptor are not set at all
			IRecord[] recs = new IRecord[] {inRecord, refRec, RefJoinRuntime.this.matchingMeasures.createMeasuresRecord(inRecord, refRec), resRec};
			//first matching rule which is OK
			if (matchRules.length != 0) {
				for (MatchRuleRtm mr : matchRules) {
					if (Boolean.TRUE.equals(mr.exp.evaluate(recs))) {
						//OK, rule name
						recs[RES_IDX].internalSet(RESF_RN, mr.name);
						matchedStore.put(recs);
						break;
					}
				}
			} else {
				matchedStore.put(recs);
			}
		}
		
		/**
		 * Creates the store of matched records - according filter if needed.
		 * @return the created store
		 */
		private IMatchedStore createStore() {
			// A new store is created per call, so instances never share buffered matches.
			if (maxMatched <= 0) return new MatchedStoreAll();
			return new MatchedStoreLtd();
		}
	}
	
	/**
	 * Creates the result record format.
	 * 
	 * @return the created format
	 */
	private static IRecordFormat createResultFormat() {
		StandardRecordFormat srf = new StandardRecordFormat();
		srf.addColumn(RESF_PK, new ColumnInfo(DataTypeEnum.STRING, "pk", AccessMode.RW));
		srf.addColumn(RESF_RN, new ColumnInfo(DataTypeEnum.STRING, "ruleName", AccessMode.RW));
		srf.addColumn(RESF_MC, new ColumnInfo(DataTypeEnum.INTEGER, "count", AccessMode.RW));
		srf.addColumn(RESF_RO, new ColumnInfo(DataTypeEnum.INTEGER, "order", AccessMode.RW));
		srf.addColumn(RESF_RD, new ColumnInfo(DataTypeEnum.STRING, "recordDescriptor", AccessMode.RW));
		srf.lock();
		return srf;
	}
	
	/**
	 * Creates the match query record format.
	 * 
	 * @return the created format
	 */	
	private static IRecordFormat createQueryFormat() {
		// The query format shares the first three column positions with the result format but has
		// no order or descriptor column.
		StandardRecordFormat srf = new StandardRecordFormat();
		srf.addColumn(RESF_PK, new ColumnInfo(DataTypeEnum.STRING, "pk", AccessMode.RW));
		srf.addColumn(RESF_RN, new ColumnInfo(DataTypeEnum.STRING, "ruleName", AccessMode.RW));
		srf.addColumn(RESF_MC, new ColumnInfo(DataTypeEnum.INTEGER, "count", AccessMode.RW));
		srf.lock();
		return srf;
	}
	
	private static class MatchRuleRtm {
		private final IExpression.IExpressionInstance exp;
		private final String name;
		
		private MatchRuleRtm(final IExpression.IExpressionInstance exp, final String name) {
			this.exp = exp;
			this.name = name;
		}
	}

	private interface IMatchedStore {
		void put(IRecord[] recs);
		IRecord[][] toArray();
		void reset();
	}
	
	private class MatchedStoreAll implements IMatchedStore {
		/**
		 * Collects all accepted matches; toArray sorts them by selection rules when present and
		 * empties the store.
		 */
		private final Collection<IRecord[]> data = new ArrayList<IRecord[]>(1000);
		
		@Override
		public void put(IRecord[] recs) {
			data.add(recs);
		}
		
		@Override
		public IRecord[][] toArray() {
			IRecord[][] out = data.toArray(new IRecord[data.size()][]);
			if (recsComparator!=null) {
				Arrays.sort(out, recsComparator);
			}
			data.clear();
			return out;
		}
		
		@Override
		public void reset() {
			data.clear();
		}
	}
	
	/**
	 * Keeps at most maxMatched entries chosen by the comparator; only built when maxMatched is
	 * positive and a comparator exists.
	 */
	private class MatchedStoreLtd implements IMatchedStore {
		private final HeapRingBuffer<IRecord[]> data;
		
		private MatchedStoreLtd() {
			data = new HeapRingBuffer<IRecord[]>(maxMatched, recsComparator);
		}
		
		@Override
		public void put(IRecord[] recs) {
			data.put(recs);
		}
		
		@Override
		public IRecord[][] toArray() {
			IRecord[][] out = data.toArray(new IRecord[data.size()][]);
			data.reset();
			return out;
		}
		
		@Override
		public void reset() {
			data.reset();
		}
	}
}
