/*
 * Runs one plan split as a Hadoop MapReduce stage. The constructor scans the active nodes to
 * decide whether a reduce phase (and a combine phase) is needed and to collect step finishers, and
 * it builds input and output end points from the split's INPUT and OUTPUT nodes. getRuntime wraps
 * a fresh PlanRuntime in a StageRuntime, whose mapper, combiner and reducer each bind the
 * runtime's inputs, MR steps, outputs and Hadoop steps to phase-specific contexts before running
 * the whole plan in that task. MR steps emit composite KeyWritable keys tagged with their step id,
 * and configure installs the matching partitioner and comparators. After the job completes, finish
 * runs every collected finisher against one shared finish context.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.IProjectStage;
import com.garnolor.dqc.hadoop.IStageEndPoint;
import com.garnolor.dqc.hadoop.IStageRuntime;
import com.garnolor.dqc.hadoop.IWriter;
import com.garnolor.dqc.hadoop.MultiWriter;
import com.garnolor.dqc.hadoop.StageRunContext;
import com.garnolor.dqc.hadoop.data.KeyWritable;
import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.model.memory.MemoryManagerFactory;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.CounterId;
import com.garnolor.dqc.tasks.common.hadoop.IHadoopStepContext;
import com.garnolor.dqc.tasks.common.hadoop.IHadoopStepRuntime;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;
import com.garnolor.dqc.tasks.common.hadoop.IMRInput;
import com.garnolor.dqc.tasks.common.hadoop.IMRInputRuntime;
import com.garnolor.dqc.tasks.common.hadoop.IMROutput;
import com.garnolor.dqc.tasks.common.hadoop.IMROutputRuntime;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinishContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinisher;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepInstance;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.Reducer;

/**
 * Dqc plan stage,
 * implemented with Hadoop MapReduce API.
 * <p>
 * If any active node of the split is {@link IMRStepConfig} step (i.e., it needs MR steps running),
 * the stage is processed in MapReduce mode, otherwise simple Map mode is used.
 * </p>
 */
public class PlanStage implements IProjectStage {
    // stage parameters
    private final String id;
    /**
     * Base stage name; makeName appends the mode suffix and the MR step list to it.
     */
    private final String name;
    /**
     * Source of all nodes, read by the constructor for flags, finishers and end points, and by
     * makeName for the step list.
     */
    private final PlanSplit split;
    private final IModel model;
    /**
     * Passed on unchanged to each PlanRuntime created by getRuntime.
     */
    private final int parallelism;
    private final ILogger logger;
    private final IObjectStorageContext osc;

    // derived
    private final boolean combine;
    /**
     * True as soon as one active node's step is an IMRStepConfig; combine is true only when at
     * least one such active step returns true from combine().
     */
    private final boolean reduce;
    private final IStageEndPoint[] inputs;
    private final IStageEndPoint[] outputs;
    /**
     * Filled once by the constructor, in node order, from active nodes only; finish walks it in
     * that order.
     */
    private final Collection<IMRStepFinisher> finishers = new ArrayList<>();

    /**
     * Inactive nodes are skipped for the reduce and combine flags and for finishers. For example,
     * with active MR steps A (combine false) and B (combine true) and an inactive MR step C,
     * reduce becomes true and combine becomes true, and C contributes nothing.
     */
    public PlanStage(String id, String name, PlanSplit split, IModel model, int parallelism, ILogger logger, IObjectStorageContext osc) {
        this.id = id;
        this.name = name;
        this.split = split;
        this.model = model;
        this.parallelism = parallelism;
        this.logger = logger;
        this.osc = osc;
        boolean cmb = false;
        boolean red = false;
        for (PlanSplit.PlanNode pn : split.getNodes()) {
            if (!pn.isActive()) {
                continue;
            }
            IProcessStepConfig step = pn.getStep();
            if (step instanceof IMRStepConfig) {
                red |= true;
                cmb |= ((IMRStepConfig) step).combine();
            }
            // adaptTo returns null for steps that offer no finisher, and those steps are left out
            // of the list.
            IMRStepFinisher adapt = (IMRStepFinisher) step.adaptTo(IMRStepFinisher.class);
            if (adapt != null) {
                finishers.add(adapt);
            }
        }
        this.combine = cmb;
        this.reduce = red;
        // End points are built from every node of the split, active or not, because
        // createEndPoints filters only by type.
        inputs = createEndPoints(split.getNodes(), PlanSplit.Type.INPUT);
        outputs = createEndPoints(split.getNodes(), PlanSplit.Type.OUTPUT);
    }

