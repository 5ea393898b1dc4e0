/*
 * Builds a runnable, thread-based runtime model from an IModel. The model is first turned into an
 * editable model and passed through the customizers. Then one record queue is created per incoming
 * connection, and endpoints that feed several queues are merged into composite endpoints. Steps
 * are grouped so that runs of single-output filter steps share one node, and each created step is
 * wrapped in a node. Component steps reach back into this builder through a container provider,
 * which builds their sub-models recursively into nested containers. The shared EpmsByEpByMStep
 * carries endpoint mappings from queue creation to step creation, so queues must be built before
 * nodes.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.threads.RunnableSetsProviderByThreadPool;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.flow.CompositeQueueInputEndPoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IRecordQueue;
import com.garnolor.dqc.model.elements.steps.CreateStepException;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IComponentStep;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IMonitoringSupportAndRepository;
import com.garnolor.dqc.model.environment.IProcessContextInternal;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.internal.modelimpl.DefaultAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.StepInstanceProcessContext;
import com.garnolor.dqc.model.internal.modelimpl.performance.PerformanceSettingsProvider;
import com.garnolor.dqc.model.memory.MemoryManagerFactory;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.StepCounterId;
import com.garnolor.dqc.processor.internal.editablemodel.AbstractRuntimeModelBuilder;
import com.garnolor.dqc.processor.internal.editablemodel.ComponentStepMonitoringSupport;
import com.garnolor.dqc.processor.internal.editablemodel.ConnInputPoint;
import com.garnolor.dqc.processor.internal.editablemodel.ConnOutputPoint;
import com.garnolor.dqc.processor.internal.editablemodel.DefaultModelCustomizer;
import com.garnolor.dqc.processor.internal.editablemodel.EditableModel;
import com.garnolor.dqc.processor.internal.editablemodel.EpmsByEpByMStep;
import com.garnolor.dqc.processor.internal.editablemodel.IModelCustomizer;
import com.garnolor.dqc.processor.internal.editablemodel.ModelStep;
import com.garnolor.dqc.processor.internal.editablemodel.RecordQueueMessengerImpl;
import com.garnolor.dqc.processor.internal.monitoring.ModelMonitoringCustomizer;
import com.garnolor.dqc.processor.internal.runner.parallel.ParallelFilterStepNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThreadBasedRuntimeModelBuilder extends AbstractRuntimeModelBuilder {

    /**
     * Selects ParallelFilterStepNode over FilterStepNode for every filter node, whether it holds
     * one step or a chain.
     */
    private final boolean useParallelFilters;
    /**
     * Default passed to createPerformanceSettingsProvider, and reused by the nested builders
     * created for component sub-models.
     */
    private final int defaultParallelismLevel;
    /**
     * When null, createRuntimeModel creates a private pool for each model and disposes it with the
     * process context; a pool given here is left for the caller to dispose.
     */
    private final RunnableSetsProviderByThreadPool threadPool;

    /**
     * Only used when this builder creates its own pool, as the second constructor argument of
     * RunnableSetsProviderByThreadPool.
     */
    private static final long CHECK_OLD_THREADS_INTERVAL_MS = 6000;
    /**
     * Only used when this builder creates its own pool, as the first constructor argument of
     * RunnableSetsProviderByThreadPool.
     */
    private static final long THREADS_CLEANOUT_INTERVAL_MS = 1000;

    /**
     * A positive level turns on parallel filter nodes, so 0 or a negative value gives sequential
     * FilterStepNode instances while still being passed on as the default level; no shared pool is
     * set.
     */
    public ThreadBasedRuntimeModelBuilder(int parallelismLevel) {
        useParallelFilters = parallelismLevel > 0;

        defaultParallelismLevel = parallelismLevel;
        threadPool = null;
    }

    /**
     * The default parallelism level is fixed at 1 here, whatever useParallelFilters says.
     */
    public ThreadBasedRuntimeModelBuilder(boolean useParallelFilters, RunnableSetsProviderByThreadPool threadPool) {
        this.useParallelFilters = useParallelFilters;
        this.threadPool = threadPool;

        defaultParallelismLevel = 1;
    }

    /**
     * Order matters: queues fill epmsByEpBymStep, composites then replace multi-queue entries, and
     * only afterwards are groups turned into nodes that read those mappings. The nodes array has
     * exactly one slot per group.
     */
    private void createQueuesAndNodes(RuntimeModelContainer container, ModelStep[] mSteps, PerformanceSettingsProvider perfSettingsProvider, IMemoryManager memoryManager, IProcessContextInternal processContext) throws CreateStepException {
        List<IRecordQueue> queues = new ArrayList<IRecordQueue>();
        EpmsByEpByMStep epmsByEpBymStep = new EpmsByEpByMStep();

        // create runtime queues for each input -> output connection and key them by input point's mstep and endpoint
        createRuntimeQueues(container, mSteps, queues, epmsByEpBymStep);
        // join queues if multiple outputs are presented
        processMultiOutputPoints(mSteps, epmsByEpBymStep);

        // find chains of consequent filter steps on single thread
        Collection<Collection<ModelStep>> groupedSteps = findFilterChains(mSteps);
        Node[] nodes = new Node[groupedSteps.size()];

        // create runtime nodes for step groups
        createRuntimeNodes(container, groupedSteps, nodes, epmsByEpBymStep, perfSettingsProvider, memoryManager, processContext);

        container.setNodes(nodes);
        container.setQueues(getQueues(queues));
    }

    /**
     * Walks the graph depth-first from every step with no incoming connections, so only steps
     * reachable from such a step end up in a group. Chain order follows HashSet iteration and is
     * not fixed.
     */
    private Collection<Collection<ModelStep>> findFilterChains(ModelStep[] steps) {
        Collection<Collection<ModelStep>> chains = new ArrayList<Collection<ModelStep>>();
        Set<ModelStep> startSteps = getAllStartSteps(steps);
        Set<ModelStep> visitedSteps = new HashSet<ModelStep>();

        for (ModelStep step : startSteps) {
            findFilterChains(chains, step, visitedSteps);
        }

        return chains;
    }

    /**
     * The shared visitedSteps set puts each step into at most one group, even when several paths
     * lead to it.
     */
    private void findFilterChains(Collection<Collection<ModelStep>> chains, ModelStep step, Set<ModelStep> visitedSteps) {
        if (visitedSteps.contains(step)) {
            // I was processed already
            return;
        } else {
            visitedSteps.add(step);
        }

        // A step that fails isFilter still gets its own single-step group, and the walk continues
        // into all of its successors.
        if(!isFilter(step)) {
            // step is not filter. I'll create chain with only me in it and go on processing following steps
            Collection<ModelStep> noChain = new ArrayList<ModelStep>();
            noChain.add(step);
            chains.add(noChain);

            for (ModelStep followingStep : getFollowingSteps(step)) {
                findFilterChains(chains, followingStep, visitedSteps);
            }
            return;
        } else {
            // step is filter. try to find successor that is Filter as well

            List<ModelStep> chain = new ArrayList<ModelStep>();
            chain.add(step);

            ModelStep filterStep = step;
            // Extends the chain while the sole successor is a filter not yet placed elsewhere. For
            // example, with filters A and B and a non-filter C wired A to B to C, this gives chain
            // [A, B], and C is then reached from B.
            while ((filterStep = getFollowingFilter(filterStep)) != null && !visitedSteps.contains(filterStep)) {
                chain.add(filterStep);
                visitedSteps.add(filterStep);
            }

            chains.add(chain);

            // Only the last member needs to be expanded, because every earlier member has exactly
            // one outgoing connection, and that connection leads to the next member.
            Collection<ModelStep> followingStepsAfterFilterStep = getFollowingSteps(chain.get(chain.size() - 1));
            for (ModelStep followingStep : followingStepsAfterFilterStep) {
                findFilterChains(chains, followingStep, visitedSteps);
            }
        }
    }

    /**
     * Callers pass a step that passed isFilter, so it has one outgoing connection and the loop
     * sees at most one successor; returns null when that successor is not a filter.
     */
    private ModelStep getFollowingFilter(ModelStep filterStep) {
        Collection<ModelStep> followingSteps = getFollowingSteps(filterStep);

        for (ModelStep step : followingSteps) {
            if (isFilter(step)) {
                return step;
            }
        }

        return null;
    }

    /**
     * Successors are collected in a set, so several connections to the same step yield it once.
     */
    private Collection<ModelStep> getFollowingSteps(ModelStep step) {
        Set<ModelStep> followingSteps = new HashSet<ModelStep>();
        for (ConnInputPoint cip : step.getOutgoingConnections()) {
            followingSteps.add(cip.getOutputPoint().getMStep());
        }
        return followingSteps;
    }

    private boolean isFilter(ModelStep step) {
        // Both conditions are needed: a filter configuration with zero or several outgoing
        // connections is treated as a non-filter and never joins a chain.
        return step.getStepRef().getStep() instanceof IFilterStepConfig && step.getOutgoingConnections().length == 1;
    }

    /**
     * A step with no incoming connections counts as a start step; with no such step the result is
     * empty and no groups are built.
     */
    private Set<ModelStep> getAllStartSteps(ModelStep[] steps) {
        Set<ModelStep> startSteps = new HashSet<ModelStep>();
        for (ModelStep step : steps) {
            if (hasOnlyOutputs(step)) {
                startSteps.add(step);
            }
        }
        return startSteps;
    }

    private boolean hasOnlyOutputs(ModelStep step) {
        return step.getIncommingConnections().length == 0;
    }

    /**
     * For each step, an endpoint mapped to more than one queue is replaced in place by a single
     * composite mapping; steps that have no mappings are skipped.
     */
    private void processMultiOutputPoints(ModelStep[] mSteps, EpmsByEpByMStep epmsByEpBymStep) {
        for (int i = 0; i < mSteps.length; i++) {
            MultiHashMap<IEndPointReference, EndPointReferenceMapping> epmsByEp = epmsByEpBymStep.getEpmsByEp(mSteps[i]);
            if (epmsByEp == null) {
                continue;
            }

            for (IEndPointReference ep : epmsByEp.keySet()) {
                // The empty array is the fallback when the key has no values, so the length check
                // below handles it as the single-or-none case.
                EndPointReferenceMapping[] epms = epmsByEp.get(ep, new EndPointReferenceMapping[0]);

                if (epms.length > 1) {
                    // input point has several output connections => create composite queue
                    EndPointReferenceMapping compositeEpm = processMultiOutputPoint(ep, epms);
                    epmsByEp.set(ep, compositeEpm);
                }
            }
        }
    }

    /**
     * Collects the queue-side endpoints of all given mappings into one CompositeQueueInputEndPoint
     * under the same endpoint reference; the third constructor argument is null.
     */
    private EndPointReferenceMapping processMultiOutputPoint(IEndPointReference ep, EndPointReferenceMapping[] epms) {
        List<IQueueInputEndpoint> queueEIps = new ArrayList<IQueueInputEndpoint>(epms.length);

        for (int i = 0; i < epms.length; i++) {
            queueEIps.add(epms[i].getQueueInputEndpoint());
        }

        return new EndPointReferenceMapping(ep,
                new CompositeQueueInputEndPoint(queueEIps.toArray(new IQueueInputEndpoint[queueEIps.size()])),
                null);
    }

    /**
     * Fills nodes in the iteration order of groupedSteps; the array must be at least as long as
     * the number of groups.
     */
    private void createRuntimeNodes(RuntimeModelContainer container, Collection<Collection<ModelStep>> groupedSteps, Node[] nodes,
                                    EpmsByEpByMStep epmsByEpBymStep,
                                    PerformanceSettingsProvider perfSettingsProvider, IMemoryManager memoryManager, IProcessContextInternal processContext) throws CreateStepException {

        int i = 0;
        for (Collection<ModelStep> group : groupedSteps) {
            nodes[i] = createNode(group, container, epmsByEpBymStep, perfSettingsProvider, memoryManager, processContext);

            i++;
        }
    }

    private void createRuntimeQueues(RuntimeModelContainer container, ModelStep[] mSteps, List<IRecordQueue> queues, EpmsByEpByMStep epmsByEpBymStep) {

        for (int i=0; i<mSteps.length; i++) {
            createQueuesForStep(container, mSteps[i], queues, epmsByEpBymStep);
        }
    }

    /**
     * Each incoming connection yields a messenger holding one queue and its endpoint mappings; the
     * mappings are merged into the shared lookup, and the queue is collected for the container.
     */
    private void createQueuesForStep(RuntimeModelContainer container, ModelStep mStep, List<IRecordQueue> queues, EpmsByEpByMStep epmsByEpBymStep) {
        ConnOutputPoint[] cops = mStep.getIncommingConnections();

        for (int i=0; i<cops.length; i++) {
            RecordQueueMessengerImpl messenger = cops[i].createEpms();
            epmsByEpBymStep.merge(messenger.getEpmsByEpByMStep());

            queues.add(messenger.getRecordQueue());
        }
    }

    private IRecordQueue[] getQueues(List<IRecordQueue> queues) {
        return queues.toArray(new IRecordQueue[queues.size()]);
    }

    /**
     * Uses the shared pool if one was given, otherwise a fresh pool owned by this model; the
     * runtime model is initialised only once the container is fully built.
     */
    @Override
    public RuntimeModel createRuntimeModel(IModel model, IMonitoringSupportAndRepository monitoring, IProcessContextSpi processContextSpi) throws CreateStepException, CycleInModelDetectedException {
        // init active model
        final RunnableSetsProviderByThreadPool localThreadPool;
        if (threadPool == null) {
            localThreadPool = new RunnableSetsProviderByThreadPool(THREADS_CLEANOUT_INTERVAL_MS, CHECK_OLD_THREADS_INTERVAL_MS);
        } else {
            localThreadPool = threadPool;
        }

        RuntimeModel runtimeModel = new RuntimeModel(localThreadPool, processContextSpi, model.getModelContext());

        IProcessContextInternal processContext = runtimeModel.getContext();
        // disposable handler for thread pooling
        processContext.addDisposableHandler(new IDisposableHandler() {
            @Override
            public void dispose() throws Exception {
                if (threadPool == null) {
                    localThreadPool.dispose();
                }
            }
        });

        RuntimeModelContainer container = createRuntimeContainer(model, monitoring, processContext);

        runtimeModel.init(container);

        return runtimeModel;
    }

    /**
     * Top-level build: expands the model, prepares and runs the customizers, then creates queues
     * and nodes in a new container with the monitoring repository and the memory manager for this
     * model's id.
     */
    private RuntimeModelContainer createRuntimeContainer(IModel model, IMonitoringSupportAndRepository monitoring, IProcessContextInternal processContext)
            throws CreateStepException, CycleInModelDetectedException {
        // create editable model
        EditableModel editableModel = new EditableModel(model);
        editableModel.createModel();

        //preprocess
        prepareCustomizers(processContext);

        // apply preprocessors
        runCustomizers(editableModel);

        // create container
        RuntimeModelContainer container = new RuntimeModelContainer(model, monitoring);

        PerformanceSettingsProvider perfSettingsProvider = model.createPerformanceSettingsProvider(defaultParallelismLevel, processContext.getLogger());
        IMemoryManager memoryManager = MemoryManagerFactory.getInstance().getMemoryManager(model.getId());

        createQueuesAndNodes(container, editableModel.getModelSteps(), perfSettingsProvider, memoryManager, processContext);

        return container;
    }

    /**
     * Rebuilds the customizer list with a new DefaultModelCustomizer for this context first,
     * followed by every customizer present before the call, in the same order.
     */
    private void prepareCustomizers(IProcessContextInternal processContext) {
        List<IModelCustomizer> copiedCustomizers = new ArrayList<IModelCustomizer>(customizers);
        customizers.clear();
        customizers.add(new DefaultModelCustomizer(processContext) );
        for (IModelCustomizer mc : copiedCustomizers) {
            customizers.add(mc);
        }
    }

    /**
     * Variant used for component sub-models: it fills a container that already exists and uses a
     * memory manager supplied by the caller, usually a submanager of the parent's.
     */
    private RuntimeModelContainer createRuntimeContainer(IModel model, RuntimeModelContainer container,
                                                         IMemoryManager memoryManager, ComponentStepProcessContext processContext) throws CreateStepException {
        // create editable model
        EditableModel editableModel = new EditableModel(model);
        editableModel.createModel();

        //preprocess
        prepareCustomizers(processContext);
        runCustomizers(editableModel);

        PerformanceSettingsProvider perfSettingsProvider = model.createPerformanceSettingsProvider(defaultParallelismLevel, processContext.getLogger());
        createQueuesAndNodes(container, editableModel.getModelSteps(), perfSettingsProvider, memoryManager, processContext);

        return container;
    }

    /**
     * Filter wrappers are checked first; other steps are dispatched by runtime type, IComplexStep
     * before IComponentStep, so a step of both types becomes a ComplexStepNode. Any other type
     * raises IllegalStateException.
     */
    private Node createNode(StepWrapperForNode stepWrapper, RuntimeModelContainer container) throws CreateStepException {
        IProcessStep step = stepWrapper.getStep();

        if (stepWrapper instanceof FilterStepWrapperForNode) {
            if (useParallelFilters) {
                return new ParallelFilterStepNode((FilterStepWrapperForNode) stepWrapper, container);
            } else {
                return new FilterStepNode((FilterStepWrapperForNode) stepWrapper, container);

            }
        } else if (step instanceof IComplexStep) {
            return new ComplexStepNode(stepWrapper, container);
        } else if (step instanceof IComponentStep) {
            // The cast relies on createStepWrapperForNode returning a ComponentStepWrapperForNode
            // for every IComponentStep.
            return new ComponentStepNode((ComponentStepWrapperForNode) stepWrapper, container);
        } else {
            throw new IllegalStateException("unknown step type: " + step.getClass().getName());
        }
    }

    private Node createNode(Collection<ModelStep> group, RuntimeModelContainer container, EpmsByEpByMStep epmsByEpBymStep, PerformanceSettingsProvider perfSettingsProvider, IMemoryManager memoryManager, IProcessContextInternal processContext) throws CreateStepException {
        // A single-step group may still hold a filter, which becomes a single-wrapper filter node
        // via the dispatch below.
        if (group.size() == 1) {
            ModelStep mStep = group.iterator().next();
            EndPointReferenceMapping[] epms = epmsByEpBymStep.get(mStep);
            // Steps that have no mapped endpoints, such as start steps, get an empty mapping array
            // instead of null.
            if (epms == null) {
                epms = new EndPointReferenceMapping[0];
            }

            StepWrapperForNode stepWrapper = createStepWrapperForNode(container, epms, mStep.getStepRef(), perfSettingsProvider, memoryManager, processContext);
            Node node = createNode(stepWrapper, container);
            // Customization runs after node creation because it needs the node itself.
            mStep.customizeStep(stepWrapper.getMappings(), stepWrapper.getMonitoring(), node);

            return node;
        } else {
            FilterStepWrapperForNode[] stepWrappers = new FilterStepWrapperForNode[group.size()];

            int i = 0;
            for (ModelStep mStep : group) {
                EndPointReferenceMapping[] epms = epmsByEpBymStep.get(mStep);
                if (epms == null) {
                    epms = new EndPointReferenceMapping[0];
                }

                // Grouping only checked for IFilterStepConfig, so this cast relies on each chained
                // configuration producing an IFilterStep at runtime.
                stepWrappers[i] = (FilterStepWrapperForNode) createStepWrapperForNode(container, epms, mStep.getStepRef(), perfSettingsProvider, memoryManager, processContext);

                i++;
            }

            Node node;

            if (useParallelFilters) {
                node = new ParallelFilterStepNode(stepWrappers, container);
            } else {
                node = new FilterStepNode(stepWrappers, container);
            }

            // A second pass is needed because the node exists only after all wrappers are built;
            // both loops walk the same group, so index i matches each step to its wrapper.
            i = 0;
            for (ModelStep mStep : group) {
                mStep.customizeStep(stepWrappers[i].getMappings(), stepWrappers[i].getMonitoring(), node);
                i++;
            }

            return node;
        }

    }

    /**
     * Creates the step with its endpoint mappings, an algorithm context and a container provider,
     * then wraps it in the class matching the created step's runtime type. Every exception from
     * createStep becomes a CreateStepException.
     */
    private StepWrapperForNode createStepWrapperForNode(final RuntimeModelContainer container, EndPointReferenceMapping[] endPointMappings, IStepReference stepRef, PerformanceSettingsProvider perfSettingsProvider, IMemoryManager memoryManager, IProcessContextInternal processContext) throws CreateStepException {
        final String stepId = getId(stepRef);
        // One counter group per step, keyed by "step" and the step id; it is shared by the
        // algorithm context, the wrapper and any component sub-model monitoring.
        final CounterGroup stepMonitoring = container.getMonitoringSupport().getCounterGroup(new StepCounterId("step", stepId));

        StepInstanceProcessContext stepProcessContext = new StepInstanceProcessContext(processContext, stepRef);
        // A one-element array lets the anonymous provider hand its sub-container back to this
        // method; it stays null unless registerModel is called during createStep.
        final RuntimeModelContainer[] outSubContainer = new RuntimeModelContainer[1];

        IRuntimeContainerProvider containerProvider = new IRuntimeContainerProvider() {
            // Set by registerModel; getStep depends on it, so registerModel must run before
            // getStep.
            private RuntimeModelContainer subContainer;

            @Override
            public void registerModel(IModel model) throws CreateStepException, CycleInModelDetectedException {
                IMonitoringSupportAndRepository monitoringSupport = new ComponentStepMonitoringSupport(stepMonitoring, stepId);
                // The sub-container is tied to the parent container and gets monitoring scoped to
                // this step.
                subContainer = new RuntimeModelContainer(model, container, monitoringSupport, stepRef.getStep().getId());
                ComponentStepProcessContext componentProcessContext = new ComponentStepProcessContext(processContext, stepId, model.getModelContext());

                // A fresh nested builder gets the same default level and no shared pool, plus a
                // customizer that feeds sub-model monitoring into this step's counters.
                ThreadBasedRuntimeModelBuilder mb = new ThreadBasedRuntimeModelBuilder(defaultParallelismLevel);
                mb.addCustomizer(new ModelMonitoringCustomizer(monitoringSupport));

                // The sub-model gets the memory submanager keyed by this step id, and the result
                // is stored both in the field and in outSubContainer.
                outSubContainer[0] = subContainer = mb.createRuntimeContainer(model, subContainer, memoryManager.getSubmanager(stepId), componentProcessContext);

            }

            @Override
            public IProcessStep getStep(String id) {
                return subContainer.getStep(id, null);
            }
        };

        IProcessStep step;
        try {
            // Performance settings are looked up by container path and step configuration; the
            // process context learns the step and its path only after creation succeeds.
            step = stepRef.createStep(endPointMappings, new DefaultAlgorithmContext(stepId, stepProcessContext, stepMonitoring, memoryManager, perfSettingsProvider.getPerformanceSettings(container.getPath(), stepRef.getStep())), containerProvider);
            stepProcessContext.setStep(step);
            stepProcessContext.setComponentPath(container.getPath());
        } catch (Exception e) {
            throw new CreateStepException(stepRef.getStep(), e);
        }
        // Null is not caught by the try block, so it is checked separately here.
        AssertUtil.assertNotNull(step, "returned step for " + stepId + " is null!");


        IRuntimeErrorProcessingSupport runtimeErrorProcessingSupport = stepProcessContext.getErrorProcessingSupport();

        if (step instanceof IFilterStep) {
            // The parallelism level comes from the same performance settings lookup used when the
            // step was created.
            int parallelismLevel = perfSettingsProvider.getPerformanceSettings(container.getPath(), stepRef.getStep()).getParallelismLevel();

            return new FilterStepWrapperForNode(stepId, parallelismLevel, (IFilterStep) step, stepRef, stepMonitoring, runtimeErrorProcessingSupport, endPointMappings);
        } else if (step instanceof IComponentStep) {
            // A component step that never called registerModel passes a null sub-container here.
            return new ComponentStepWrapperForNode(stepRef.getStep().getId(), step, stepRef, stepMonitoring, runtimeErrorProcessingSupport, endPointMappings, outSubContainer[0]);
        } else {
            return new StepWrapperForNode(stepRef.getStep().getId(), step, stepRef, stepMonitoring, runtimeErrorProcessingSupport, endPointMappings);
        }
    }

    private static String getId(IStepReference stepRef) {
        return stepRef.getStep().getId();
    }

}
