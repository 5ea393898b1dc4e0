/*
 * Holds the nodes, record queues and named sub containers built for one model, and links each
 * container to its parent, forming a tree. Construction validates the model and checks it for
 * cycles, and setNodes and setQueues fill in the runtime structures afterwards. Lookups either
 * walk the whole tree with sub containers first, or follow a path of sub container names to one
 * container and search only there. When every node of a container has reported finish, that
 * container's listeners receive finish.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.flow.IRecordQueue;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.environment.IMonitoringSupportAndRepository;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.monitoring.CounterGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Runtime version of the IModel. Just around for storing all the structures and models, calling validation...
 */
public class RuntimeModelContainer {
    /**
     * Set by setNodes and read without null checks, so setNodes must run before any node lookup.
     */
    private Node[] nodes;
    /**
     * Set by setQueues; resetQueues, getAllQueues and connection lookups read it directly, so it
     * must be set first.
     */
    private IRecordQueue[] queues;
    /**
     * Starts empty and is replaced by a longer copy on each addSubModel call.
     */
    private RuntimeModelContainer[] subModels = new RuntimeModelContainer[0];
    private final String name;
    private final RuntimeModelContainer parentContainer;
    private final ListenerCollection<IRuntimeModelContainerListener> listeners = new ListenerCollection<>(IRuntimeModelContainerListener.class);
    private final IMonitoringSupportAndRepository monitoringSupport;
    private final IModel model;

    /**
     * Named sub container: the model is validated first, and once the fields are set the container
     * adds itself to the parent's sub containers, so the parent must not be null.
     */
    public RuntimeModelContainer(IModel model, RuntimeModelContainer parentContainer, IMonitoringSupportAndRepository monitoring, String name) throws CycleInModelDetectedException {
        this.model = model;
        this.parentContainer = parentContainer;
        this.monitoringSupport = monitoring;
        checkModel(model);
        this.name = name;
        parentContainer.addSubModel(this);
    }

    /**
     * Fatal validation results abort with an IllegalStateException naming the first error message
     * by element display name, key and arguments; only a model passing that is checked for cycles,
     * which may throw CycleInModelDetectedException.
     */
    private static void checkModel(IModel model) throws CycleInModelDetectedException {
        ModelMessages mm = model.validate();
        if (mm != null && mm.isFatal()) {
            ModelMessage[] mms = mm.getMessagesBySeverity(Severity.ERROR);
            AssertUtil.assertTrue(mms.length > 0, "no messages?");
            throw new IllegalStateException("Unable to start process: the configuration has fatal problems. [" + mms[0].getModelElement().getDisplayName() + "," + mms[0].getKey() + "," + ArrayUtil.toString(mms[0].getArgs()) + "]");
        }
        model.checkCycles();
    }

    /**
     * Constructor for a root / unnamed container.
     */
    public RuntimeModelContainer(IModel model, IMonitoringSupportAndRepository monitoring) throws CycleInModelDetectedException {
        // A null name marks the root: getSubContainer never matches it and getPath stops at it.
        name = null;
        this.model = model;
        parentContainer = null;
        this.monitoringSupport = monitoring;
        checkModel(model);
    }

    public void init() {
        //nothing
    }

    public IProcessStep[] getSteps(boolean deep) {
        Collection<IProcessStep> stepsColl = new ArrayList<>();
        NodeStepWrapper[] stepWrappers = getStepWrappers(deep);
        for (NodeStepWrapper w : stepWrappers) {
            stepsColl.add(w.getStepInstance());
        }
        return stepsColl.toArray(new IProcessStep[stepsColl.size()]);
    }

    /**
     * Flattens the steps of each node in node order, following the deep flag of getNodes.
     */
    NodeStepWrapper[] getStepWrappers(boolean deep) {
        Node[] nodesAll = getNodes(deep);
        Collection<NodeStepWrapper> steps = new ArrayList<>();
        for (Node n : nodesAll) {
            for (NodeStepWrapper w : n.getSteps()) {
                steps.add(w);
            }
        }

        return steps.toArray(new NodeStepWrapper[steps.size()]);
    }