    /**
     * Keeps the split's node order and returns an empty array when no node has the requested type.
     */
    private IStageEndPoint[] createEndPoints(Collection<PlanSplit.PlanNode> nodes, PlanSplit.Type type) {
        Collection<IStageEndPoint> out = new ArrayList<>(nodes.size());
        for (PlanSplit.PlanNode pn : nodes) {
            if (pn.getType() == type) {
                out.add(new StageEndPoint(pn));
            }
        }
        return out.toArray(new IStageEndPoint[out.size()]);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        // Uses step ids in the step list; toString builds the same text but with each step's
        // toString instead.
        return makeName(false);
    }

    @Override
    public boolean isReduce() {
        return reduce;
    }

    @Override
    public boolean isCombine() {
        return combine;
    }

    @Override
    public IStageEndPoint[] getInputs() {
        return inputs;
    }

    @Override
    public IStageEndPoint[] getOutputs() {
        return outputs;
    }

    @Override
    public Class<?> getKeyClass() {
        return KeyWritable.class;
    }

    @Override
    public Class<?> getValueClass() {
        return RecordWritable.class;
    }

    @Override
    public void configure(Job job) throws Exception {
        // All four key classes come from KeyWritable, so the keys written by MRSC4Map and
        // MRSC4Cmb, which carry the step id, are partitioned, sorted and grouped consistently in
        // both the combine and the reduce phase.
        job.setPartitionerClass(KeyWritable.KeyPartitioner.class);
        job.setGroupingComparatorClass(KeyWritable.GroupComparator.class);
        job.setCombinerKeyGroupingComparatorClass(KeyWritable.GroupComparator.class);
        job.setSortComparatorClass(KeyWritable.SortComparator.class);
    }

    @Override
    public IStageRuntime<KeyWritable, RecordWritable, NullWritable, RecordWritable> getRuntime() {
        // Each call creates a new PlanRuntime, owned by the returned StageRuntime and released by
        // its dispose.
        return new StageRuntime(new PlanRuntime(split, model, parallelism, logger, osc));
    }

    /**
     * Every finisher runs even when an earlier one throws. Only the first exception is kept, and
     * it is rethrown after the context is disposed. With finishers F1 (throws E1), F2 (succeeds)
     * and F3 (throws E3), all three run and E1 is thrown.
     */
    @Override
    public void finish(JobContext job) throws Exception {
        MRSC4Fin sfc = new MRSC4Fin(job);
        Exception ex = null;
        try {
            for (IMRStepFinisher fin : finishers) {
                try {
                    fin.finish(sfc);
                } catch (Exception e) {
                    if (ex == null) {
                        ex = e;
                    }
                }
            }
        } finally {
            // Stops the finish context's process context whether or not a finisher failed.
            sfc.dispose();
        }
        if (ex != null) {
            throw ex;
        }
    }

    @Override
    public String toString() {
        return makeName(true);
    }

    /**
     * With name "s1", reduce and combine set, and MR steps with ids a and b, this yields
     * "s1(mcr):a+b". Without reduce it yields "s1(m)". The step list includes every node whose
     * step is an IMRStepConfig, with no check of isActive.
     */
    private String makeName(boolean fn) {
        StringBuilder sb = new StringBuilder(name);
        if (reduce) {
            sb.append(combine ? "(mcr)" : "(mr)");
            boolean f = true;
            for (PlanSplit.PlanNode pn : split.getNodes()) {
                IProcessStepConfig step = pn.getStep();
                if (step instanceof IMRStepConfig) {
                    sb.append(f ? ':' : '+').append(fn ? step.toString() : step.getId());
                    f = false;
                }
            }
        } else {
            sb.append("(m)");
        }
        return sb.toString();
    }

    // end point implementation
    private class StageEndPoint implements IStageEndPoint {
        /**
         * The plan node this end point represents; its id and step drive the end point's
         * behaviour.
         */
        private final PlanSplit.PlanNode node;

        private StageEndPoint(PlanSplit.PlanNode node) {
            this.node = node;
        }

        @Override
        public String getId() {
            return node.getId();
        }

        @Override
        public Class<? extends Writable> getRecordClass() {
            return RecordWritable.class;
        }

