/*
 * Runs profiling as a Spark job: every record of every configured input becomes key/value pairs,
 * values with equal keys are combined, and the sorted combined pairs are accounted into partial
 * results per partition. The partial results are merged in a single partition, pulled to the
 * driver, merged again into a ProfSparkRuntime and written as a result file, with an optional
 * export and an optional single-record JSON output. The executor-side steps obtain their
 * ProfSparkRuntime through FunctionCtxWrap and lock it while resetting and refilling it. For a
 * streaming result, the same finishing step is applied through transform.
 */
package com.garnolor.dqc.tasks.profiling.spark;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.io.ciffile.CifFileMetadata;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.ciffile.MetadataType;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.TempStorage;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRdd;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddB;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkContext;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkDriverContext;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.profiling.ProfilingAlgorithm;
import com.garnolor.dqc.tasks.profiling.ProfilingAlgorithmInstance;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResult;
import com.garnolor.profiling.results.model.ProfileResultRoot;
import com.garnolor.profiling.results.storage.CifFileResultWriter;
import com.garnolor.profiling.results.storage.ResultBeanUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;

public class ProfSparkDriver implements ISparkDriver {
    /**
     * Adds one more value into a key's combiner within a partition; the merged combiner is
     * whatever v1.combine returns.
     */
    private static final IRddFunction2<SpCombiner, SpValue, SpCombiner> COMB_VAL = new IRddFunction2<SpCombiner, SpValue, SpCombiner>() {
        @Override
        public SpCombiner call(SpCombiner v1, SpValue v2) throws Exception {
            return v1.combine(v2);
        }
    };
    
    /**
     * Merges combiners of the same key built on different partitions.
     */
    private static final IRddFunction2<SpCombiner, SpCombiner, SpCombiner> COMB_COMB = new IRddFunction2<SpCombiner, SpCombiner, SpCombiner>() {
        @Override
        public SpCombiner call(SpCombiner v1, SpCombiner v2) throws Exception {
            return v1.combine(v2);
        }
    };
    
    private final ProfilingAlgorithm cfg;
    private final IAlgorithmContext ac;
    /**
     * Input names in configuration order; index i is passed to GeneratePairs as that input's
     * position.
     */
    private final String[] inputs;

    public ProfSparkDriver(ProfilingAlgorithm cfg, IAlgorithmContext ac) {
        this.cfg = cfg;
        this.ac = ac;
        ProfilingInput[] inps = cfg.getInputs();
        inputs = new String[inps.length];
        for (int i = 0; i < inps.length; i++)
            inputs[i] = inps[i].getName();
    }

    @Override
    public void configure(ISparkDriverContext sdc) {
        // Registers the key, value, combiner and result classes with the driver context.
        sdc.registerClasses(new Class[]{SpKey.class, SpValue.class, SpCombiner.class, SpResult.class});
    }

    @Override
    public void configureResources(ISparkResourceRegistry registry) throws Exception {
    }

    @Override
    public void init(ISparkContext sparkContext, ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
        // Each input's records become pairs tagged with the input's index, and all inputs are
        // unioned into one pair RDD.
        IPairRdd<SpKey, SpValue> unionRdd = null;
        for (int i = 0; i < inputs.length; i ++) {
            IRdd<SparkRecord> rdd = SparkDriverBase.findConnection(inputs[i], inps).getRdd();
            IPairRdd<SpKey, SpValue> pairRdd = rdd.flatMapToPair(new GeneratePairs(ctx, i)).setName("KV of ".concat(inputs[i]));
            unionRdd = unionRdd == null ? pairRdd : unionRdd.union(pairRdd);
        }
        // CreateCombiner handles the first value of a key in a partition, COMB_VAL handles further
        // values, and COMB_COMB merges per-partition combiners.
        IPairRdd<SpKey, SpCombiner> redPairRdd = unionRdd
                .combineByKey(new CreateCombiner(ctx), COMB_VAL, COMB_COMB).setName("Combined KV");
        // Sorting hands CalculateResult the keys in order; sortByKey gets null as its argument.
        IRdd<IPair<SpKey, SpCombiner>> redRdd = redPairRdd.sortByKey(null).setName("Sorted").mapToRdd().setName("Pairs");
        // Each partition is accounted into partial results; repartition(1) puts all of them into
        // one partition so MergeResult merges them into a single result set.
        IRdd<SpResult> resRdd = redRdd.mapPartitions(new CalculateResult(ctx)).setName("Partial results")
                .repartition(1).mapPartitions(new MergeResult(ctx)).setName("Merged results");
        final ProfSparkRuntime rtm = new ProfSparkRuntime(cfg, ac);
        final IProcessContext pc = ac.getProcessContext();
        ISparkConnection outConn = SparkDriverBase.findConnection("out", outs);
        // Output records are produced only when an "out" connection is present; without one, o is
        // computed but never attached.
        final boolean outRdd = outConn != null;
        IRdd<SparkRecord> o;
        if (resRdd.isStream())
            o = resRdd.toStream().transform((IRddFunction<IRddB<SpResult>, IRddB<SparkRecord>> & Serializable)res -> processFinalResult(res, pc, rtm, sparkContext, outRdd));
        else
            o = processFinalResult(resRdd.toRdd(), pc, rtm, sparkContext, outRdd);
        if (outRdd)
            outConn.setRdd(o);
    }
    