    /**
     * With deep, the nodes of sub containers come first, gathered depth first, then this
     * container's own; each call builds a new array.
     */
    Node[] getNodes(boolean deep) {
        Collection<Node> nodesColl = new ArrayList<>();
        if (deep) {
            for (int i = 0; i < subModels.length; i++) {
                Node[] nodes = subModels[i].getNodes(deep);
                for (int j = 0; j < nodes.length; j++) {
                    nodesColl.add(nodes[j]);
                }
            }
        }

        for (int i = 0; i < this.nodes.length; i++) {
            nodesColl.add(this.nodes[i]);
        }

        return nodesColl.toArray(new Node[nodesColl.size()]);
    }

    /**
     * Resets all queues, including those of the sub models.
     */
    void resetQueues() {
        // Sub containers are reset before this container's own queues.
        for (int i = 0; i < subModels.length; i++) {
            subModels[i].resetQueues();
        }
        for (int i = 0; i < queues.length; i++) {
            queues[i].reset();
        }
    }

    public IProcessStep getStep(String id, String[] containerPath) {
        NodeStepWrapper n = getNodeByStepId(id, containerPath);
        if (n == null) {
            return null;
        } else {
            return n.getStepInstance();
        }
    }

    /**
     * Searches only the nodes of the container the path reaches, not its sub containers, and
     * returns the first node's wrapper for the id; null when the path or the id matches nothing.
     */
    NodeStepWrapper getNodeByStepId(String id, String[] containerPath) {
        AssertUtil.assertNotNull(id, "no id?");

        RuntimeModelContainer c = getContainer(containerPath);
        if (c == null) {
            return null;
        }

        Node[] cNodes = c.nodes;
        for (int i = 0; i < cNodes.length; i++) {
            NodeStepWrapper n = cNodes[i].getStepById(id);
            if (n != null) {
                return n;
            }
        }

        return null;
    }

    /**
     * For path {"a","b"}, moves from this container to its sub container named a, then to a's sub
     * container named b; an unknown name at any step yields null.
     */
    private RuntimeModelContainer getContainer(String[] containerPath) {
        if (containerPath == null || containerPath.length == 0) {
            return this;
        }

        RuntimeModelContainer c = this;
        for (int i = 0; i < containerPath.length; i++) {
            c = getSubContainer(c, containerPath[i]);
            if (c == null) {
                return null;
            }
        }
        return c;
    }

    private RuntimeModelContainer getSubContainer(RuntimeModelContainer c, String name) {
        RuntimeModelContainer[] cs = c.subModels;
        for (int i = 0; i < cs.length; i++) {
            // If names repeat, the first matching sub container wins.
            if (cs[i].name != null && cs[i].name.equals(name)) {
                return cs[i];
            }
        }

        return null;
    }

    /**
     * A queue can carry several ids; the first queue in the addressed container that lists the id
     * is wrapped together with the monitoring group for that connection.
     */
    public RuntimeConnection getConnectionById(String id, String[] containerPath) {
        AssertUtil.assertNotNull(id, "no id?");

        RuntimeModelContainer c = getContainer(containerPath);
        if (c == null) {
            return null;
        }

        IRecordQueue[] cQueues = c.queues;
        for (int i = 0; i < cQueues.length; i++) {
            if (containsRecordQueueConnection(cQueues[i], id)) {
                return new RuntimeConnection(cQueues[i], id);
            }
        }
        return null;
    }

    private static boolean containsRecordQueueConnection(IRecordQueue queue, String connectionId) {
        String[] queueIds = queue.getIds();
        for (int i = 0; i < queueIds.length; i++) {
            if (connectionId.equals(queueIds[i])) {
                return true;
            }
        }
        return false;
    }

    public static class RuntimeConnection {
        private IRecordQueue queue;
        private final CounterGroup monitoring;

