/*
 * Computes a rate for an address pack from the configured rating runtimes. calculateRate builds
 * rating records, binding them into a rating pack in the order of ratingBindings. It turns each
 * proposal explanation into an aggregation-format pack merged with that rating pack and the
 * original, then fills the sources the runtimes need. Runtimes are tried in array order: each
 * accumulates all proposals, and the first whose matches is true supplies the rate. The rate and
 * the runtimes' state are instance state, cleared by reset at the start of each calculation.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.addresses.dictionary.AddressPack;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.AggregRatingDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.RatingDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.ScoringDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.Source;
import com.garnolor.dqc.tasks.addresses.dictionary.runtimes.RecordPackMerger;

import java.util.Collection;

public class RaterEngine {

	public static final String RESULT = "result";
	
	private final RatingRuntime[] rr;
	private final RatingDotSourceProvider ratingDsp;
	private final AggregRatingDotSourceProvider aggregratingDsp;
	private Integer rate;
	
	private final RecordPackFormat aggPackFormat;
	private final RecordPackFormat ratingPackFormat;
	private final RecordPack.RecordBinding[] ratingBindings;
	private boolean[] necessarySourcesForAggregation;
	private final RecordPackMerger merger;

	public RaterEngine(ScoringRuntime[] sr,RatingRuntime[] rr,ScoringDotSourceProvider scoringDsp,RatingDotSourceProvider ratingDsp,AggregRatingDotSourceProvider aggregratingDsp) {
			this.rr = rr;
			this.ratingDsp = ratingDsp;
			this.aggregratingDsp = aggregratingDsp;
			aggPackFormat = new RecordPackFormat(aggregratingDsp.getAddressSources());
			ratingPackFormat = new RecordPackFormat(ratingDsp.getAddressSources());
			ratingBindings = createBindings(ratingDsp.getAddressSources(),ratingPackFormat);
			necessarySourcesForAggregation = calculateNecessarySourcesForAggregation(rr);
			merger = new RecordPackMerger(aggregratingDsp,ratingDsp,scoringDsp);
			reset();
	}

	
	/**
	 * Builds one binding per source in the same order as the sources, so binding i later receives
	 * record i from getRatingRecords.
	 */
	private RecordPack.RecordBinding[] createBindings(Source[] addressSources,
			RecordPackFormat fmt) {
		RecordPack.RecordBinding[] binds = new RecordPack.RecordBinding[addressSources.length];
		for (int i=0;i<addressSources.length;i++) {
			String name = addressSources[i].getName();
			RecordPack.RecordBinding b = fmt.createRecordBinding(name);
			binds[i] = b;
		}
		return binds;
	}


	/**
	 * Takes the union of every runtime's necessary-source flags. Each runtime's array must have
	 * one flag per aggregation source, or the assertion fails.
	 */
	private boolean[] calculateNecessarySourcesForAggregation(RatingRuntime[] rr){
		boolean[] necessary = new boolean[aggregratingDsp.getAddressSources().length];
		for (int i=0;i<rr.length;i++) {
			boolean[] rrn = rr[i].getNecessarySources();
			AssertUtil.assertTrue(rrn.length==necessary.length, "CODE: mismatched pack formats");
			for (int j=0;j<rrn.length;j++) {
				necessary[j] |= rrn[j];
			}
		}
		return necessary;
	}


	public void reset(){
		rate = null;
		for (int i=0;i<rr.length;i++) {
			rr[i].reset();
		}
	}
	
	/**
	 * Returns null when no runtime matches or none exist. Runtimes after the matching one are
	 * never fed proposals for this pack.
	 */
	public Integer calculateRate(AddressPack ap){
		reset();
		IRecord[] records = getRatingRecords(ap);
		RecordPack ratingExplPack = createRatingExplPack(records,ap.getInRecord());
		Collection<ExplanationRecordPack> props = ap.getProposalExplanations();
		ExplanationRecordPack[] packs = new ExplanationRecordPack[props.size()];
		int i=0;
		for (ExplanationRecordPack prop:props) {
			// Each proposal is rebuilt in the aggregation format, keeping its explanation and the
			// pack's input record.
			packs[i] = new ExplanationRecordPack(aggPackFormat,prop.getExpl(),ap.getInRecord());
			merger.merge(packs[i], ratingExplPack,prop);
			// Called after the merge, so only records still required by some runtime's expressions
			// need to be created.
			packs[i].ensureRecords(necessarySourcesForAggregation,packs[i].getExpl());
			i++;
		}
		for (i=0;i<rr.length;i++) {
			for (int j=0;j<packs.length;j++) {
				rr[i].accumulateProposal(packs[j]);
			}
			// The runtime finishes accumulating before matches and getRate are evaluated on the
			// rating records.
			rr[i].finishAccumulate();
			if (rr[i].matches(records)) {
				rate = rr[i].getRate(records);
				break;
			}
		}
		return rate;
	}
	
	private RecordPack createRatingExplPack(IRecord[] records, IRecord inRecord) {
		RecordPack pack = new RecordPack(ratingPackFormat,inRecord);
		for (int i=0;i<ratingBindings.length;i++) {
			ratingBindings[i].setRecord(pack,records[i]);
		}
		return pack;
	}


	/**
	 * The source named "in" reuses the pack's input record; every other source gets a new record
	 * filled from the address pack.
	 */
	private IRecord[] getRatingRecords(AddressPack ap){
		IRecord inRecord = ap.getInRecord();
		Source[] ss = ratingDsp.getAddressSources();
		IRecord[] recs = new IRecord[ss.length];
		for (int i=0;i<ss.length;i++) {
			if (ss[i].getName().equals("in")) {
				recs[i] = inRecord;
				continue;
			} else {
				recs[i] = getRec(ss[i], ap);
			}
		}
		return recs;
	}

	
	private IRecord getRec(Source ss, AddressPack ap) {
		IRecordFormat rf = ss.getFmt();
		IRecord r = rf.createNewRecord();
		ss.setValue(r, ap);
		return r;
	}


	/**
	 * Returns the last computed rate, which is null after reset or when nothing matched.
	 */
	public Integer getRate(){
		return rate;
	}
	
}
