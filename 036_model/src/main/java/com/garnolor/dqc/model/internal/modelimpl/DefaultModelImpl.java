/*
 * Holds a process model as a list of step references and a list of data connections, and notifies
 * each step or connection when it is attached to or detached from the model. Adding a step wraps
 * it in a StepReference, initialises its property paths and fires the attach and
 * properties-changed callbacks; if any callback throws, the addition is rolled back. Validation
 * collects messages from every step, then every connection, then a license check. Pre-launch
 * checks, cycle detection and component lookup walk the steps and recurse into component
 * sub-models. The model also owns a plan-file context built from the caller's context and working
 * folder, and keeps an optional performance settings element for creating providers later.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.annotations.ConditionallyRequiredStep;
import com.garnolor.dqc.commons.license.EffectiveLicense;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.TypedList;
import com.garnolor.dqc.commons.util.graph.Graph;
import com.garnolor.dqc.commons.util.graph.GraphCycleException;
import com.garnolor.dqc.commons.util.graph.GraphNode;
import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.SetPropertyPathUtil;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.internal.modelimpl.performance.PerformanceSettingsProvider;
import com.garnolor.dqc.model.internal.refs.StepReference;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.messages.MessageModelElement;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Default model implementation.
 */
public class DefaultModelImpl implements IModel {
    
    /**
     * Component directory suffix.
     */
    public static final String COMPONENT_DIR_SUFFIX = "_dir";
    
    /**
     * Step references in insertion order. getSteps returns them as an array, and every lookup
     * below walks that array.
     */
    private TypedList<IStepReference> refs = new TypedList<IStepReference>(IStepReference.class);
    private TypedList<IDataConnectionConfig> connections = new TypedList<IDataConnectionConfig>(IDataConnectionConfig.class);
    private String id;
    /**
     * Set by lock and cleared by unlock. Only checkUnlocked reads it, so code that changes a
     * locked model must call checkUnlocked itself.
     */
    private boolean locked = false;
    /**
     * Wraps the caller's context together with the working folder. setId registers and removes
     * component directory path variables in its file system.
     */
    private final PlanFileModelContext context;
    /**
     * May be null, in which case createPerformanceSettingsProvider returns only the defaults.
     */
    private final Element perfSettingsElement;
    
    /**
     * Constructor.
     *
     * @param context     context
     * @param workingFolder working folder
     */
    public DefaultModelImpl(IModelContext context, File workingFolder) {
        // Delegates with no performance settings element.
        this(context, null, workingFolder);
    }
    
    /**
     * Constructor.
     *
     * @param context      context
     * @param perfSettingsElement  element with performance settings
     * @param workingFolder working folder
     */
    public DefaultModelImpl(IModelContext context, final Element perfSettingsElement, File workingFolder) {
        this.perfSettingsElement = perfSettingsElement;
        // The given context is wrapped rather than stored directly, so getModelContext returns the
        // plan-file context and not the caller's object.
        this.context = new PlanFileModelContext(context, workingFolder);
    }
    
    /**
     * Constructor.
     *
     * @param context     context
     * @param perfSettingsElement XML with performance settings
     */
    private DefaultModelImpl(PlanFileModelContext context, final Element perfSettingsElement) {
        // Reuses an existing plan-file context object and settings element instead of wrapping
        // again; only createEmptyModel uses this constructor.
        this.context = context;
        this.perfSettingsElement = perfSettingsElement;
    }
    
    public IModel createEmptyModel() {
        // The new model starts with no steps, connections, id or lock, but shares this model's
        // context object and performance settings element.
        return new DefaultModelImpl(context, perfSettingsElement);
    }
    
    public IStepReference[] getSteps() {
        return refs.toArray();
    }
    
    public IDataConnectionConfig[] getConnections() {
        return connections.toArray();
    }
    
    public void addConnection(IDataConnectionConfig conn) {
        // A false result from add is reported as the connection already being present, before any
        // callback runs.
        if (!connections.add(conn)) {
            throw new IllegalStateException("the connection is already present in the model.");
        }
        // The flag pattern removes the connection again if onAttachedToModel throws, without
        // catching the exception, so the model never keeps a connection whose attach failed.
        boolean failed = true;
        try {
            conn.onAttachedToModel(this);
            failed = false;
        } finally {
            if (failed) {
                connections.remove(conn);
            }
        }
    }
    
