/*
 * Builds the time-series predictor's runtime helpers from its TimeSeriesPredictorConfig: a grid
 * search over the active model settings, the record outputer, and the grouping and ordering
 * utilities. Each method only reads the config and returns a new object. When no group-by or
 * order-by is configured, the empty utilities are returned instead.
 */
package com.garnolor.dqc.tasks.ai.timeseries;

import com.garnolor.ai.timeseries.grid.HeterogenousMultiModelGridSearch;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.ai.timeseries.settings.ModelSettings;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

@UtilityClass
public class TimeSeriesFactory {

    static HeterogenousMultiModelGridSearch<List<Double>, List<Double>> createGridSearch(TimeSeriesPredictorConfig config, ILogger logger) {
        // Passes a null ExecutorService through to every per-model grid search built below.
        return createGridSearch(config, null, logger);
    }

    static HeterogenousMultiModelGridSearch<List<Double>, List<Double>> createGridSearch(TimeSeriesPredictorConfig config, ExecutorService executorService, ILogger logger) {
        String targetMetric = config.getMetric().getName();
        float trainRatio = config.getTrainRatio();
        int numberOfPredictions = config.getNumberOfPredictions();

        // The combined search and each per-model search get the same target metric name, so all of
        // them rank models by one metric.
        HeterogenousMultiModelGridSearch.HeterogenousMultiModelGridSearchBuilder<List<Double>, List<Double>> builder = HeterogenousMultiModelGridSearch.<List<Double>, List<Double>>builder().targetMetric(targetMetric);
        for(ModelSettings modelSettings : config.getModelSettings()) {
            // Inactive model settings are skipped entirely, so they add no grid search to the
            // builder.
            if (modelSettings.isActive()) {
                builder.gridSearch(TimeSeriesGridSearchFactory.createGridSearch(modelSettings, trainRatio, targetMetric, numberOfPredictions, executorService, logger));
            }
        }
        return builder.build();
    }

    static TimeSeriesRecordOutputer createTimeSeriesRecordOutputer(TimeSeriesPredictorConfig config, ILogger logger) {
        // Key names keep the order of the group-by components, matching the order of the raw keys
        // from KeyGroupingUtility.
        List<String> keyNames = Arrays.stream(config.getGroupBy()).map(GroupByComponent::getName).collect(Collectors.toList());
        return new TimeSeriesRecordOutputer(config.getTargetEndpoint(), config.getRecordNumberBinding(), config.getInputColumn(), config.getModelBinding(), config.getMetricBindings(), keyNames, logger);
    }

    static GroupingUtility createGroupingUtility(TimeSeriesPredictorConfig config, IProcessContext processContext) {
        // A null array and an empty array both mean no grouping.
        if (config.getGroupBy() == null || config.getGroupBy().length == 0) {
            return new GroupingUtility.EmptyGroupingUtility();
        }

        return new GroupingUtility.KeyGroupingUtility(config.getGroupBy(), processContext);
    }

    static OrderByUtility<Object> createOrderByUtility(TimeSeriesPredictorConfig config, IAlgorithmContext context) throws Exception {
        // Only a null order-by gives the empty utility. Otherwise the expression is compiled here,
        // which may throw, hence throws Exception.
        if (config.getOrderBy() == null) {
            return new OrderByUtility.EmptyOrderByUtility();
        }

        IExpression.IExpressionInstance inputExpression = StepCreationHelper.createSimpleExpressionInstance(config, config.getOrderBy(), context);
        return new OrderByUtility.ColumnOrderByUtility(inputExpression);
    }

}