        @Override
        public void configure(Job job, Object parm) throws Exception {
            // Only steps that adapt to IMREndPointStep get job settings. parm is cast to String,
            // so a caller passing any other type gets a ClassCastException.
            IMREndPointStep epStep = (IMREndPointStep) node.getStep().adaptTo(IMREndPointStep.class);
            if (epStep != null) {
                DqcUtils.configureEndPoint(job, epStep, (String) parm);
            }
        }

        @Override
        public String toString() {
            return node.toString();
        }
    }

    private static class StageRuntime implements IStageRuntime<KeyWritable, RecordWritable, NullWritable, RecordWritable> {
        /**
         * A single PlanRuntime shared by the mapper, combiner and reducer this object creates;
         * each phase rebinds the runtime's contexts before running it.
         */
        private final PlanRuntime runtime;

        public StageRuntime(PlanRuntime runtime) {
            this.runtime = runtime;
        }

        @Override
        public Mapper<?, ?, KeyWritable, RecordWritable> getMapper(String inputId, MultiWriter writer) {
            return new DqcPlanMapper(inputId, writer);
        }

        @Override
        public Reducer<KeyWritable, RecordWritable, KeyWritable, RecordWritable> getCombiner() {
            return new DqcPlanCombiner();
        }

        @Override
        public Reducer<KeyWritable, RecordWritable, NullWritable, RecordWritable> getReducer(MultiWriter writer) {
            return new DqcPlanReducer(writer);
        }

