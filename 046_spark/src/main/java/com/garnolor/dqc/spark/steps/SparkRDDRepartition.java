/*
 * Changes the partitioning of the single input RDD and passes the result to the single output,
 * with the step acting as its own Spark driver. Outside Spark it supplies a filter that does
 * nothing. The target comes from partitions, read according to propertyMeaning: an exact count, a
 * multiple of the current count, an amount added to it, or a partition size in megabytes.
 * Validation requires partitions except in SIZE mode, and warns when coalesce is requested with
 * settings that cannot reduce the count. estimatePartitionsNum derives a count from a record
 * sample and the total record count.
 */
package com.garnolor.dqc.spark.steps;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddB;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkContext;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkDriverContext;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.SparkUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.function.Function;

@DisplayName("label.SparkRDDRepartition")
@Algorithm(largeIcon = "icons/SparkRDDRepartition.large.png", category = @AlgorithmCategory("category.flow_control"))
public class SparkRDDRepartition extends FilterStepConfigBase implements ISparkStep, ISparkDriver {

    /**
     * EXACT sets the count to partitions, MULTIPLY multiplies the current count by it, ADD adds it
     * to the current count, and SIZE reads it as a partition size in megabytes.
     */
    public enum PropType {
        EXACT, MULTIPLY, ADD, SIZE;
    }

    /**
     * This single shared filter does nothing with rows, because all the work happens on the Spark
     * side.
     */
    private static final IFilterStep NOPFILTER = new FilterStepBase() {
        @Override
        public void filterRow(IRecord row) {
        }
    };

    /**
     * Null is accepted by validation only in SIZE mode; apply treats null as 0.
     */
    private Float partitions = null;
    private PropType propertyMeaning = PropType.EXACT;
    private boolean useCoalesce;

    public SparkRDDRepartition() {
        super(null);
    }

    @Override
    protected void validateStep(IValidationContext vc) {
        super.validateStep(vc);
        if (partitions == null && propertyMeaning != PropType.SIZE) {
            vc.addMessage(Severity.ERROR, "validator.element_required", new Object[]{"partitions"}, new PathContext().addProperty("partitions"));
        }
        if (useCoalesce) {
            PathContext path = new PathContext().addProperty("useCoalesce");
            if (propertyMeaning == PropType.SIZE) {
                vc.addMessage(Severity.WARNING, "rddrepart.coalsize", new Object[0], path);
            }
            // MULTIPLY above 1 and ADD above 0 raise the count, and repOrCoal coalesces only when
            // the target is below the current count, so coalesce would have no effect.
            if (partitions != null && ((partitions > 1 && propertyMeaning == PropType.MULTIPLY) || (partitions > 0 && propertyMeaning == PropType.ADD))) {
                vc.addMessage(Severity.WARNING, "rddrepart.coalinc", new Object[0], path);
            }
        }
    }

    @Override
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        return NOPFILTER;
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        return this;
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        // No executor-side runtime is needed, because all work is RDD-level.
        return null;
    }

    @Override
    public void configure(ISparkDriverContext sdc) {
    }

    @Override
    public void configureResources(ISparkResourceRegistry isrr) throws Exception {
    }

    @Override
    public void init(ISparkContext isc, ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
        // Only the first input and the first output are used.
        outs[0].setRdd(apply(inps[0].getRdd()));
    }

    private IRdd<SparkRecord> apply(IRdd<SparkRecord> rdd) {
        final float parm = partitions == null ? 0 : partitions;
        return SparkUtil.applyToStream(rdd, new Function<IRddB<SparkRecord>, IRddB<SparkRecord>>() {
            @Override
            public IRddB<SparkRecord> apply(IRddB<SparkRecord> t) {
                // Take p = 8: MULTIPLY 0.5 gives a target of 4.0, ADD -3 gives 5.0, and EXACT 12
                // gives 12.0.
                int p = t.partitions();
                switch (propertyMeaning) {
                    case EXACT:
                        return repOrCoal(t, p, parm).toRdd();
                    case MULTIPLY:
                        return repOrCoal(t, p, p * parm).toRdd();
                    case ADD:
                        return repOrCoal(t, p, p + parm).toRdd();
                    case SIZE:
                        // partition size is given in megabytes
                        return t.repartTo((int) (parm * (1 << 20)), false);
                }
                return t;
            }
        });
    }

    private IRdd<SparkRecord> repOrCoal(IRdd<SparkRecord> rdd, int from, float to) {
        // A target below 1 leaves the RDD unchanged; for example, MULTIPLY 0.1 on 5 partitions
        // gives 0.5. Fractional targets are truncated by the cast: 7 * 0.3 = 2.1 becomes 2.
        if (to < 1 || from == to) {
            return rdd;
        }
        // Coalesce is used only when it is enabled and the target is lower; otherwise the RDD is
        // repartitioned.
        if (useCoalesce && to < from) {
            return rdd.coalesce((int) to);
        } else {
            return rdd.repartition((int) to);
        }
    }

    @Required
    @DisplayPriority(priority = 10)
    public PropType getPropertyMeaning() {
        return propertyMeaning;
    }

    public void setPropertyMeaning(PropType propertyMeaning) {
        this.propertyMeaning = propertyMeaning;
    }

    @DisplayPriority(priority = 20)
    public Float getPartitions() {
        return partitions;
    }

    public void setPartitions(Float partitions) {
        this.partitions = partitions;
    }

    @DisplayPriority(priority = 30)
    public boolean isUseCoalesce() {
        return useCoalesce;
    }

    public void setUseCoalesce(boolean useCoalesce) {
        this.useCoalesce = useCoalesce;
    }

    @Override
    @Invisible
    public String getWhenCondition() {
        return super.getWhenCondition();
    }

    /**
     * This returns -1 for streaming RDDs. Otherwise it samples up to 1000 records, averages their
     * UTF-8 toString length, and scales by the total count. For example, 2,000,000 records
     * averaging 524 bytes give 999 MB with integer division, which is 7 partitions at 128 MB.
     * partitionSizeMb must be nonzero, or the long division throws.
     */
    public int estimatePartitionsNum(ISparkStepRuntimeContext ctx,IRdd<SparkRecord> rdd,int partitionSizeMb) {
        ILogger logger = ctx.getAlgorithmContext().getLogger();
        int sampleSize = 1000;

        if (rdd.isStream()) {
            return -1;
        }
        IRddB<SparkRecord> rddBatch = (IRddB<SparkRecord>) rdd;
        // take and count each run a pass over the data.
        List<SparkRecord> sample = rddBatch.take(sampleSize);

        long sizeInBytes = 0;
        for (SparkRecord rec:sample) {
            try {
                sizeInBytes += rec.toString().getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                logger.fatal("Cannot convert to UTF-8 " + e);
            }

        }
        // An empty sample gives an average of 0 and so 0 MB, which ends up as 1 partition.
        long avgRecordSize = sample.isEmpty() ? 0 : sizeInBytes / sample.size();
        long totalRecordCount = rddBatch.count();
        long totalDatasetSizeInMB = totalRecordCount * avgRecordSize / 1024 / 1024;
        int partitionsNum = (int)(totalDatasetSizeInMB / partitionSizeMb);


        logger.info("Total record count = " + totalRecordCount);
        logger.info("Average record size in bytes = " + avgRecordSize);
        logger.info("Total dataset size in MB = " + totalDatasetSizeInMB);
        logger.info("Calculated number of partitions = " + partitionsNum);

        // The result is never below 1, even when the dataset is smaller than one partition.
        return partitionsNum > 1 ? partitionsNum : 1;

    }
}