    public void removeConnection(IDataConnectionConfig conn) {
        // Detach is notified only after a successful removal; an unknown connection throws before
        // any callback.
        if (!connections.remove(conn)) {
            throw new IllegalStateException("the connection is not present in the model!");
        }
        conn.onDetachedFromModel();
    }
    
    /**
     * Matches by identity (==) on the wrapped step, not by equals, and returns null when the step
     * is not in the model.
     */
    public IStepReference getReference(IProcessStepConfig step) {
        IStepReference[] steps = getSteps();
        for (int i = 0; i < steps.length; i++) {
            if (steps[i].getStep() == step) {
                return steps[i];
            }
        }
        return null;
    }
    
    public IStepReference addStep(IProcessStepConfig step) {
        // Rejects a second reference to the same step instance.
        if (getReference(step) != null) {
            throw new IllegalStateException("step " + step + " already present in the model");
        }
        
        IStepReference ref = new StepReference(step);
        // The reference is added before the callbacks run, so code they call can already find the
        // step through getReference. On any exception the finally block removes it again and the
        // exception still propagates.
        refs.add(ref);
        boolean failed = true;
        try {
            SetPropertyPathUtil.initPropertyPaths(step);
            step.onAttachedToModel(this);
            step.onPropertiesChanged();
            failed = false;
        } finally {
            if (failed) {
                refs.remove(ref);
            }
        }
        return ref;
    }
    
    public void removeStep(IStepReference stepReference) {
        if (!refs.remove(stepReference)) {
            throw new IllegalStateException("the step is not present in the model!");
        }
        // The step hears about detaching only after its reference has left the list.
        stepReference.getStep().onDetachedFromModel();
    }
    
    public ModelMessages validate() {
        // A fresh validate context is created per call, so attributes stored during one validation
        // are not seen by the next.
        IModelValidateContext validateContext = new DefaultModelValidateContext(getModelContext());
        return validate(validateContext);
    }
    
    public ModelMessages validate(IModelValidateContext validateContext) {
        ModelMessages msgs = new ModelMessages();
        // Messages come in a fixed order: all steps, then all connections, then the license check.
        IStepReference[] refs = getSteps();
        for (int i = 0; i < refs.length; i++) {
            msgs.addMessages(refs[i].validateElement(validateContext));
        }
        IModelElement[] connArray = getConnections();
        for (int i = 0; i < connArray.length; i++) {
            msgs.addMessages(connArray[i].validateElement(validateContext));
        }
        msgs.addMessages(validateLicense(validateContext));
        return msgs;
    }
    
    /**
     * Validates model for compliance with effective license.
     *
     * @param validateContext the validation context
     * @return the messages
     */
    public ModelMessages validateLicense(IModelValidateContext validateContext) {
        ModelMessages msgs = new ModelMessages();
        // No effective license means an empty message list.
        EffectiveLicense lic = CoreLicenseManagerProvider.getDefaultInstance().getEffectiveLicense();
        if (lic == null) {
            return msgs;
        }
        List<String> markList = lic.getRequiredConditionalSteps();
        // Only when the license names required step flags must at least one matching step exist
        // somewhere in the model, including inside components. If none exists, a single ERROR
        // message is added.
        if (markList != null && !markList.isEmpty()) {
            if (!containsConditionallyRequiredSteps(getSteps(), markList)) {
                msgs.addMessage(new ModelMessage(new MessageModelElement(), Severity.ERROR,
                        "processor.license.stepsMustBeUsed"));
            }
        }
        return msgs;
    }
    
