/*
 * Holds the per-group prediction logic used by the Spark driver. getKey gives the string that
 * groups records. predictAndCreateRecord orders a group's values by the order-by key, runs the
 * grid search and builds one output record per predicted value. It fills the configured keys, the
 * value, the record number, the error metrics and the model. Output records are plain value arrays
 * sized to the target format's column count.
 */
package com.garnolor.dqc.tasks.ai.timeseries;

import com.garnolor.ai.timeseries.evaluation.Evaluation;
import com.garnolor.ai.timeseries.grid.HeterogenousMultiModelGridSearch;
import com.garnolor.ai.timeseries.model.PredictionModelParams;
import com.garnolor.ai.timeseries.model.PredictionParams;
import com.garnolor.ai.transformations.ValueParser;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.ai.common.parsing.ExpressionRecordParsers;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.SortedMap;
import java.util.TreeMap;

public class TimeSeriesPredictorSparkRuntime implements ISparkRuntime {

    private final HeterogenousMultiModelGridSearch<List<Double>, List<Double>> gridSearch;
    private final ValueParser<Double> recordParser;
    private final TimeSeriesRecordOutputer recordOutputer;
    private final GroupingUtility groupingUtility;
    private final OrderByUtility<Object> orderByUtility;
    /**
     * The number of columns in the target format, used to size each output record's value array.
     */
    private final int columnsSize;

    public TimeSeriesPredictorSparkRuntime(TimeSeriesPredictorConfig config, IAlgorithmContext context) throws Exception {
        this.gridSearch = TimeSeriesFactory.createGridSearch(config, context.getLogger());
        IExpression.IExpressionInstance expressionInstance = StepCreationHelper.createSimpleExpressionInstance(config, config.getInputColumn(), context);
        this.recordParser = ExpressionRecordParsers.doubleParser(expressionInstance);
        this.recordOutputer = TimeSeriesFactory.createTimeSeriesRecordOutputer(config, context.getLogger());
        this.groupingUtility = TimeSeriesFactory.createGroupingUtility(config, context.getProcessContext());
        this.orderByUtility = TimeSeriesFactory.createOrderByUtility(config, context);
        columnsSize = this.recordOutputer.getOutFormat().getColumns().length;
    }

    public String getKey(IRecord rec) {
        return groupingUtility.getStringKey(rec);
    }

    public List<SparkRecord> predictAndCreateRecord(Iterable<SparkRecord> singleTimeSeriesRecords) throws IOException {
        // Stays empty and is returned as is when the grid search finds no model.
        List<SparkRecord> outRecords = new LinkedList<>();
        TimeSeriesPredictorInstance.TimeSeriesDataHolder timeSeriesDataHolder = createTimeSeriesDataHolder(singleTimeSeriesRecords);
        Optional<Evaluation<List<Double>, ? extends PredictionParams>> oBest = gridSearch.search(timeSeriesDataHolder.getTimeSeriesValues());

        // No usable model for this group gives no records rather than an exception, unlike the
        // standalone instance.
        if (!oBest.isPresent()) {
            return outRecords;
        }

        Evaluation<List<Double>, ? extends PredictionModelParams> best = oBest.get();
        for (int i = 0; i < best.getPredicted().size(); i++) {
            // Each record gets a fresh array with one slot per output column, filled through the
            // outputer's bindings below.
            SparkRecord outRecord = new SparkRecord(0L, new Object[columnsSize]);
            recordOutputer.addKeysToRecord(outRecord, timeSeriesDataHolder.getGroupKey());
            recordOutputer.addOutputToRecord(outRecord, best, i);
            outRecords.add(outRecord);
        }
        return outRecords;
    }

    /**
     * Builds the series from a group's records in any arrival order, sorted by order key. The raw
     * group key comes from the first record, since all records in the group share the same string
     * key. An empty group yields a holder with a null key and an empty list.
     */
    private TimeSeriesPredictorInstance.TimeSeriesDataHolder createTimeSeriesDataHolder(Iterable<SparkRecord> records) throws IOException {
        Object[] groupKey = null;
        SortedMap<Object, Double> sortedTimeSeries = new TreeMap<>(orderByUtility.createComparator());

        for (SparkRecord record : records) {
            if (groupKey == null) {
                groupKey = groupingUtility.getRawKey(record);
            }
            Object orderByKey = orderByUtility.getOrderByKey(record);
            double value = recordParser.parseValue(record);
            // A repeated order key replaces the earlier value. With an ascending comparator, t1→5,
            // t2→7 and then t1→6 give the series [6, 7].
            sortedTimeSeries.put(orderByKey, value);
        }
        return new TimeSeriesPredictorInstance.TimeSeriesDataHolder(groupKey, new LinkedList<>(sortedTimeSeries.values()));
    }
}