    /**
     * Resets the runtime so earlier data is not merged in, then streams the merged results to the
     * driver via toLocalIterator; any exception is rethrown wrapped in a RuntimeException.
     */
    private IRddB<SparkRecord> processFinalResult(IRddB<SpResult> resRdd, IProcessContext pc, ProfSparkRuntime rtm, 
            ISparkContext sparkContext, boolean outRdd) {
        try {
            rtm.reset();
            Iterator<SpResult> it = resRdd.toLocalIterator();
            while (it.hasNext())
                rtm.mergeResultData(it.next());
            return processFinalResult(pc, rtm, sparkContext, outRdd);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Writes the results to temporary storage and copies it to the configured output file; the
     * export model is loaded back from that storage, and the return value is a one-record JSON
     * RDD, or null when outRdd is false.
     */
    private IRddB<SparkRecord> processFinalResult(IProcessContext pc, ProfSparkRuntime rtm, 
            ISparkContext sparkContext, boolean outRdd) throws Exception {
        IRWStorage storage = new TempStorage();
        storage.open();
        CifFileResultWriter writer = new CifFileResultWriter(storage);
        ProfilingResult rootResult = rtm.getResult(writer);
        ResultBeanUtil.writeBean(rootResult.getBean(), writer);
        populateMetadata(writer.getMetadata());
        // Flushed before the storage is copied to the output file and read back as a model.
        writer.flush();
        ProfilingAlgorithmInstance.saveFile(storage, getResource(pc, cfg.getOutputFile()));
        String exportFile = cfg.getExportFile();
        IRddB<SparkRecord> out = null;
        // The model is loaded when an export file is set or JSON output is needed; with no export
        // file, saveExport receives the null resource from getResource.
        if (exportFile != null || outRdd) {
            ProfileResultRoot model = ProfilingAlgorithmInstance.loadModel(storage);
            ProfilingAlgorithmInstance.saveExport(model, getResource(pc, exportFile));
            if (outRdd) {
                String json = ProfilingAlgorithmInstance.getJson(model);
                // One record with id 0 whose only field is the JSON text, in a single partition.
                out = sparkContext.createRdd(Collections.singletonList(new SparkRecord(0l, new Object[]{json})), 1);
            }
        }
        storage.close();
        return out;
    }
    
    /**
     * A null name yields a null resource, so optional files can be passed through unchanged.
     */
    private static IResource getResource(IProcessContext pc, String fileName) throws IOException, ResourcePathException {
        if (fileName == null)
            return null;
        return pc.getFileSystem().getResource(new Path(fileName));
    }
    
    /**
     * Appends the user metadata and records the input names as one comma-separated string, for
     * example inputs a and b give "a, b".
     */
    private void populateMetadata(CifFileMetadata cfm) {
        Metadata usrMeta = cfg.getUserMetadata().createMetadata();
        usrMeta.appendTo(cfm.getMetadata());
        Metadata appMetadata = cfm.getAppMetadata();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < inputs.length; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(inputs[i]);
        }
        appMetadata.setMetadata("INPUTS", "Inputs", MetadataType.SSTRING, sb.toString());
    }
    
    /**
     * Merges every partial result in its partition into freshly reset runtime state and emits the
     * merged result data.
     */
    private static class MergeResult extends FunctionCtxWrap<Iterator<SpResult>, Iterator<SpResult>,ProfSparkRuntime> {
        private MergeResult(ISparkStepRuntimeContext ctx) {
            super(ctx);
        }
        
        @Override
        protected Iterator<SpResult> call(Iterator<SpResult> arg, ProfSparkRuntime rtm) throws Exception {
            // The lock serializes calls that receive the same runtime instance, because reset and
            // merge mutate it.
            synchronized(rtm) {
                rtm.reset();
                while(arg.hasNext())
                    rtm.mergeResultData(arg.next());
                return rtm.getResultData().iterator();
            }
        }
    }
    
    /**
     * Accounts each sorted key/combiner pair of a partition into freshly reset runtime state and
     * emits that partition's partial results.
     */
    private static class CalculateResult extends FunctionCtxWrap<Iterator<IPair<SpKey, SpCombiner>>, Iterator<SpResult>,ProfSparkRuntime> { 
        private CalculateResult(ISparkStepRuntimeContext ctx) {
            super(ctx);
        }

        @Override
        protected Iterator<SpResult> call(Iterator<IPair<SpKey, SpCombiner>> arg, ProfSparkRuntime rtm) throws Exception {
            synchronized(rtm) {
                rtm.reset();
                while(arg.hasNext()) {
                    IPair<SpKey, SpCombiner> pair = arg.next();
                    rtm.accountValue(pair._1(), pair._2());
                }
                return rtm.getResultData().iterator();
            }
        }
    }
    
    private static class CreateCombiner extends FunctionCtxWrap<SpValue, SpCombiner, ProfSparkRuntime> {
        private CreateCombiner(ISparkStepRuntimeContext ctx) {
            super(ctx);
        }

        @Override
        protected SpCombiner call(SpValue val, ProfSparkRuntime rtm) throws Exception {
            // The new combiner starts empty, so the first value is combined into it and not lost.
            return rtm.createCombiner(val).combine(val);
        }    
    }
    
    /**
     * Turns one record of the input at position idx into key/value pairs via the runtime; idx
     * matches the order of the inputs array.
     */
    private static class GeneratePairs extends FunctionCtxWrap<SparkRecord, Iterator<IPair<SpKey, SpValue>>, ProfSparkRuntime> {
        private final int idx;
        
        private GeneratePairs(ISparkStepRuntimeContext ctx, int idx) {
            super(ctx);
            this.idx = idx;
        }

        @Override
        protected Iterator<IPair<SpKey, SpValue>> call(SparkRecord arg, ProfSparkRuntime rtm) throws Exception {
            return rtm.getValues(idx, arg).iterator();
        }
    }
}