    /**
     * Checks, whether given list of references contains a step whose class is annotated with a conditional flag
     * that is listed in given list of allowed step flags.<br/>
     * The reference list may have included sub-references, that are evaluated as well.
     *
     * @param references the references to check
     * @param flagList   the list of flags of allowed steps
     * @return the boolean
     */
    private boolean containsConditionallyRequiredSteps(final IStepReference[] references, final List<String> flagList) {
        for (IStepReference ref : references) {
            IProcessStepConfig step = ref.getStep();
            // subcomponent step must be inspected
            if (step instanceof IComponentStepConfig) {
                // Component steps are not checked for the annotation themselves; only their inner
                // steps count, searched recursively.
                IComponentStepConfig comp = (IComponentStepConfig) step;
                if (containsConditionallyRequiredSteps(comp.obtainSteps(), flagList)) {
                    return true;
                }
            } else {
                // For example, a step class annotated with value "X" satisfies a flag list
                // containing "X"; the first match ends the whole search with true.
                ConditionallyRequiredStep anno = step.getClass().getAnnotation(ConditionallyRequiredStep.class);
                if (anno != null) {
                    String value = anno.value();
                    if (flagList.contains(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    public void lock() {
        locked = true;
    }
    
    public void unlock() {
        locked = false;
    }
    
    public void checkUnlocked() {
        // Throws through AssertUtil when the model is locked and does nothing otherwise.
        AssertUtil.assertFalse(locked, "The model is locked!");
    }
    
    /*
     * (non-Javadoc)
     *
     * @see com.garnolor.dqc.model.elements.IModel#getModelContext()
     */
    public IModelContext getModelContext() {
        return context;
    }
    
    public void setId(String id, File workingDir) {
        // For example, changing the id from "a" to "b" removes the path variable "a_dir" and adds
        // "b_dir" pointing at the absolute working directory. Passing null only removes the old
        // variable, and workingDir is then not used.
        if (this.id != null) {
            String componentCurrentDirVariable = this.id + COMPONENT_DIR_SUFFIX;
            context.getFileSystem().removePathVariable(componentCurrentDirVariable);
        }
        if (id != null) {
            String componentCurrentDirVariable = id + COMPONENT_DIR_SUFFIX;
            context.getFileSystem().addPathVariable(componentCurrentDirVariable, workingDir.getAbsoluteFile());
        }
        this.id = id;
    }
    
    public String getId() {
        return id;
    }
    
    public ModelMessages runPreLaunchChecks(IModelValidateContext vc, ModelMessages msgs) {
        // Disabled steps are skipped entirely. Non-component steps add their messages straight to
        // msgs, which is also the object returned.
        for (IStepReference stepRef : getSteps()) {
            // process only active steps
            if (stepRef.isDisabled()) {
                continue;
            }
            
            IProcessStepConfig step = stepRef.getStep();
            if (step instanceof IComponentStepConfig) {
                // collect messages for subcompoments
                ModelMessages subMsgs = new ModelMessages();
                // A component's own messages go into a separate list so they can be wrapped into
                // one entry.
                step.runPreLaunchChecks(subMsgs, vc);
                
                // add overall component message
                if (subMsgs.getMessages().length > 0) {
                    // create error/warning instead of copying all of them to main list for usability
                    ModelMessage msg = new ModelMessage(step, subMsgs.isFatal() ? Severity.ERROR : Severity.WARNING,
                            "error.component_step.contains_pre_launchcheck_errors");
                    // The wrapper is ERROR when subMsgs reports fatal and WARNING otherwise. It
                    // carries all sub messages as children, so the caller sees one entry per
                    // component.
                    msg.getSubMessages().addMessages(subMsgs);
                    msgs.addMessage(msg);
                }
            } else {
                step.runPreLaunchChecks(msgs, vc);
            }
        }
        return msgs;
    }
    
    /*
     * (non-Javadoc)
     *
     * @see com.garnolor.dqc.model.elements.IModel#checkCycles()
     */
    public void checkCycles() throws CycleInModelDetectedException {
        // Builds a graph whose nodes are step ids and whose edges run from a step to every step
        // fed by one of its enabled out-connections; topological sorting then detects any cycle.
        IStepReference[] refs = getSteps();
        
        Graph<String> graph = new Graph<String>();
        Map<String, StepGraphNode> graphNodesMap = new HashMap<String, StepGraphNode>();
        
        for (IStepReference ref : refs) {
            String stepId = ref.getStep().getId();
            // Following ids are gathered before all nodes exist, so edges are linked in a second
            // pass once every id has a node.
            graphNodesMap.put(stepId, new StepGraphNode(graph.createNode(stepId), getFollowingSteps(ref)));
        }
        
        for (StepGraphNode node : graphNodesMap.values()) {
            for (String followingId : node.getFollowingSteps()) {
                node.addKid(graphNodesMap.get(followingId));
            }
        }
        
        try {
            // A GraphCycleException is turned into the model's own exception type. The top level
            // is checked before any sub-model.
            graph.computeTopologicalOrder();
        } catch (GraphCycleException e) {
            throw new CycleInModelDetectedException();
        }
        
        // check cycles in sub-models
        for (IStepReference ref : refs) {
            IProcessStepConfig step = ref.getStep();
            if (step instanceof IComponentStepConfig) {
                ((IComponentStepConfig) step).componentModel().checkCycles();
            }
        }
    }
    
    /**
     * For each output end point, collects the declaring step id of the target of every enabled
     * connection. Input end points are ignored, and an id appears once per connection leading to
     * it.
     */
    private String[] getFollowingSteps(IStepReference ref) {
        String stepId = ref.getStep().getId();
        Collection<String> followingIds = new ArrayList<String>();
        for (IEndPointReference ep : ref.getEndpoints()) {
            if (!ep.isInputEndPoint()) {
                for (IDataConnectionConfig conn : ep.getAssociatedConnections()) {
                    if (!conn.isDisabled()) {
                        IEndPointReference target = conn.getTarget();
                        // An enabled out-connection with no target fails an assertion naming the
                        // source step.
                        AssertUtil.assertNotNull(target, "Found out-connection of " + stepId + " with no target");
                        followingIds.add(target.getEndPoint().getDeclaringStep().getId());
                    }
                }
            }
        }
        return followingIds.toArray(new String[followingIds.size()]);
    }
    
    /**
     * Pairs a graph node with the ids of the steps it leads to, so edges can be added after all
     * nodes are created.
     */
    private static class StepGraphNode {
        
        private final GraphNode<String> node;
        private final String[] followingIds;
        
        public StepGraphNode(GraphNode<String> node, String[] followingIds) {
            this.node = node;
            this.followingIds = followingIds;
        }
        
        public void addKid(StepGraphNode kid) {
            node.addKid(kid.node);
        }
        
        public String[] getFollowingSteps() {
            return followingIds;
        }
    }
    
    /**
     * Returns the first component step with the given id among the given references. Non-component
     * steps with a matching id are ignored.
     */
    private static IComponentStepConfig findComponent(String id, IStepReference[] stepRefs) {
        for (IStepReference r : stepRefs) {
            if (r.getStep() instanceof IComponentStepConfig && id.equals(r.getStep().getId())) {
                return (IComponentStepConfig) r.getStep();
            }
        }
        return null;
    }
    
    /**
     * @see com.garnolor.dqc.model.elements.IModel#getComponent
     */
    @Override
    public IComponentStepConfig getComponent(String[] componentPath) {
        // For example, the path ["a", "b"] finds component a among the top-level steps, then
        // component b among a's steps, and returns b. Any missing segment yields null, and an
        // empty path also returns null.
        IComponentStepConfig cs = null;
        IStepReference[] stepRefs = getSteps();
        
        for (String id : componentPath) {
            cs = findComponent(id, stepRefs);
            if (cs == null) {
                return null;
            }
            stepRefs = cs.obtainSteps();
        }
        return cs;
    }
    
    @Override
    public PerformanceSettingsProvider createPerformanceSettingsProvider(int defaultParallelismLevel, ILogger logger) {
        // Starts from defaults built on the given parallelism level. When the stored element is
        // present, it is passed to init on top of those defaults.
        PerformanceSettingsProvider perfSettingsProvider = new PerformanceSettingsProvider(logger,
                new DefaultPerformanceSettings(defaultParallelismLevel));
        
        if (perfSettingsElement != null) {
            perfSettingsProvider.init(perfSettingsElement);
        }
        
        return perfSettingsProvider;
    }
}
