/*
 * Computes a per-address-pack cap on rated proposals from an ordered list of conditional limit
 * rules. The constructor builds an inner pack format from the aggregating rating sources and an
 * outer one from the rating sources, and compiles each ProposalCount into a condition instance and
 * a limit instance. getLimit clears all rule state, builds one inner pack per proposal explanation
 * and a single outer pack, and returns the limit of the first rule whose condition holds. Rule
 * instances keep accumulated state between calls, which is why reset runs before each evaluation.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.runtimes;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.expressions.internal.elements.aggregate.GeneralNotAggregatingRoot;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.DqcAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.addresses.dictionary.AddressPack;
import com.garnolor.dqc.tasks.addresses.dictionary.ProposalCount;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.AggregRatingDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.RatingDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.ExplanationRecordPack;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RecordPack;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RecordPackFormat;

import java.util.Arrays;
import java.util.Collection;

/**
 * Runtime computing the limit on rated proposals.
 * 
 */
public class LimitRatedProposalsRuntime {

	/**
	 * Returned when there are no rules, when no rule matches, and, through
	 * ProposalCountInstance.getLimit, when a matching rule's limit evaluates to null.
	 */
	public static final int UNLIMITED = -1;

	/**
	 * Rules are kept in configuration order, and that order decides which rule wins.
	 */
	private final ProposalCountInstance[] limitInstances;
	private RecordPackFormat innerRecordPackFormat;
	private RecordPackFormat outerRecordPackFormat;

	// this two data structures will select all necessary sources - now with
	// all;
	private final boolean[] innerNecessary;
	/**
	 * Indexed like the sources of the matching pack format; the constructor sets every flag to
	 * true, so ensureRecords is asked to fill every source of both formats.
	 */
	private final boolean[] outerNecessary;

	public LimitRatedProposalsRuntime(ProposalCount[] limits, AggregRatingDotSourceProvider aggRatingDsp, RatingDotSourceProvider ratingDsp, IProcessContext ctx) {
		// Fails fast on a null rule before any formats or instances are built.
		AssertUtil.assertNoNullInArray(limits, "Limits must not be null.");

		// Inner packs, one per proposal, use the aggregating rating sources; the single outer pack
		// used for final evaluation uses the rating sources.
		innerRecordPackFormat = new RecordPackFormat(aggRatingDsp.getAddressSources());
		outerRecordPackFormat = new RecordPackFormat(ratingDsp.getAddressSources());

		limitInstances = new ProposalCountInstance[limits.length];
		for (int i = 0; i < limits.length; i++) {
			limitInstances[i] = new ProposalCountInstance(limits[i], ctx);
		}

		innerNecessary = new boolean[innerRecordPackFormat.getSources().length];
		outerNecessary = new boolean[outerRecordPackFormat.getSources().length];
		Arrays.fill(innerNecessary,true);
		Arrays.fill(outerNecessary,true);
	}
	
	/**
	 * Returns the final limit on rated proposals.
	 * 
	 * @param ap address pack
	 * @return maximal final proposals (or -1 for unlimited)
	 */
	public int getLimit(AddressPack ap) {
		// With no rules, no packs are built at all.
		if (limitInstances.length == 0)
			return UNLIMITED;

		// Clears the accumulation left by the previous address pack; without it, rows from earlier
		// packs would feed the aggregates.
		reset();

		RecordPack[] innerPacks = createInnerPacks(ap);
		RecordPack outerPack = createOuterPack(ap);

		// The first matching rule wins and later rules are not evaluated. For example, with rules
		// A (condition false) and B (condition true, limit 5), the result is 5.
		for (int i = 0; i < limitInstances.length; i++) {
			if (limitInstances[i].matches(innerPacks, outerPack)) {
				// we have hit
				return limitInstances[i].getLimit(innerPacks, outerPack);
			}
		}

		return UNLIMITED;
	}

	private RecordPack createOuterPack(AddressPack ap) {
		RecordPack pack = new RecordPack(outerRecordPackFormat, ap.getInRecord());
		pack.ensureRecords(outerNecessary, ap);
		return pack;
	}

