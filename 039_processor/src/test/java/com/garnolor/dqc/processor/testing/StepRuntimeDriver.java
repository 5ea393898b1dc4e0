package com.garnolor.dqc.processor.testing;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.LoggerRuntimeErrorReporter;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.RecordQueue;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.environment.RequestContext;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.ProcessContextInternal;
import com.garnolor.dqc.model.internal.modelimpl.SimpleAbortableContext;
import com.garnolor.dqc.model.internal.modelimpl.StepInstanceProcessContext;
import com.garnolor.dqc.model.internal.refs.StepReference;
import com.garnolor.dqc.model.memory.MemoryManagerFactory;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.model.monitoring.StepCounterId;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.engine.ProcessorEngine;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Drives one step's runtime for tests the way the processor builds it: the file system, database,
 * adapter and contributed support from a runtime configuration, a process context, a record queue
 * per endpoint, the step's algorithm context, and the filter or complex step that its configuration
 * creates ({@code createFilter} / {@code createComplexStep}). Records go in through the queues of
 * the step's input endpoints and come out of the queues of its output endpoints.
 * <p>
 * No plan and no runtime model are built, so no licence is needed; the step's configuration must
 * already hold its properties (setters called, {@code onPropertiesChanged} run where the step needs
 * it).
 */
public class StepRuntimeDriver implements AutoCloseable {

    /**
     * Each feeder and reader is awaited at most this many seconds, so a stalled step fails the
     * test instead of hanging it.
     */
    private static final long RUN_TIMEOUT_S = 60;

    private final ILogger logger;
    private final ProcessContextInternal processContext;
    private final DefaultModelContext modelContext;
    private final File folder;
    private final MonitoringRuntimeRepository monitoring = new MonitoringRuntimeRepository();

    /**
     * @param rtc runtime configuration (e.g. {@link RuntimeConfigurationHelper#createConfiguration()})
     * @param folder folder that relative paths of the step resolve against, as the plan's folder
     */
    public StepRuntimeDriver(RuntimeConfiguration rtc, File folder) throws Exception {
        this.logger = new StdOutLogger(false);
        IContributedSupportRegistry contributed = RuntimeConfigurationHelper.createContributedSupportRegistry(rtc);
        // Relative paths resolve against the absolute form of the folder, as against a plan's
        // folder.
        IFileSystem fs = new PlanFileFileSystem(
                ProcessorEngine.createFileSystem(rtc.getFsRoots(), rtc.getPathVariables(), contributed), folder.getAbsoluteFile());
        this.folder = folder;
        this.modelContext = new DefaultModelContext(fs, RuntimeConfigurationHelper.createDatabaseSupport(rtc),
                RuntimeConfigurationHelper.createAdapterSupport(rtc), contributed, new DefaultLaunchSupport());
        IRuntimeErrorsReporter reporter = new LoggerRuntimeErrorReporter(logger);
        this.processContext = new ProcessContextInternal(new ProcessContextSpiImpl(new DefaultObjectStorageContext(), reporter, logger),
                new SimpleAbortableContext(), modelContext);
        this.processContext.setRequestContext(new RequestContext(logger));
    }

    public ProcessContextInternal getProcessContext() {
        return processContext;
    }

