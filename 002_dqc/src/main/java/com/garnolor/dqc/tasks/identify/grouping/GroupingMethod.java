package com.garnolor.dqc.tasks.identify.grouping;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;
import com.garnolor.dqc.tasks.identify.grouping.client.IMergeSurvivorSelectStrategy;
import com.garnolor.dqc.tasks.identify.grouping.client.IMergeSurvivorStrategy;
import com.garnolor.dqc.tasks.identify.grouping.client.IterativeMatcher;
import com.garnolor.dqc.tasks.identify.grouping.strategy.GroupingStrategy;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingRule;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatchingMeasures;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherFactory;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherRuntime;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * Implementation of a grouping method.
 */
public abstract class GroupingMethod implements IGroupingMethod {

	private ExpressionWrapper when;

	/**
	 * A null value here means the caller's default iteration count is used.
	 */
	private Integer maxIterations = null;

	private MatchingRule[] matchingRules = new MatchingRule[0];
	private ExpressionWrapper matchQualityExpression;
	/**
	 * This flag is forwarded to the matcher runtime on both branches in createStrategy.
	 */
	private boolean matchNearest;

	/**
	 * Pivot selection
	 */
	private OrderBy[] pivotSelectionRule = new OrderBy[0];

	/**
	 * Merge & Survivor selection
	 */
	private OrderBy[] mergeSurvivorSelectionRule = new OrderBy[0];


	/**
	 * Create strategy for multi group record grouper.
	 * @param stepName step name
	 * @param num group level
	 * @param serializer internal record serialization strategy
	 * @param mf matcher factory
	 * @param defaultMaxIterations maximum number of iterations by default
	 * @param defaultCSR pivot selection runtime by default
	 * @param defaultMatcher matcher by default
	 * @param measures functions for computing similarity
	 * @param mss merge and survivor strategy
	 * @param defaultMSSR merge and survivor runtime by default
	 * @param ctx process context
	 * @param defaultLocale default locale
	 * @param es executor service
	 * @return created strategy
	 */
	@Override
	public GroupingStrategy createStrategy(final String stepName,
										   final int num,
										   final ISerializer<IUnifyRecord> serializer,
										   final MatcherFactory mf,
										   final int defaultMaxIterations,
										   final OrderByRuntime defaultCSR, 
										   final MatcherRuntime defaultMatcher,
										   final IMatchingMeasures measures, 
										   final IMergeSurvivorStrategy mss, 
										   final OrderByRuntime defaultMSSR,
										   final Locale defaultLocale,
										   final IPerformanceSettings ps,
										   final IProcessContext ctx,
										   final ExecutorService es) {
		// A null, zero or negative maxIterations falls back to the caller's default. For example,
		// a value of 0 with a default of 5 gives 5.
		final int maxItr = (this.maxIterations != null && this.maxIterations.intValue() > 0) ? this.maxIterations : defaultMaxIterations;
		// An empty pivot rule means the caller's default pivot runtime is used.
		final OrderByRuntime msr = isNonEmpty(this.pivotSelectionRule) ?
				new OrderByRuntime(this.pivotSelectionRule, defaultLocale, ctx) :
				defaultCSR;
		// Without its own rules, the method wraps the default matcher, but it still applies its
		// own quality expression and its matchNearest setting.
		final MatcherRuntime mr = isNonEmpty(this.matchingRules) ?
				mf.createMatcher(this.matchingRules, measures, matchQualityExpression, matchNearest, ctx) :
				new MatcherRuntime(defaultMatcher, matchQualityExpression, matchNearest, ctx);
		// The fallback order for merge survivor selection is: the method's own rule, then the
		// default from the caller, and finally the pivot rule chosen above.
		final OrderByRuntime mssr = isNonEmpty(this.mergeSurvivorSelectionRule) ?
				new OrderByRuntime(this.mergeSurvivorSelectionRule, defaultLocale, ctx) :
				(defaultMSSR != null ? defaultMSSR : msr);
		final IMergeSurvivorSelectStrategy msss = mss.getSelectStrategy(mssr.getRecordComparator());
		final IClientGrouper clientStrategy = new IterativeMatcher(getName(stepName, num), maxItr, serializer, mr, msss, ps, ctx);
		return createStrategyImpl(num, serializer, msr, clientStrategy, es, ps, ctx);
	}