	private RecordPack[] createInnerPacks(AddressPack ap) {
		Collection<ExplanationRecordPack> props = ap.getProposalExplanations();

		// The array follows the collection's iteration order; with no proposals it is empty and
		// the aggregates see no rows.
		RecordPack[] inners = new RecordPack[props.size()];
		int i = 0;
		for (ExplanationRecordPack prop : props) {
			inners[i] = new RecordPack(innerRecordPackFormat, ap.getInRecord());

			// let's setup pack
			setupPack(inners[i], ap, prop, innerNecessary);
			i++;
		}

		return inners;
	}

	/**
	 * Fills the flagged records first from the address pack, then from the proposal's own
	 * explanation pack.
	 */
	private void setupPack(RecordPack recordPack,AddressPack ap, ExplanationRecordPack explPack, boolean[] necessaryRecords) {
		recordPack.ensureRecords(necessaryRecords, ap);
		recordPack.ensureRecords(necessaryRecords, explPack);		
	}
	
	private void reset() {
		for (int i = 0; i < limitInstances.length; i++) {
			limitInstances[i].reset();
		}
	}

	/**
	 * Pairs the compiled condition and limit of one ProposalCount.
	 */
	private static class ProposalCountInstance {
		private final IAggregateExpression.IAggregateExpressionInstance whenInstance;
		private final IAggregateExpression.IAggregateExpressionInstance limitInstance;

		public ProposalCountInstance(ProposalCount limit, IProcessContext ctx) {
			try {
				// Literal.FALSE is passed as the condition fallback and Literal.NULL as the limit
				// fallback; a null limit later becomes -1.
				IExpression whenExpr = getAggregateExpression(ExpressionWrapper.safeCompile(limit.getWhen(), Literal.FALSE));
				whenInstance = (IAggregateExpression.IAggregateExpressionInstance) whenExpr.createInstance(ctx);
				
				IExpression rateExpr = getAggregateExpression(ExpressionWrapper.safeCompile(limit.getLimit(), Literal.NULL));
				limitInstance = (IAggregateExpression.IAggregateExpressionInstance) rateExpr.createInstance(ctx);
			} catch (Exception e) {
				// Any failure while compiling or instantiating is rethrown unchecked, so the
				// runtime cannot be constructed.
				throw new WrappingRuntimeException(e);
			}
		}

		public void reset() {
			whenInstance.reset();
			limitInstance.reset();
		}

		/**
		 * Each inner pack is one aggregation row; after compute, the result is evaluated against
		 * the outer pack, and a null result counts as no match.
		 */
		public boolean matches(RecordPack[] innerPacks,RecordPack outerPack) {
			for (int i = 0; i < innerPacks.length; i++) {
				whenInstance.accumulate(innerPacks[i].getRecords());
			}
			whenInstance.compute();
			Boolean res = (Boolean)whenInstance.evaluate(outerPack.getRecords());
			if (res == null)
				return false;
			return res;
		}

		/**
		 * Uses the same accumulate, compute and evaluate sequence on the separate limit instance,
		 * so that instance is fed only for the winning rule.
		 */
		public int getLimit(RecordPack[] innerPacks,RecordPack outerPack) {
			for (int i = 0; i < innerPacks.length; i++) {
				limitInstance.accumulate(innerPacks[i].getRecords());
			}	
			limitInstance.compute();
			Integer limit = (Integer)limitInstance.evaluate(outerPack.getRecords());
			if (limit == null) return -1;
			return limit;
		}

		/**
		 * Wraps a plain expression in a non-aggregating root so it can be driven through the same
		 * accumulate, compute and evaluate interface.
		 */
		private IAggregateExpression getAggregateExpression(IExpression expr) {
			if (expr instanceof IAggregateExpression) return (IAggregateExpression)expr;
			return new DqcAggregateExpression(new GeneralNotAggregatingRoot(expr.getGeneralExpression()));
		}
	}
}
