/*
 * Predicts future values for each group of a time series, in one process or as the map and reduce
 * phases of a job. In standalone mode, runStandard feeds each input record to the shared key
 * grouper. In job mode, runMap serializes each record under its group key, and runReduce
 * deserializes the groups and feeds the same grouper. Both then call finish, which reads the
 * grouper back one group at a time, parses each record into a value series and runs the grid
 * search. Each predicted value becomes one output record. After finish, the output batcher is
 * flushed and the output endpoint is closed, in that order.
 */
package com.garnolor.dqc.tasks.ai.timeseries;

import com.garnolor.ai.timeseries.evaluation.Evaluation;
import com.garnolor.ai.timeseries.grid.HeterogenousMultiModelGridSearch;
import com.garnolor.ai.timeseries.model.PredictionParams;
import com.garnolor.ai.transformations.ValueParser;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.grouping.MemoryKeyGrouper;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.ai.common.parsing.ExpressionRecordParsers;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;
import com.garnolor.dqc.tasks.common.hadoop.MRStepInstanceBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.AllArgsConstructor;
import lombok.Getter;

public class TimeSeriesPredictorInstance extends MRStepInstanceBase implements IDisposableHandler {

    private final IQueueOutputEndpoint inEp;
    private final IQueueInputEndpoint outEp;
    private final QueueBatcher outputBatcher;
    private final HeterogenousMultiModelGridSearch<List<Double>, List<Double>> gridSearch;
    private final ValueParser<Double> recordParser;
    private final ISerializer<IRecord> inputRecordSerializer;
    private final TimeSeriesRecordOutputer recordOutputer;
    /**
     * Holds copies of the input records, keyed by group string and order key, until finish reads
     * them back; runStandard and runReduce both fill it.
     */
    private final IKeyGrouper<String, Object, IRecord> keyGrouper;
    private final GroupingUtility groupingUtility;
    private final OrderByUtility<Object> orderByUtility;
    /**
     * Stays null unless parallelism exceeds 1, and the null is passed on to the grid search as is.
     */
    private ExecutorService executorService;

    public TimeSeriesPredictorInstance(IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp, TimeSeriesPredictorConfig config, IAlgorithmContext context) throws Exception {
        this.inEp = inEp;
        this.outEp = outEp;
        this.outputBatcher = new QueueBatcher(outEp, 25);
        // A parallelism level of 4 gives a four-thread pool; a level of 1 creates no pool.
        if (context.getPerformanceSettings().getParallelismLevel() > 1) {
            executorService = Executors.newFixedThreadPool(context.getPerformanceSettings().getParallelismLevel());
        }
        this.gridSearch = TimeSeriesFactory.createGridSearch(config, executorService, context.getLogger());
        IExpression.IExpressionInstance expressionInstance = StepCreationHelper.createSimpleExpressionInstance(config, config.getInputColumn(), context);
        this.recordParser = ExpressionRecordParsers.doubleParser(expressionInstance);

        this.inputRecordSerializer = config.getSourceEndpoint().getRecordFormat().serializer();
        this.recordOutputer = TimeSeriesFactory.createTimeSeriesRecordOutputer(config, context.getLogger());
        this.groupingUtility = TimeSeriesFactory.createGroupingUtility(config, context.getProcessContext());
        this.orderByUtility = TimeSeriesFactory.createOrderByUtility(config, context);
        Comparator<Object> orderByComparator = orderByUtility.createComparator();
        // Group keys are compared by their natural ordering and order keys by the configured
        // order-by comparator.
        this.keyGrouper = new MemoryKeyGrouper<>(ComparableComparator.INSTANCE, orderByComparator);

        // Registering here lets dispose shut the thread pool down when the process context
        // disposes its handlers.
        context.getProcessContext().addDisposableHandler(this);
    }

    /**
     * Drains every input batch into the grouper before predicting, because a series is complete
     * only once all of its records have arrived.
     */
    @Override
    protected void runStandard() throws Exception {
        IRecord[] data;
        while ((data = inEp.getBatch()) != null) {
            for (IRecord record : data) {
                processRecord(record);
            }
        }
        // The batcher is flushed before outEp is closed, so that the last partial batch still
        // reaches the endpoint.
        finish(outputBatcher);
        outputBatcher.flush();
        outEp.close();
    }

    /**
     * Predicts nothing: each record is serialized to bytes and written with the step id as part
     * key and its group string as group key, so runReduce receives the records grouped.
     */
    @Override
    protected void runMap() throws Exception {
        Object[] part = new Object[]{getUniqueStepId()};
        IRecord[] data;
        while ((data = inEp.getBatch()) != null) {
            for (IRecord record : data) {
                Object[] groupKey = new Object[]{groupingUtility.getStringKey(record)};
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                inputRecordSerializer.serialize(record, os);
                Object[] recordData = new Object[]{os.toByteArray()};
                write(part, groupKey, null, recordData);
            }
        }
    }