	/**
	 * Get name for iterative matcher processor.
	 * @param stepName step name
	 * @param num number of grouping method within grouping definition
	 * @return name of the action
	 */
	private String getName(String stepName, int num) {
		// For example, step "s" with num 2 on Hierarchical gives "s.2[Hierarchical]". A null step
		// name gives "2[Hierarchical]".
		return (stepName == null ? "" : stepName + ".") + num + "[" + getClass().getSimpleName() + "]";
	}

	/**
	 * Check that array contains at least one element.
	 * @param array array to check
	 * @return true, when there is at least one element in the array, otherwise - false
	 */
	private boolean isNonEmpty(Object[] array) {
		return array != null && array.length > 0;
	}

	/**
	 * Create strategy for multi group record grouper.
	 *
	 * @param num Group level.
	 * @param serializer Internal record serialization strategy.
	 * @param csr Pivot selection runtime.
	 * @param clientStrategy Instance of client grouping strategy.
	 * @return Created strategy.
	 */
	protected abstract GroupingStrategy createStrategyImpl(int num, ISerializer<IUnifyRecord> serializer,
														   OrderByRuntime csr, IClientGrouper clientStrategy,
														   ExecutorService es, IPerformanceSettings ps, IProcessContext ctx);

	/**
	 * The sequence definition for ordering the input records.
	 *
	 * @return the sequence definition for ordering the input records
	 */
	@Override
	public OrderBy[] getPivotSelectionRule() {
		return this.pivotSelectionRule;
	}

	@Override
	public void setPivotSelectionRule(OrderBy[] pivotSelectionRule) {
		// Setters convert a null array to an empty one, so the isNonEmpty checks and callers never
		// see null from these getters.
		if (pivotSelectionRule == null) pivotSelectionRule = new OrderBy[0];
		this.pivotSelectionRule = pivotSelectionRule;
	}

	/**
	 * List of fuzzy rules forming iterative fuzzy matching.
	 * @return list of fuzzy rules forming iterative fuzzy matching.
	 */
	@Override
	public MatchingRule[] getMatchingRules() {
		return matchingRules;
	}

	@Override
	public void setMatchingRules(MatchingRule[] matchingRules) {
		if (matchingRules == null) matchingRules = new MatchingRule[0];
		this.matchingRules = matchingRules;
	}

	/**
	 * An optional boolean expression. When this expression evaluates to TRUE or
	 * is missing, the grouping is applied. Otherwise, the next grouping is
	 * processed.
	 *
	 * @return optional boolean expression
	 */
	@Override
	@Expression(returnType = DataTypeEnum.BOOLEAN)
	@DisplayPriority(priority=1)
	public ExpressionWrapper getWhen() {
		return when;
	}

	@Override
	public void setWhen(ExpressionWrapper when) {
		this.when = when;
	}

	/**
	 * Number of iterations to perform.
	 * @return number of iterations to perform
	 */
	@Override
	public Integer getMaxIterations() {
		return maxIterations;
	}

	@Override
	public void setMaxIterations(Integer maxIterations) {
		this.maxIterations = maxIterations;
	}

	/**
	 * The sequence definition for ordering the merge survivor selection.
	 * @return the sequence definition for ordering the merge survivor selection.
	 */
	@Override
	public OrderBy[] getMergeSurvivorSelectionRule() {
		return mergeSurvivorSelectionRule;
	}

	@Override
	public void setMergeSurvivorSelectionRule(OrderBy[] mergeSurvivalSelectionRule) {
		if (mergeSurvivalSelectionRule == null) mergeSurvivalSelectionRule = new OrderBy[0];
		this.mergeSurvivorSelectionRule = mergeSurvivalSelectionRule;
	}


	/**
	 * Optional match quality computing expression.
	 *
	 * @return optional match quality computing expression
	 */
	@Override
	@Expression(returnType = DataTypeEnum.FLOAT)
	@FillColumn(false)
	public ExpressionWrapper getMatchQualityExpression() {
		return matchQualityExpression;
	}

	@Override
	public void setMatchQualityExpression(ExpressionWrapper matchResult) {
		this.matchQualityExpression = matchResult;
	}

	public boolean isMatchNearest() {
		return matchNearest;
	}

	public void setMatchNearest(boolean matchNearest) {
		this.matchNearest = matchNearest;
	}
}