        @Override
        public void dispose() {
            // Checked exceptions from disposal are rethrown unchecked, because dispose declares
            // none.
            try {
                runtime.dispose();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // just run runtime and propagate any exception to job
        protected static void runRuntime(PlanRuntime runtime) {
            // Turns both an exception and a false result from run into unchecked exceptions, so
            // the Hadoop task fails instead of finishing silently.
            boolean res;
            try {
                res = runtime.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (!res) {
                throw new IllegalStateException("plan runtime finished with error(s)");
            }
        }

        /**
         * Overrides run instead of map, so Hadoop never calls map per record; the plan pulls rows
         * itself through MRInput.
         */
        private class DqcPlanMapper extends Mapper<Writable, RecordWritable, KeyWritable, RecordWritable> {
            private final String inputId;
            private final MultiWriter writer;

            protected DqcPlanMapper(String inputId, MultiWriter writer) {
                this.inputId = inputId;
                this.writer = writer;
            }

            @Override
            public void run(Context context) throws IOException, InterruptedException {
                StageRunContext runContext = new StageRunContext(context);
                // set inputs
                for (Map.Entry<String, IMRInputRuntime> me : runtime.getInputs()) {
                    IMRInputRuntime input = me.getValue();
                    // Only the input whose id matches this mapper's inputId reads from the task's
                    // records. Every other input gets null, so each mapper task feeds exactly one
                    // plan input.
                    if (inputId.equals(me.getKey())) {
                        input.setInput(new MRInput(context));
                    } else {
                        input.setInput(null);
                    }
                }
                // set steps
                for (Map.Entry<Integer, IMRStepInstance> me : runtime.getMRSteps()) {
                    IMRStepInstance mrsi = me.getValue();
                    // The map key of each MR step, its Integer id, becomes the step tag written
                    // into every KeyWritable that step emits.
                    mrsi.setContext(new MRSC4Map(me.getKey(), context, runContext));
                }
                // set outputs
                for (Map.Entry<String, IMROutputRuntime> me : runtime.getOutputs()) {
                    IMROutputRuntime mror = me.getValue();
                    mror.setOutput(new MROutput(me.getKey(), writer));
                }
                // set hadoop steps
                for (Map.Entry<String, IHadoopStepRuntime> me : runtime.getHadoopSteps()) {
                    IHadoopStepRuntime hsr = me.getValue();
                    hsr.setContext(new MRSC4Had(me.getKey(), runContext));
                }
                // Runs only after every input, step, output and Hadoop step has been bound for
                // this phase.
                runRuntime(runtime);
            }
        }

        /**
         * Binds only the MR steps. Plan inputs, outputs and Hadoop steps are left as they are, and
         * the steps read groups from GroupSource and write KeyWritable pairs back to the combiner
         * context.
         */
        private class DqcPlanCombiner extends Reducer<KeyWritable, RecordWritable, KeyWritable, RecordWritable> {
            @Override
            public void run(Context context) throws IOException, InterruptedException {
                StageRunContext runContext = new StageRunContext(context);
                GroupSource<KeyWritable, RecordWritable> gs = new GroupSource<>(context);
                // set steps
                for (Map.Entry<Integer, IMRStepInstance> me : runtime.getMRSteps()) {
                    IMRStepInstance mrsi = me.getValue();
                    mrsi.setContext(new MRSC4Cmb(me.getKey(), gs, context, runContext));
                }
                runRuntime(runtime);
            }
        }

        /**
         * Final records leave through MultiWriter-backed outputs rather than the reducer context.
         * The context's NullWritable output key is therefore unused, and step writes are dropped
         * by MRSC4Red.
         */
        private class DqcPlanReducer extends Reducer<KeyWritable, RecordWritable, NullWritable, RecordWritable> {
            private final MultiWriter writer;

            protected DqcPlanReducer(MultiWriter writer) {
                this.writer = writer;
            }

            @Override
            public void run(Context context) throws IOException, InterruptedException {
                StageRunContext runContext = new StageRunContext(context);
                GroupSource<NullWritable, RecordWritable> gs = new GroupSource<>(context);
                // set steps
                for (Map.Entry<Integer, IMRStepInstance> me : runtime.getMRSteps()) {
                    IMRStepInstance mrsi = me.getValue();
                    mrsi.setContext(new MRSC4Red(me.getKey(), gs, runContext));
                }
                // set outputs
                for (Map.Entry<String, IMROutputRuntime> me : runtime.getOutputs()) {
                    IMROutputRuntime mror = me.getValue();
                    mror.setOutput(new MROutput(me.getKey(), writer));
                }
                // set hadoop steps
                for (Map.Entry<String, IHadoopStepRuntime> me : runtime.getHadoopSteps()) {
                    IHadoopStepRuntime hsr = me.getValue();
                    hsr.setContext(new MRSC4Had(me.getKey(), runContext));
                }
                runRuntime(runtime);
            }
        }
    }

    // context implementation
    private static abstract class MRSCBase implements IMRStepContext {
        /**
         * sid and id hold the same step id, boxed and unboxed: getUniqueStepId returns the boxed
         * one, while key construction uses the int. Unboxing in the constructor throws
         * NullPointerException for a null id.
         */
        private final Integer sid;
        protected final int id;
        private final StageRunContext runContext;

        protected MRSCBase(Integer id, StageRunContext runContext) {
            this.sid = id;
            this.id = id;
            this.runContext = runContext;
        }

        @Override
        public Object getUniqueStepId() {
            return sid;
        }

        @Override
        public void progress() {
            runContext.progress();
        }

        @Override
        public OutputStream getWorkOutputStream(String id) throws Exception {
            return runContext.getWorkOutputStream(id);
        }

        @Override
        public InputStream getWorkInputStream(String id) throws Exception {
            return runContext.getWorkInputStream(id);
        }

        @Override
        public OutputStream getOutputStream(String fileName) throws Exception {
            return runContext.getOutputStream(fileName);
        }
    }

    private static class MRSC4Map extends MRSCBase {
        private final Mapper.Context context;

        protected MRSC4Map(Integer id, Mapper.Context context, StageRunContext runContext) {
            super(id, runContext);
            this.context = context;
        }

        @Override
        public Phase getPhase() {
            return Phase.MAP;
        }

        @Override
        public void write(Object[] part, Object[] key, Object[] sort, Object[] val) throws IOException, InterruptedException {
            // The key combines the partition values, this step's id, the grouping key and the sort
            // values; the row values travel separately as a RecordWritable.
            context.write(new KeyWritable(part, id, key, sort), new RecordWritable(val));
        }

        @Override
        public IMRGroup nextGroup() {
            // The map phase has no grouped input, so a step asking for a group here always gets
            // null.
            return null;
        }
    }

    private static class MRSC4Cmb extends MRSCBase {
        private final GroupSource<KeyWritable, RecordWritable> gs;
        private final Reducer.Context context;

        protected MRSC4Cmb(Integer id, GroupSource<KeyWritable, RecordWritable> gs, Reducer.Context context, StageRunContext runContext) {
            super(id, runContext);
            this.gs = gs;
            this.context = context;
        }

        @Override
        public Phase getPhase() {
            return Phase.COMBINE;
        }

        @Override
        public void write(Object[] part, Object[] key, Object[] sort, Object[] val) throws IOException, InterruptedException {
            context.write(new KeyWritable(part, id, key, sort), new RecordWritable(val));
        }

        @Override
        public IMRGroup nextGroup() throws IOException, InterruptedException {
            // GroupSource is asked for the next group by this step's id, which is the same id
            // embedded in the keys written during map and combine.
            return gs.getGroupFor(id);
        }
    }

    private static class MRSC4Red extends MRSCBase {
        private final GroupSource<NullWritable, RecordWritable> gs;

        protected MRSC4Red(Integer id, GroupSource<NullWritable, RecordWritable> gs, StageRunContext runContext) {
            super(id, runContext);
            this.gs = gs;
        }

        @Override
        public Phase getPhase() {
            return Phase.REDUCE;
        }

        /**
         * In the reduce phase a step's key/value writes are discarded; its results must go through
         * the bound plan outputs instead.
         */
        @Override
        public void write(Object[] part, Object[] key, Object[] sort, Object[] val) {
            // ignore
        }

        @Override
        public IMRGroup nextGroup() throws IOException, InterruptedException {
            return gs.getGroupFor(id);
        }
    }

    private static class MRSC4Had implements IHadoopStepContext {
        /**
         * Hadoop steps get only file stream access here; the folder string is converted to a
         * Hadoop Path before the run context is called.
         */
        private final String id;
        private final StageRunContext runContext;

        protected MRSC4Had(String id, StageRunContext runContext) {
            this.id = id;
            this.runContext = runContext;
        }

        @Override
        public OutputStream getNewOutputStream(String folder, String name, String ext, String[] fileName) throws Exception {
            return runContext.getNewOutputStream(new Path(folder), name, ext, fileName);
        }

        @Override
        public OutputStream getWorkOutputStream(String id) throws Exception {
            return runContext.getWorkOutputStream(id);
        }
    }

    // finish context
    private class MRSC4Fin implements IMRStepFinishContext {
        /**
         * Built from the JobContext passed to finish rather than from a task context, because
         * finishers run once after the job.
         */
        private final StageRunContext runContext;
        private final DefaultProcessContextImpl pc;
        private final CounterGroup cg;
        private final IMemoryManager mm;
        private final IPerformanceSettings ps;

        /**
         * The process context, the "finishDqc" counter group, the model's memory manager and the
         * default performance settings are created once and shared by every algorithm context this
         * object hands out.
         */
        protected MRSC4Fin(JobContext job) {
            this.runContext = new StageRunContext(job);
            this.pc = new DefaultProcessContextImpl(model.getModelContext(), logger);
            this.cg = new CounterGroup(new CounterId("finishDqc"));
            this.mm = MemoryManagerFactory.getInstance().getMemoryManager(model.getId());
            this.ps = DefaultPerformanceSettings.INSTANCE;
        }

        @Override
        public OutputStream getOutputStream(String fileName) throws Exception {
            return runContext.getOutputStream(fileName);
        }

        @Override
        public InputStream getWorkInputStream(String id) throws Exception {
            return runContext.getWorkInputStream(id);
        }

        @Override
        public IAlgorithmContext getAlgorithmContext(String stepId) {
            // Each call returns a new DefaultAlgorithmContext for the given step id but reuses the
            // shared process context, counters, memory manager and settings.
            return new DefaultAlgorithmContext(stepId, pc, cg, mm, ps);
        }

        /**
         * Called from finish's finally block, so the process context is stopped even when a
         * finisher throws.
         */
        private void dispose() {
            pc.stop();
        }
    }

    // inputs/outputs
    private static class MRInput implements IMRInput {
        private final Mapper.Context context;

        protected MRInput(Mapper.Context context) {
            this.context = context;
        }

        @Override
        public Object[] getInputRow() throws Exception {
            // Returns the data array of the next record, or null once the task's input is
            // exhausted, which marks the end of this plan input. The cast below requires the
            // mapper's input values to be RecordWritable.
            if (context.nextKeyValue()) {
                RecordWritable rw = (RecordWritable) context.getCurrentValue();
                return rw.getData();
            }
            return null;
        }

        @Override
        public void progress() {
            context.progress();
        }
    }

    private static class MROutput implements IMROutput {
        private final String id;
        private final MultiWriter writer;
        /**
         * Fetched lazily on the first write, so an output that never receives a row never asks
         * MultiWriter for a record writer.
         */
        private IWriter<RecordWritable> w = null;

        protected MROutput(String id, MultiWriter writer) {
            this.id = id;
            this.writer = writer;
        }

        @Override
        public void write(Object[] row) throws Exception {
            if (w == null) {
                w = writer.getRecordWriter(id);
            }
            w.write(new RecordWritable(row));
        }
    }
}