    /**
     * The group key read here is the string that runMap wrote, and each value slot holds the
     * serialized bytes of one record.
     */
    @Override
    protected void runReduce() throws Exception {
        IMRGroup group;
        while ((group = nextGroup()) != null) {
            String groupKey = (String) group.getKey()[0];
            for (Object[] recordData : group) {
                byte[] buffer = (byte[]) recordData[0];
                ByteArrayInputStream is = new ByteArrayInputStream(buffer);
                IRecord record = inputRecordSerializer.deserialize(is);
                Object orderByKey = orderByUtility.getOrderByKey(record);
                keyGrouper.write(groupKey, orderByKey, record.createCopy());
            }
        }
        finish(outputBatcher);
        outputBatcher.flush();
        outEp.close();
    }

    /**
     * Stores a copy of the record under its group string and its order key, for finish to read
     * later.
     */
    private void processRecord(IRecord record) throws IOException {
        String groupKey = groupingUtility.getStringKey(record);
        Object orderByKey = orderByUtility.getOrderByKey(record);
        keyGrouper.write(groupKey, orderByKey, record.createCopy());
    }

    /**
     * Treats each run of consecutive reads that share a group key as one series. For reads A, A,
     * B, the first A starts a holder, the second A appends to it, B triggers the prediction for A
     * and starts a new holder, and B is predicted after the loop.
     */
    private void finish(IRecordReceiver out) throws Exception {
        String[] groupKey = new String[1];
        Object[] orderByKey = new Object[1];
        IRecord record;
        String lastGroupKey = null;
        TimeSeriesDataHolder timeSeries = null;

        keyGrouper.rewind();
        // Each read fills groupKey[0] and orderByKey[0] and returns null once no records remain.
        while ((record = keyGrouper.read(groupKey, orderByKey)) != null) {
            if (lastGroupKey == null || !lastGroupKey.equals(groupKey[0])) {
                if (lastGroupKey != null) {
                    predictAndOutputRecord(timeSeries, out);
                }
                timeSeries = createTimeSeriesDataHolder(record);
                lastGroupKey = groupKey[0];
            }
            addNextValue(timeSeries, record);
        }
        // With an empty grouper lastGroupKey stays null and no prediction runs; otherwise this
        // emits the final group.
        if (lastGroupKey != null) {
            predictAndOutputRecord(timeSeries, out);
        }
        keyGrouper.reset();
    }

    private TimeSeriesPredictorInstance.TimeSeriesDataHolder createTimeSeriesDataHolder(IRecord record) {
        Object[] groupKey = groupingUtility.getRawKey(record);
        return new TimeSeriesDataHolder(groupKey);
    }

    private void addNextValue(TimeSeriesPredictorInstance.TimeSeriesDataHolder timeSeriesDataHolder, IRecord nextRecord) throws IOException {
        double parsedValue = recordParser.parseValue(nextRecord);
        timeSeriesDataHolder.addTimeSeriesValue(parsedValue);
    }

    /**
     * Searches the models over the collected values and writes one output record for each
     * predicted value, passing the index i so that the outputer can select the value and its
     * record number.
     */
    private void predictAndOutputRecord(TimeSeriesPredictorInstance.TimeSeriesDataHolder timeSeriesDataHolder, IRecordReceiver out) throws Exception {
        Optional<Evaluation<List<Double>, ? extends PredictionParams>> oBest = gridSearch.search(timeSeriesDataHolder.getTimeSeriesValues());

        // An empty result means no model could be fitted, and the whole step fails. This differs
        // from the Spark runtime, which returns no records instead.
        if (!oBest.isPresent()) {
            throw new IllegalStateException("Unable to use none of the selected models with configured parameters and data input");
        }

        Evaluation<List<Double>, ? extends PredictionParams> best = oBest.get();
        for (int i = 0; i < best.getPredicted().size(); i++) {
            IRecord rec = recordOutputer.createOutputRecord();
            recordOutputer.addKeysToRecord(rec, timeSeriesDataHolder.getGroupKey());
            recordOutputer.addOutputToRecord(rec, best, i);
            out.submitRecord(rec);
        }
    }

    @Override
    public void dispose() {
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    /**
     * Collects one group's raw key and its values in the order they are added; the Spark runtime
     * builds it as well.
     */
    @Getter
    @AllArgsConstructor
    static class TimeSeriesDataHolder {

        private final Object[] groupKey;
        private final List<Double> timeSeriesValues;

        /**
         * Starts with an empty, growable list that addTimeSeriesValue appends to.
         */
        public TimeSeriesDataHolder(Object[] groupKey) {
            this(groupKey, new LinkedList<>());
        }

        public void addTimeSeriesValue(Double value) {
            timeSeriesValues.add(value);
        }

    }
}
