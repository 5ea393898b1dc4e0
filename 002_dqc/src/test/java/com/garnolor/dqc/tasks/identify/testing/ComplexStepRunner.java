/*
 * Wires each endpoint of a step configuration to its own RecordQueue. Input lists are fed on one
 * pool thread per input endpoint, each output is drained on its own thread, and the step runs on
 * the calling thread inside a FakeTransaction. Feeder and reader tasks are submitted before the
 * step is created and run, so nothing waits on a queue that nobody feeds or reads. After the run
 * the step's output queues are closed, which ends the reader loops. Feeders are then awaited and
 * reader results collected, each with a 60-second limit, and the thread pool is shut down whether
 * or not the step succeeds.
 */
package com.garnolor.dqc.tasks.identify.testing;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.RecordQueue;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.ITransactionalNode;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.ProcessContextInternal;
import com.garnolor.dqc.model.internal.modelimpl.StepInstanceProcessContext;
import com.garnolor.dqc.model.internal.refs.StepReference;
import com.garnolor.dqc.model.internal.modelimpl.DefaultAlgorithmContext;
import com.garnolor.dqc.model.memory.MemoryManagerFactory;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.model.monitoring.StepCounterId;
import com.garnolor.dqc.processor.internal.transaction.FakeTransaction;
import com.garnolor.dqc.processor.internal.transaction.TransactionCoordinatorFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs the complex step a configuration creates ({@code createComplexStep}) on records of the
 * configuration's own endpoint formats, as the processor does once a plan has passed its checks.
 * Unlike the processor's test driver it keeps the formats the test set on input endpoints.
 */
public final class ComplexStepRunner {

    /**
     * Only the static run is meant to be used.
     */
    private ComplexStepRunner() {
    }

    /**
     * @return records of each output endpoint by name
     */
    public static Map<String, List<IRecord>> run(IComplexStepConfig cfg, ProcessContextInternal pci, Map<String, List<IRecord>> in)
            throws Exception {
        EndPoint[] eps = cfg.getEndpoints();
        // A process context bound to this configuration, shared by every queue and by the step's
        // algorithm context.
        StepInstanceProcessContext pc = new StepInstanceProcessContext(pci, new StepReference(cfg));
        // no plan connects the endpoints: they keep the formats the test gave them
        for (EndPoint ep : eps) {
            ep.setReference(null);
        }
        // Index i describes endpoint eps[i].
        EndPointMapping[] mappings = new EndPointMapping[eps.length];
        Map<String, IQueueInputEndpoint> feeds = new LinkedHashMap<>();
        Map<String, IQueueOutputEndpoint> outs = new LinkedHashMap<>();
        for (int i = 0; i < eps.length; i++) {
            // Each endpoint gets its own queue named "<step id>.<endpoint name>", for example
            // "sort.in".
            RecordQueue q = new RecordQueue(eps[i].getRecordFormat(), new String[] {cfg.getId() + "." + eps[i].getName()}, pc);
            if (eps[i].isInputEndPoint()) {
                // For an input endpoint the step reads from the queue's output end, and the test
                // writes to its input end.
                mappings[i] = new EndPointMapping(eps[i], null, q.createOutputEndpoint());
                feeds.put(eps[i].getName(), q.createInputEndpoint());
            } else {
                // For an output endpoint it is the other way round: the step writes to the input
                // end, and a reader task takes from the output end.
                mappings[i] = new EndPointMapping(eps[i], q.createInputEndpoint(), null);
                outs.put(eps[i].getName(), q.createOutputEndpoint());
            }
        }
        // A fresh counter group and the memory manager for the step id go into the context the
        // step runs with.
        IAlgorithmContext ac = new DefaultAlgorithmContext(cfg.getId(), pc,
                new MonitoringRuntimeRepository().getCounterGroup(new StepCounterId("step", cfg.getId())),
                MemoryManagerFactory.getInstance().getMemoryManager(cfg.getId()), new DefaultPerformanceSettings(1));
        // A cached pool, so every feeder and reader gets a thread at once, however many endpoints
        // there are.
        ExecutorService executor = Executors.newCachedThreadPool();
        try {
            List<Future<?>> feeders = new ArrayList<>();
            for (Map.Entry<String, IQueueInputEndpoint> feed : feeds.entrySet()) {
                // An input endpoint missing from the map is fed nothing, but its queue is still
                // closed, so the step sees the end of that input.
                List<IRecord> recs = in.getOrDefault(feed.getKey(), new ArrayList<>());
                IQueueInputEndpoint q = feed.getValue();
                feeders.add(executor.submit(() -> {
                    try {
                        // All records of an endpoint go in as one batch, and an empty list puts
                        // nothing.
                        if (!recs.isEmpty()) {
                            q.putBatch(recs.toArray(new IRecord[recs.size()]));
                        }
                    } finally {
                        // Closed in finally, so the step sees the end of input even if putBatch
                        // throws.
                        q.close();
                    }
                    return null;
                }));
            }
            Map<String, Future<List<IRecord>>> readers = new LinkedHashMap<>();
            for (Map.Entry<String, IQueueOutputEndpoint> out : outs.entrySet()) {
                IQueueOutputEndpoint q = out.getValue();
                readers.put(out.getKey(), executor.submit(() -> {
                    List<IRecord> recs = new ArrayList<>();
                    IRecord[] batch;
                    // getBatch returns null only once the queue is closed and drained, which for
                    // outputs happens after the step has run.
                    while ((batch = q.getBatch()) != null) {
                        for (IRecord rec : batch) {
                            recs.add(rec);
                        }
                    }
                    q.close();
                    return recs;
                }));
            }
            // The step is created only after the feeders and readers are running.
            IComplexStep step = cfg.createComplexStep(mappings, ac);
            // the processor's own transaction for runs without one
            FakeTransaction tran = new FakeTransaction(TransactionCoordinatorFactory.createTransactionCoordinator());
            // Only steps that are ITransactionalNode join the transaction. Any other step runs
            // inside it without being registered.
            if (step instanceof ITransactionalNode) {
                ((ITransactionalNode) step).register(tran);
            }
            tran.start();
            // Stays false if run throws, so end receives false for a failed run.
            boolean ok = false;
            try {
                step.run();
                ok = true;
            } finally {
                tran.end(ok);
                // the processor closes the step's output queues once it has run
                for (EndPointMapping m : mappings) {
                    // Null for input endpoints, which have only an output end mapped.
                    if (m.getQueueInputEndpoint() != null) {
                        m.getQueueInputEndpoint().close();
                    }
                }
            }
            // Any exception from putBatch surfaces here, wrapped in an ExecutionException. A
            // feeder still busy after 60 seconds raises a TimeoutException.
            for (Future<?> f : feeders) {
                f.get(60, TimeUnit.SECONDS);
            }
            Map<String, List<IRecord>> result = new LinkedHashMap<>();
            // Collected in endpoint order, since both maps keep insertion order.
            for (Map.Entry<String, Future<List<IRecord>>> r : readers.entrySet()) {
                result.put(r.getKey(), r.getValue().get(60, TimeUnit.SECONDS));
            }
            return result;
        } finally {
            // Interrupts any feeder or reader still running, as happens when the step throws.
            executor.shutdownNow();
        }
    }
}
