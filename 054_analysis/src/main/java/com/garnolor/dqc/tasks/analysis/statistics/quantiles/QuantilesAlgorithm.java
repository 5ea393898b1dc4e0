/*
 * Configures a quantile-analysis step with one input endpoint and one output endpoint, whose
 * records carry three string columns: quantile name, value and distinction. Each configured
 * QuantileStatistic becomes a QuantileStatisticRtm under the locale resolved from defaultLocale.
 * These runtimes go either to a QuantilesAlgorithmInstance, which runs the step standalone or as
 * map/reduce, or to a Spark runtime. On Spark, each partition feeds its rows to every statistic,
 * serializes each statistic to bytes keyed by its array index, and merges equal keys pairwise.
 * Each merged statistic's results then become output records. The Spark functions receive the
 * QuantileSparkRuntime as their last argument, so its statistics array is what each partition
 * fills.
 */
package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.analysis.statistics.results.ResultBean;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.spark.Function2CtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionArrayIterator;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRdd;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.ToSparkRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

/**
 * Algorithm that computes quantiles of the input data.
 * Each result is written as a record with the quantile name, value and distinction.
 */
@Algorithm(largeIcon = "icons/QuantilesAlgorithm.large.png",
        category = @AlgorithmCategory("category.analyze"))
public class QuantilesAlgorithm extends ComplexStepConfigBase implements ISparkStep, IMRStepConfig, IValidatedConfigElement {
    /**
     * Column names of the output format; QuantilesAlgorithmInstance and QuantileSparkRuntime bind
     * these same constants for writing, so renaming one changes the output schema on both paths.
     */
    public static final String STAT_NAME = "quantile_name";
    public static final String STAT_RESULT = "quantile_value";
    public static final String STAT_DISTINCTION = "quantile_distinction";

    /**
     * endpoints
     */
    final EndPoint in = new EndPoint(this, "in", true, false, 1);
    /**
     * Its record format is set once in the constructor rather than derived from the input.
     */
    final EndPoint outStat = new EndPoint(this, "out_stat", false, false, 1);

    /**
     * configuration properties
     */
    private String defaultLocale;
    /**
     * Kept non-null by the constructor and setQuantiles, so loops and runtime-array sizes can rely
     * on its length; an empty array yields a step that writes no result records.
     */
    private QuantileStatistic[] quantiles;

