/*
 * Determines the maximal number of proposals for an address pack from an ordered list of
 * ProposalCount rules. Each call builds one rating record array: the input record first, then a
 * fresh record per remaining rating source, filled from the address pack. That array is wrapped in
 * a rating pack. For each proposal explanation, a pack in the aggregating format is built:
 * RecordPackMerger copies in the proposal's records and then the rating records, and the pack is
 * topped up with the sources the rules need. Each rule aggregates over all proposal packs and is
 * then evaluated against the rating records; the first rule whose condition is true supplies the
 * count, otherwise the result is -1.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.runtimes;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.expressions.internal.elements.aggregate.GeneralNotAggregatingRoot;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.DqcAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.addresses.dictionary.AddressPack;
import com.garnolor.dqc.tasks.addresses.dictionary.ProposalCount;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.AggregRatingDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.RatingDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.ScoringDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.Source;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.EvaluationUtil;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.ExplanationRecordPack;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RecordPack;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RecordPack.RecordBinding;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RecordPackFormat;

import java.util.Collection;

/**
 * Runtime computing the maximal number of proposals.
 * 
 */
public class ProposalCountRuntime {

	// aggregation utils
	private final ProposalCountInstance[] instances;
	/**
	 * Targets the aggregating format, with rating sources as the single pack and scoring sources
	 * as the multi pack. Multi is copied first, so a source name present in both ends up holding
	 * the rating record.
	 */
	private final RecordPackMerger merger;

	// aggreg rating util
	private final RatingDotSourceProvider ratingDsp;
	private final RecordPackFormat ratingPackFormat;
	/**
	 * Entry i belongs to rating source i, the same order getRatingRecords uses, so
	 * createRatingExplPack can pair them by index.
	 */
	private final RecordPack.RecordBinding[] ratingBindings;
	private final RecordPackFormat aggPackFormat;

	/**
	 * The union, over all rules, of the sources referenced by their condition and limit; only
	 * these are filled in each proposal pack.
	 */
	private boolean[] necessarySourcesForAggregation;

	public ProposalCountRuntime(ProposalCount[] counts, AggregRatingDotSourceProvider aggregDsp, RatingDotSourceProvider ratingDsp, ScoringDotSourceProvider scoringDsp,
			IProcessContext ctx) {

		// rating
		this.ratingDsp = ratingDsp;
		ratingPackFormat = new RecordPackFormat(ratingDsp.getAddressSources());
		ratingBindings = createBindings(ratingDsp.getAddressSources(), ratingPackFormat);

		// aggreg-rating
		aggPackFormat = new RecordPackFormat(aggregDsp.getAddressSources());
		instances = new ProposalCountInstance[counts.length];
		necessarySourcesForAggregation = new boolean[aggregDsp.getAddressSources().length];
		for (int i = 0; i < counts.length; i++) {
			// Compiled here only to find the referenced sources; the instance compiles the same
			// expressions again with fallbacks.
			IExpression whenExpr = counts[i].getWhen().compile();
			IExpression countsExpr = counts[i].getLimit().compile();

			instances[i] = new ProposalCountInstance(counts[i], ctx, aggPackFormat);
			// ORs this rule's needs into the shared bitmap; for example, [T,F,F] combined with
			// [F,F,T] gives [T,F,T].
			addNecessarySource(necessarySourcesForAggregation, new IExpression[] { whenExpr, countsExpr });
		}

		// lets create rec merger;
		merger = new RecordPackMerger(aggregDsp, ratingDsp, scoringDsp);
	}

	private RecordBinding[] createBindings(Source[] addressSources, RecordPackFormat fmt) {
		RecordBinding[] binds = new RecordBinding[addressSources.length];
		for (int i = 0; i < addressSources.length; i++) {
			String name = addressSources[i].getName();
			RecordBinding b = fmt.createRecordBinding(name);
			binds[i] = b;
		}

		return binds;
	}

	private void addNecessarySource(boolean[] bitmap, IExpression[] exprs) {
		boolean[] localMap = EvaluationUtil.calculateNecessarySources(exprs, aggPackFormat);
		// Both maps are computed against aggPackFormat, so a length mismatch means the formats
		// differ.
		AssertUtil.assertTrue(bitmap.length == localMap.length, "CODE: mismatched pack formats?");
		for (int i = 0; i < bitmap.length; i++) {
			bitmap[i] |= localMap[i];
		}
	}

	private void reset() {
		for (int i = 0; i < instances.length; i++) {
			instances[i].reset();
		}
	}