        /**
         * The monitoring group is fetched once, from the queue's context by connection id.
         */
        RuntimeConnection(IRecordQueue queue, String connectionId) {
            this.monitoring = queue.getContext().getMonitoring(connectionId);
            this.queue = queue;
        }

        public IRecordQueue getQueue() {
            return queue;
        }

        public CounterGroup getMonitoring() {
            return monitoring;
        }
    }

    void setQueues(IRecordQueue[] queues) {
        this.queues = queues;
    }

    /**
     * Each node gets a listener that increments a shared counter under a lock; the finish that
     * brings the count to the node count, for example the third of three nodes, forwards finish to
     * the container listeners. With no nodes it never fires.
     */
    void setNodes(Node[] nodes) {
        this.nodes = nodes;
        final int nodesLength = nodes.length;

        // A one-element array, so the anonymous listeners share one mutable count.
        final int[] countOfFinishedNodes = {0};

        for(Node n : nodes) {
            n.addListener(new INodeListener() {
                @Override 
                public void finish() {
                    synchronized (countOfFinishedNodes) {
                        countOfFinishedNodes[0]++;

                        if(countOfFinishedNodes[0]==nodesLength) {
                            listeners.getProxy().finish();
                        }
                    }
                }
            });
        }
    }

    public IMonitoringSupportAndRepository getMonitoringSupport() {
        return monitoringSupport;
    }

    public void addSubModel(RuntimeModelContainer subModel) {
        // Replaces the array with a copy that holds the new sub container at its end.
        subModels = (RuntimeModelContainer[]) ArrayUtil.joinArrays(new Object[]{subModels, new RuntimeModelContainer[]{subModel}});
    }

    /**
     * Goes through the NodeStepWrappers until it goes through all of them, or until it finds the one produced by the requested step.
     * @param processStep the process step whose product we search for
     * @return the NodeStepWrapper that was produced form the provided process step, or null if no such step was found
     */
    NodeStepWrapper getNodeByStep(IProcessStep processStep){
        // Searches the whole tree, sub containers first, matching by step instance rather than by
        // id.
        for(Node n : getNodes(true)){
            NodeStepWrapper w = n.getStep(processStep);
            if(w != null){
                return w;
            }
        }

        return null;
    }

    /**
     * Same order as getNodes with deep: queues of sub containers first, then this container's own.
     */
    IRecordQueue[] getAllQueues() {
        Collection<IRecordQueue> queuesColl = new ArrayList<>();
        for (int i = 0; i < subModels.length; i++) {
            IRecordQueue[] queues = subModels[i].getAllQueues();
            for (int j = 0; j < queues.length; j++) {
                queuesColl.add(queues[j]);
            }
        }

        for (int i = 0; i < this.queues.length; i++) {
            queuesColl.add(this.queues[i]);
        }

        return queuesColl.toArray(new IRecordQueue[queuesColl.size()]);
    }

    /**
     * Collects names from this container up to the first unnamed ancestor; for root, a, b, calling
     * it on b yields {"a","b"}, and on the root an empty array.
     */
    public String[] getPath() {
        List<String> path = new ArrayList<>();
        RuntimeModelContainer p = this;
        while (p != null && p.name != null) {
            path.add(0, p.name);
            p = p.parentContainer;
        }
        return path.toArray(new String[path.size()]);
    }

    /**
     * Runs the model's pre-launch checks only when its launch support asks for them; otherwise
     * returns a fresh message set.
     */
    public ModelMessages runPreLaunchChecks() {
        if (model.getModelContext().getLaunchSupport().usePreLaunchChecks()) {
            IModelValidateContext validateContext = new DefaultModelValidateContext(model.getModelContext());
            return model.runPreLaunchChecks(validateContext, new ModelMessages());
        } else {
            return new ModelMessages();
        }
    }

    public void addListener(IRuntimeModelContainerListener listener) {
        listeners.addListener(listener);
    }
}