    /**
     * initializes Quantiles algorithm
     */
    public QuantilesAlgorithm() {
        super(null);

        // Both runtime paths read this format back from outStat, so it is built and locked once
        // here.
        final StandardRecordFormat statFmt = new StandardRecordFormat();
        statFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, STAT_NAME, AccessMode.RW));
        statFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, STAT_RESULT, AccessMode.RW));
        statFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, STAT_DISTINCTION, AccessMode.RW));
        statFmt.lock();
        this.outStat.setRecordFormat(statFmt);

        this.defaultLocale = "en_US";
        this.quantiles = new QuantileStatistic[0];
    }


    /**
     * @see IValidatedConfigElement#validate(IValidationContext, PathContext)
     */
    public void validate(IValidationContext ctx, PathContext path) {
        // Validation is delegated to each statistic with the same path context; nothing is checked
        // at this level, so an empty quantile array passes this method.
        for (QuantileStatistic stat : quantiles) {
            stat.validate(ctx, path);
        }
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
        // The in endpoint is resolved to the queue it reads from, and outStat to the queue it
        // writes into.
        IQueueOutputEndpoint inEp = findOutQueue(in, epm);
        IQueueInputEndpoint outEpStat = findInQueue(outStat, epm, true);

        // One runtime per configured statistic, in the same order, so qs[i] comes from
        // quantiles[i]; createSparkRuntime repeats this construction.
        QuantileStatisticRtm[] qs = new QuantileStatisticRtm[quantiles.length];
        Locale locale = LocaleUtil.getLocale(defaultLocale);
        for (int i = 0; i < qs.length; i++) {
            qs[i] = quantiles[i].createRuntime(locale, context);
        }
        // The config itself is passed so the instance can read both record formats from the
        // endpoints.
        return new QuantilesAlgorithmInstance(inEp, outEpStat, this, qs, context.getProcessContext());
    }

    /**
     * This should be returned by {@link ComplexStepConfigBase#getEndpoints()}
     *
     * @return All endpoints this complex steps have.
     */
    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] {
                in,
                outStat
        };
    }


    @Override
    public boolean combine()
    {
        return false;
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac)  {
        // The driver keeps no fields; all per-run data comes from the runtime built in
        // createSparkRuntime.
        return new QuantilesSparkDriver();
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception  {
        // Same construction as in createComplexStep, but the runtimes are paired with the output
        // format so the Spark functions can turn results into records.
        QuantileStatisticRtm[] qs = new QuantileStatisticRtm[quantiles.length];
        Locale locale = LocaleUtil.getLocale(defaultLocale);
        for (int i = 0; i < qs.length; i++) {
            qs[i] = quantiles[i].createRuntime(locale, ac);
        }
        return new QuantileSparkRuntime(qs, outStat.getRecordFormat());
    }

    @Expanded
    @Required
    @DisplayName("label.quantiles")
    public QuantileStatistic[] getQuantiles() {
        return quantiles;
    }

    public void setQuantiles(QuantileStatistic[] quantiles) {
        // Null is normalised to an empty array to keep the field non-null.
        this.quantiles = quantiles == null ? new QuantileStatistic[0] : quantiles;
    }

    /**
     * Builds the Spark lineage: per-partition estimation, keyed reduction, then flattening of
     * results into output records on the single output connection.
     */
    private static class QuantilesSparkDriver extends SparkDriverBase
    {
        @Override
        public void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs)  {
            IRdd<SparkRecord> in = inps[0].getRdd();

            // Each partition emits one pair per statistic, keyed by its index; with 3 statistics
            // and 4 partitions that is 12 pairs over 3 keys.
            IPairRdd<Integer, byte[]> pe = in.mapPartitionsToPair(new PartitionEstimation(ctx));

            // Pairs with equal index are merged, so each key ends with one serialized statistic
            // that holds the state of every partition.
            IPairRdd<Integer, byte[]> er = pe.reduceByKey(new EstimationReduction());

            // Each merged statistic expands into as many records as it has results.
            IRdd<SparkRecord> out = er.flatMap(new EstimationResults(ctx));
            outs[0].setRdd(out);
        }

        /**
         * Bytes are the form in which statistics cross partitions; IOException from the serializer
         * is rethrown unchecked.
         */
        private static class QuantileStatisticRtmOperations {
            public static byte[] store(QuantileStatisticRtm rtm) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    QuantileStatisticRtm.createSerializer().serialize(rtm, baos);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                return baos.toByteArray();
            }

            public static QuantileStatisticRtm restore(byte[] data) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    return QuantileStatisticRtm.createSerializer().deserialize(bais);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        private static class PartitionEstimation extends FunctionCtxWrap<Iterator<SparkRecord>, Iterator<IPair<Integer, byte[]>>, QuantileSparkRuntime > {

            public PartitionEstimation(ISparkStepRuntimeContext ctx) {
                super(ctx);
            }

            @Override
            protected Iterator<IPair<Integer, byte[]>> call(Iterator<SparkRecord> arg, QuantileSparkRuntime qsr) throws Exception {
                // Rows accumulate in the runtime's statistic objects; every row of the partition
                // reaches each statistic before anything is serialized.
                QuantileStatisticRtm[] statistics = qsr.getStatistics();
                while(arg.hasNext()) {
                    SparkRecord record = arg.next();
                    for (QuantileStatisticRtm stat : statistics) {
                        stat.processRow(record);
                    }
                }
                // Each array position maps to a pair (index, serialized statistic), which is why a
                // key equals the statistic's position in the configured list.
                return new FunctionArrayIterator<>(statistics, (index, stat) -> new Pair<>(index, QuantileStatisticRtmOperations.store(stat)));
            }
        }

        private static class EstimationReduction implements IRddFunction2<byte[], byte[], byte[]> {

            @Override
            public byte[] call(byte[] first, byte[] second) throws Exception {
                // Both operands are restored, stat2 is folded into stat1, and the result is
                // serialized again, because values in this pair RDD are bytes.
                QuantileStatisticRtm stat1 = QuantileStatisticRtmOperations.restore(first);
                QuantileStatisticRtm stat2 = QuantileStatisticRtmOperations.restore(second);

                stat1.merge(stat2);
                return QuantileStatisticRtmOperations.store(stat1);
            }
        }

        private static class EstimationResults extends Function2CtxWrap<Integer, byte[], Iterator<SparkRecord>, QuantileSparkRuntime> {
            public EstimationResults(ISparkStepRuntimeContext ctx) {
                super(ctx);
            }

            @Override
            public Iterator<SparkRecord> call(Integer key, byte[] data, QuantileSparkRuntime  qsr) throws Exception {
                // The key is not used; the restored statistic alone determines the results,
                // computed against the runtime's record format.
                QuantileStatisticRtm stat = QuantileStatisticRtmOperations.restore(data);
                ResultBean[] result = stat.getResult(qsr.getFormat());
                // Each result becomes one SparkRecord through the runtime's bindings.
                return new FunctionArrayIterator<>(result, (i, res) -> qsr.createSparkRecord(res));
            }
        }
    }

    /**
     * Holds the statistics for one run, plus write bindings and a converter for the output format;
     * the bindings are created once and reused for every record.
     */
    private class QuantileSparkRuntime implements ISparkRuntime {

        private final QuantileStatisticRtm[] statistics;

        private final IRecordFormat format;
        private StringBinding resStatNameBinding;
        private StringBinding resStatResultBinding;
        private StringBinding resStatDistinctionBinding;
        private ToSparkRecord convertor;

        public QuantileStatisticRtm[] getStatistics() {
            return statistics;
        }

        public IRecordFormat getFormat() {
            return format;
        }

        public SparkRecord createSparkRecord(ResultBean result) {
            // A new record is made for each result, filled through the three bindings and
            // converted to a SparkRecord.
            IRecord rec = format.createNewRecord();
            resStatNameBinding.setString(rec, result.getStatName());
            resStatResultBinding.setString(rec, result.getStatResultAsString());
            resStatDistinctionBinding.setString(rec, result.getStatDistinction());

            return convertor.convert(rec);
        }

        public QuantileSparkRuntime(QuantileStatisticRtm[] statistics, IRecordFormat format) {
            this.statistics = statistics;
            this.format = format;

            // The format passed in comes from outStat in createSparkRuntime, so these three
            // columns exist in it.
            resStatNameBinding = format.createStringBinding(STAT_NAME, AccessMode.WRITE);
            resStatResultBinding = format.createStringBinding(STAT_RESULT, AccessMode.WRITE);
            resStatDistinctionBinding = format.createStringBinding(STAT_DISTINCTION, AccessMode.WRITE);
            convertor = new ToSparkRecord(format);
        }
    }
}