	/**
	 * Determine maximal number of proposals for given address pack.
	 * 
	 * @param ap address pack
	 * @return count of proposals
	 */
	public int getLimit(AddressPack ap) {
		// With no rules, no records are built and the result is unlimited.
		if (instances.length == 0) return -1;
		
		// Clears the accumulation of every rule, since instances are reused across address packs.
		reset();

		IRecord[] ratingRecs = getRatingRecords(ap);
		RecordPack ratingExplPack = createRatingExplPack(ratingRecs, ap.getInRecord());

		Collection<ExplanationRecordPack> props = ap.getProposalExplanations();
		ExplanationRecordPack[] packs = new ExplanationRecordPack[props.size()];
		int i = 0;
		for (ExplanationRecordPack prop : props) {
			// A fresh pack in the aggregating format per proposal, carrying that proposal's
			// explanation and the input record.
			packs[i] = new ExplanationRecordPack(aggPackFormat, prop.getExpl(), ap.getInRecord());
			merger.merge(packs[i], ratingExplPack, prop);

			// Runs after the merge and fills only the flagged sources, taking them from the pack's
			// own explanation.
			packs[i].ensureRecords(necessarySourcesForAggregation, packs[i].getExpl());
			i++;
		}

		// for every instance
		for (i = 0; i < instances.length; i++) {
			// pass throught proposalExpl and accumulate
			for (int j = 0; j < packs.length; j++) {
				instances[i].accumulateProposal(packs[j]);
			}

			// compute
			instances[i].finishAccumulate();

			// check matching
			if (instances[i].matches(ratingRecs)) {
				// we have hit
				return instances[i].getLimit(ratingRecs);
			}
		}

		// No rule matched, so the count is unlimited.
		return -1;
	}

	private RecordPack createRatingExplPack(IRecord[] records, IRecord inRecord) {
		RecordPack pack = new RecordPack(ratingPackFormat, inRecord);

		for (int i = 0; i < ratingBindings.length; i++) {
			// Assumes records[i] lines up with ratingBindings[i]; both follow the rating
			// provider's source order.
			ratingBindings[i].setRecord(pack, records[i]);
		}

		return pack;
	}

	private IRecord[] getRatingRecords(AddressPack ap) {
		IRecord inRecord = ap.getInRecord();
		Source[] ss = ratingDsp.getAddressSources();

		IRecord[] recs = new IRecord[ss.length];
		// Slot 0 always takes the input record instead of a built one, which requires at least one
		// rating source.
		recs[0] = inRecord;
		for (int i = 1; i < ss.length; i++) {
			recs[i] = getRec(ss[i], ap);
		}
		return recs;
	}

	private IRecord getRec(Source ss, AddressPack ap) {
		IRecordFormat rf = ss.getFmt();
		// A new empty record of the source's format, which the source then populates from the
		// address pack.
		IRecord r = rf.createNewRecord();
		ss.setValue(r, ap);
		return r;
	}

	private static class ProposalCountInstance {

		private final RecordBinding[] bindings;

		private final IAggregateExpression.IAggregateExpressionInstance whenInstance;
		private final IAggregateExpression.IAggregateExpressionInstance limitInstance;

		public ProposalCountInstance(ProposalCount propCount, IProcessContext ctx, RecordPackFormat aggPackFormat) {
			try {
				IExpression whenExpr = getAggregateExpression(ExpressionWrapper.safeCompile(propCount.getWhen(), Literal.FALSE));
				whenInstance = (IAggregateExpression.IAggregateExpressionInstance) whenExpr.createInstance(ctx);
				IAggregateExpression rateExpr = getAggregateExpression(ExpressionWrapper.safeCompile(propCount.getLimit(), Literal.NULL));
				limitInstance = (IAggregateExpression.IAggregateExpressionInstance) rateExpr.createInstance(ctx);
			} catch (Exception e) {
				throw new WrappingRuntimeException(e);
			}

			// create bindings
			Source[] sources = aggPackFormat.getSources();
			// Bindings follow aggPackFormat's source order, so every accumulated row has the same
			// column layout.
			bindings = new RecordBinding[sources.length];
			for (int i = 0; i < sources.length; i++) {
				// get name
				String name = sources[i].getName();
				bindings[i] = aggPackFormat.createRecordBinding(name);
			}
		}

		private IAggregateExpression getAggregateExpression(IExpression expr) {
			if (expr instanceof IAggregateExpression)
				return (IAggregateExpression) expr;
			return new DqcAggregateExpression(new GeneralNotAggregatingRoot(expr.getGeneralExpression()));
		}

		public void reset() {
			whenInstance.reset();
			limitInstance.reset();
		}

		/**
		 * Finish the accumulation and calculate final result.
		 */
		public void finishAccumulate() {
			// Must run after all proposals are accumulated and before matches or getLimit
			// evaluate.
			whenInstance.compute();
			limitInstance.compute();
		}

		public void accumulateProposal(ExplanationRecordPack explanation) {
			// One row per proposal: the pack's record for each aggregate source, in binding order.
			IRecord[] recRow = new IRecord[bindings.length];
			for (int i = 0; i < bindings.length; i++) {
				recRow[i] = bindings[i].getRecord(explanation);
			}
			whenInstance.accumulate(recRow);
			limitInstance.accumulate(recRow);
		}

		public boolean matches(final IRecord[] recs) {
			// Evaluated against the rating records; a null condition counts as no match.
			Boolean res = (Boolean) whenInstance.evaluate(recs);
			if(res == null)
				return false;
			return res;
		}

		public int getLimit(final IRecord[] recs) {
			Integer res = (Integer) limitInstance.evaluate(recs);
			// A null limit yields 0 proposals here, not the -1 that getLimit returns when no rule
			// matches.
			if(res == null)
				return 0;
			return res;
		}
	}
}
