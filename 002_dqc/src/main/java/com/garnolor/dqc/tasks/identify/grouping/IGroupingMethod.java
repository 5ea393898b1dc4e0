package com.garnolor.dqc.tasks.identify.grouping;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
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
import com.garnolor.dqc.tasks.identify.grouping.client.IMergeSurvivorStrategy;
import com.garnolor.dqc.tasks.identify.grouping.strategy.GroupingStrategy;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingRule;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatchingMeasures;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherFactory;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherRuntime;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * Grouping method.
 */
@AvailableImplementations({
        // Only these five classes can be chosen as a grouping method; a new implementation has to
        // be added to this list as well as implementing the interface.
        SimpleKey.class,
        Union.class,
        Hierarchical.class,
        HierarchicalUnion.class,
        ClassicHierarchical.class
})
public interface IGroupingMethod {

    /**
     * Create strategy implementation for the grouping method.
     *
     * @param groupingGroupId        grouping group id
     * @param indexProp              index of the transform
     * @param serializer             serializer for records stored during pivot selection
     * @param matcherFactory         factory to create pivot matchers
     * @param pivotMatchersPoolSize  size of the matcher pool for pivot matching
     * @param pivotSelectionRuntime  pivot selection runtime configuration
     * @param groupingRulesRuntime   matcher runtime to be used in grouping
     * @param matchingMeasures       matching measures to be used in matcher
     * @param msStrategy             merge survivor strategy
     * @param msSelectionRuntime     merge survivor selection runtime
     * @param locale                 locale for matching
     * @param performanceSettings    performance settings for the task
     * @param processContext         facade to access data quality configuration
     * @param executorService        thread pool for parallel execution
     * @return created grouping strategy
     */
    GroupingStrategy createStrategy(String groupingGroupId,
                                    int indexProp,
                                    ISerializer<IUnifyRecord> serializer,
                                    MatcherFactory matcherFactory,
                                    int pivotMatchersPoolSize,
                                    OrderByRuntime pivotSelectionRuntime,
                                    MatcherRuntime groupingRulesRuntime,
                                    IMatchingMeasures matchingMeasures,
                                    IMergeSurvivorStrategy msStrategy,
                                    OrderByRuntime msSelectionRuntime,
                                    Locale locale,
                                    IPerformanceSettings performanceSettings,
                                    IProcessContext processContext,
                                    ExecutorService executorService);

    /**
     * @return pivot selection rule
     */
    OrderBy[] getPivotSelectionRule();

    /**
     * @param pivotSelectionRule pivot selection rule
     */
    void setPivotSelectionRule(OrderBy[] pivotSelectionRule);

    /**
     * @return matching rules
     */
    MatchingRule[] getMatchingRules();

    /**
     * @param matchingRules matching rules
     */
    void setMatchingRules(MatchingRule[] matchingRules);

    /**
     * @return when expression
     */
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    ExpressionWrapper getWhen();

    /**
     * @param when when expression
     */
    void setWhen(ExpressionWrapper when);

    /**
     * @return maximal number of merging iterations
     */
    Integer getMaxIterations();

    /**
     * @param maxIterations maximal iterations
     */
    void setMaxIterations(Integer maxIterations);

    /**
     * @return merge survivor selection rule
     */
    OrderBy[] getMergeSurvivorSelectionRule();

    /**
     * @param msstrategy merge survivor selection rule
     */
    void setMergeSurvivorSelectionRule(OrderBy[] msstrategy);

    /**
     * Expression for calculating match quality.
     *
     * @return match quality expression
     */
    @Expression(returnType = DataTypeEnum.FLOAT)
    @FillColumn(false)
    ExpressionWrapper getMatchQualityExpression();

    /**
     * Setter for {@link #getMatchQualityExpression()}.
     *
     * @param expressionWrapper match quality expression
     */
    void setMatchQualityExpression(ExpressionWrapper expressionWrapper);

}