    /**
     * Creates the step's runtime: a queue for each endpoint and the step from its configuration.
     */
    public StepRuntime create(IProcessStepConfig cfg) throws Exception {
        // With no id, the class's simple name is used. The name keys the queue names, the counter
        // group and the memory manager.
        String stepId = cfg.getId() != null ? cfg.getId() : cfg.getClass().getSimpleName();
        EndPoint[] eps = cfg.getEndpoints();
        // Formats are taken before the step is wrapped in a reference: from then on an input
        // endpoint's format comes from its connections, which a test does not have.
        IRecordFormat[] formats = new IRecordFormat[eps.length];
        for (int i = 0; i < eps.length; i++) {
            formats[i] = eps[i].getRecordFormat();
        }
        // a step loaded from a plan keeps the plan's reference, whose inputs take their formats
        // from the plan's connections
        IStepReference stepRef = cfg.getModel() != null ? cfg.getModel().getReference(cfg) : null;
        if (cfg.getModel() == null) {
            // steps look their files up through the plan's model, as when loaded from a plan
            cfg.onAttachedToModel(new DefaultModelImpl(modelContext, folder.getAbsoluteFile()));
        }
        StepInstanceProcessContext stepContext = new StepInstanceProcessContext(processContext,
                stepRef != null ? stepRef : new StepReference(cfg));
        for (EndPoint ep : eps) {
            if (ep.isInputEndPoint() && ep.getRecordFormat() == null) {
                // with no connection to give it a format, the input keeps the one the test set
                ep.setReference(null);
            }
        }
        // Mappings follow the order of the configuration's endpoints. The linked maps keep that
        // order for feeding and reading.
        EndPointMapping[] mappings = new EndPointMapping[eps.length];
        Map<String, IQueueInputEndpoint> inputs = new LinkedHashMap<>();
        Map<String, IQueueOutputEndpoint> outputs = new LinkedHashMap<>();
        for (int i = 0; i < eps.length; i++) {
            EndPoint ep = eps[i];
            // Queue errors are reported against the step.
            RecordQueue queue = new RecordQueue(formats[i], new String[] {stepId + "." + ep.getName()}, stepContext);
            // The step reads its input endpoints from the queue's output side and writes its
            // output endpoints to the queue's input side; the test holds the other sides.
            if (ep.isInputEndPoint()) {
                mappings[i] = new EndPointMapping(ep, null, queue.createOutputEndpoint());
                inputs.put(ep.getName(), queue.createInputEndpoint());
            } else {
                mappings[i] = new EndPointMapping(ep, queue.createInputEndpoint(), null);
                outputs.put(ep.getName(), queue.createOutputEndpoint());
            }
        }

        IAlgorithmContext ac = new DefaultAlgorithmContext(stepId, stepContext,
                monitoring.getCounterGroup(new StepCounterId("step", stepId)),
                MemoryManagerFactory.getInstance().getMemoryManager(stepId), new DefaultPerformanceSettings(1));

        IProcessStep step;
        if (cfg instanceof IFilterStepConfig) {
            step = ((IFilterStepConfig) cfg).createFilter(mappings, ac);
        } else if (cfg instanceof IComplexStepConfig) {
            step = ((IComplexStepConfig) cfg).createComplexStep(mappings, ac);
        } else {
            // Only filters and complex steps can be driven.
            throw new IllegalArgumentException("Neither a filter nor a complex step: " + cfg.getClass().getName());
        }
        // The step context exists before the step does, so the step is set once it is created.
        stepContext.setStep(step);
        return new StepRuntime(step, mappings, inputs, outputs);
    }

    /**
     * Creates a record of the endpoint's format with the given column values.
     */
    public static IRecord record(EndPoint ep, Map<String, Object> values) {
        IRecordFormat fmt = ep.getRecordFormat();
        // Columns missing from the map keep the values of a new record.
        IRecord rec = fmt.createNewRecord();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            fmt.createBinding(value.getKey(), AccessMode.WRITE).set(rec, value.getValue());
        }
        return rec;
    }

    /**
     * Returns the record's values by column name, in the format's column order.
     */
    public static Map<String, Object> values(IRecordFormat fmt, IRecord rec) {
        Map<String, Object> out = new LinkedHashMap<>();
        // Every column gets an entry, null values included.
        for (ColumnInfo col : fmt.getColumns()) {
            out.put(col.getName(), fmt.createBinding(col.getName(), AccessMode.READ).get(rec));
        }
        return out;
    }

    /**
     * Stops the process context, which disposes everything the step registered with it.
     */
    @Override
    public void close() {
        processContext.stop();
    }

    /**
     * One step with its queues, ready to run once.
     */
    public final class StepRuntime {
        private final IProcessStep step;
        private final EndPointMapping[] mappings;
        private final Map<String, IQueueInputEndpoint> inputs;
        private final Map<String, IQueueOutputEndpoint> outputs;

        private StepRuntime(IProcessStep step, EndPointMapping[] mappings, Map<String, IQueueInputEndpoint> inputs,
                Map<String, IQueueOutputEndpoint> outputs) {
            this.step = step;
            this.mappings = mappings;
            this.inputs = inputs;
            this.outputs = outputs;
        }

        public IProcessStep getStep() {
            return step;
        }

        public EndPointMapping[] getMappings() {
            return mappings;
        }

        /**
         * Puts the records into the queues of the named input endpoints, runs the step and returns
         * the records of each output endpoint by endpoint name. Input endpoints without records
         * are closed empty. Feeding, running and reading go on in parallel, so bounded queues
         * cannot block.
         */
        public Map<String, List<IRecord>> run(Map<String, List<IRecord>> recordsIn) throws Exception {
            // A cached pool gives every feeder and reader a thread of its own. With too few
            // threads, a reader waiting for a batch could hold up a feeder, and a bounded queue
            // would block.
            ExecutorService executor = Executors.newCachedThreadPool();
            try {
                List<Future<?>> feeders = new ArrayList<>();
                for (Map.Entry<String, IQueueInputEndpoint> input : inputs.entrySet()) {
                    // Input endpoints not named in recordsIn get no records and are only closed.
                    // Names that are not input endpoints are ignored.
                    List<IRecord> recs = recordsIn.getOrDefault(input.getKey(), new ArrayList<>());
                    IQueueInputEndpoint qIn = input.getValue();
                    feeders.add(executor.submit(() -> {
                        try {
                            if (!recs.isEmpty()) {
                                qIn.putBatch(recs.toArray(new IRecord[recs.size()]));
                            }
                        } finally {
                            // Closing in finally lets the step see the end of its input even when
                            // putting fails.
                            qIn.close();
                        }
                        return null;
                    }));
                }
                Map<String, Future<List<IRecord>>> readers = new LinkedHashMap<>();
                for (Map.Entry<String, IQueueOutputEndpoint> output : outputs.entrySet()) {
                    IQueueOutputEndpoint qOut = output.getValue();
                    readers.put(output.getKey(), executor.submit(() -> {
                        List<IRecord> recs = new ArrayList<>();
                        IRecord[] batch;
                        // A null batch ends the loop; it comes once the step's side of the queue
                        // is closed.
                        while ((batch = qOut.getBatch()) != null) {
                            for (IRecord rec : batch) {
                                recs.add(rec);
                            }
                        }
                        qOut.close();
                        return recs;
                    }));
                }

                // Runs on the calling thread while feeders and readers work in parallel.
                runStep();

                // Feeders are awaited first, so a failure while putting surfaces before the
                // outputs are read.
                for (Future<?> feeder : feeders) {
                    feeder.get(RUN_TIMEOUT_S, TimeUnit.SECONDS);
                }
                Map<String, List<IRecord>> out = new LinkedHashMap<>();
                for (Map.Entry<String, Future<List<IRecord>>> reader : readers.entrySet()) {
                    out.put(reader.getKey(), reader.getValue().get(RUN_TIMEOUT_S, TimeUnit.SECONDS));
                }
                return out;
            } finally {
                // Interrupts threads still blocked after a wait timed out or failed, so none
                // outlive the run.
                executor.shutdownNow();
            }
        }

        /**
         * A complex step runs itself; a filter gets every batch of its input queue and passes
         * each record, filtered in place, to its output queue, as the processor's filter node
         * does.
         */
        private void runStep() throws Exception {
            if (step instanceof IComplexStep) {
                try {
                    ((IComplexStep) step).run();
                } finally {
                    // In finally, so the readers reach the end of their queues even when the step
                    // throws.
                    closeQueues();
                }
                return;
            }
            IFilterStep filter = (IFilterStep) step;
            // the filter reads the input named "in" and writes the output named "out", or the
            // single one of each direction, as the processor's filter node picks them
            EndPointMapping in = null;
            EndPointMapping out = null;
            for (EndPointMapping epm : mappings) {
                if (epm.getEndPoint().isInputEndPoint()) {
                    // An endpoint named "in" replaces an earlier pick, otherwise the first one is
                    // kept. With inputs "a" and "in", "in" is read; with "a" and "b", "a" is read.
                    // A filter needs at least one input and one output endpoint, or in or out
                    // stays null.
                    if (in == null || "in".equals(epm.getEndPoint().getName())) {
                        in = epm;
                    }
                } else if (out == null || "out".equals(epm.getEndPoint().getName())) {
                    out = epm;
                }
            }
            IQueueOutputEndpoint qOut = in.getQueueOutputEndpoint();
            IQueueInputEndpoint qIn = out.getQueueInputEndpoint();
            // Only one thread filters here, so one per-thread instance serves the whole run.
            IFilterStep.IFilterStepFilter instance = filter.createPerThreadInstance();
            try {
                IRecord[] batch;
                while ((batch = qOut.getBatch()) != null) {
                    for (IRecord rec : batch) {
                        // filterRow changes the record in place, and every record of the batch
                        // goes on to the output.
                        instance.filterRow(rec);
                    }
                    qIn.putBatch(batch);
                }
            } finally {
                // onFinish comes before the queues are closed, and both run even when filtering
                // throws.
                filter.onFinish();
                closeQueues();
            }
        }

        /**
         * As the processor's step nodes do after a run, closes the queues the step left open.
         */
        private void closeQueues() {
            for (EndPointMapping epm : mappings) {
                IQueueInputEndpoint ie = epm.getQueueInputEndpoint();
                IQueueOutputEndpoint oe = epm.getQueueOutputEndpoint();
                // The isClosed checks skip sides the step, a feeder or a reader has already
                // closed, so nothing is closed twice.
                if (ie != null && !ie.isClosed()) {
                    ie.close();
                }
                if (oe != null && !oe.isClosed()) {
                    oe.close();
                }
            }
        }
    }
}
