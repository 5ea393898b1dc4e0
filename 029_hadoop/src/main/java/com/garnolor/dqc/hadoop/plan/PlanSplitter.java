/*
 * Splits a data-flow plan into an ordered array of PlanSplit stages for MapReduce execution.
 * splitModel edits the model in a fixed order. First, readers, writers and MR-capable steps are
 * swapped for wrapper steps, and expandable steps are replaced by their expansion. Then enabled
 * steps across nested component models become SNodes keyed by slash-separated paths. A depth-first
 * coloring from source nodes gives each SNode a level, which rises by one at every MR step after
 * the first on a path. Nodes are filed into the split of their level, and each connection between
 * levels is cut by a SplitStep that is an output of one split and an input of the other.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.connections.StandardFlowConnection;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepExpand;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderStep;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStep;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;
import com.garnolor.dqc.tasks.common.usersteps.io.OutputStep;
import com.garnolor.dqc.tasks.io.text.read.FileReaderBase;
import com.garnolor.dqc.tasks.io.text.write.TextFileWriter;
import com.garnolor.dqc.tasks.io.xml.reader.XmlReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PlanSplitter {
    /**
     * Read once when the class loads, so setting the system property later has no effect.
     */
    private static final boolean debug = isDebug();

    /**
     * Edits the given model in place and leaves it locked; the returned array is indexed by color
     * level, so splits[0] is the stage holding all level-0 steps.
     */
    public static PlanSplit[] splitModel(IModel model) throws Exception {
        // Only DefaultModelImpl is unlocked here; other model types are edited as they are passed
        // in.
        if (model instanceof DefaultModelImpl) {
            ((DefaultModelImpl) model).unlock();
        }

        // Adaptation runs before expansion so expansion sees the wrapped steps, and both finish
        // before nodes are built so the graph reflects the final step set.
        adaptModel(model, true);
        expandModel(model);

        Map<String, SNode> nodeMap = new HashMap<String, SNode>();
        // The empty prefix stands for the top-level model; steps inside a component get keys such
        // as comp/step.
        populateNodes(model, "", nodeMap);

        color(nodeMap.values());

        // Must run after color, since each node is filed by its colev; an uncolored node would
        // still hold -1.
        PlanSplit[] splits = createSplits(model, nodeMap);
        // SplitSteps added here are registered in the splits directly and never enter nodeMap, so
        // they are not colored or split again.
        splitConnections(model, nodeMap, splits);

        // Runs after all edits so each component step recomputes from its already changed inner
        // model.
        refreshModel(model);
        saveModel("_splitted", model);
        model.lock();

        return splits;
    }

    private static boolean isDebug() {
        String debug = System.getProperty("planSplitter.debug");
        // True when the property is present and either empty or "true" in any case, e.g.
        // -DplanSplitter.debug or -DplanSplitter.debug=TRUE.
        return debug != null && (debug.isEmpty() || "true".equalsIgnoreCase(debug));
    }

    /**
     * Writes name.plan, then each active component model as name_c0, name_c1 and so on, recursing
     * so a nested component of the first becomes name_c0_c0.
     */
    private static void saveModel(String name, IModel model) throws Exception {
        if (debug) {
            File file = model.getModelContext().getFileSystem().getFile(name + ".plan");
            DqcUtils.saveModel(file, model);
            int i = 0;
            for (IStepReference sr : model.getSteps()) {
                if (!sr.isDisabled() && sr.getMode() != StepMode.BYPASS) {
                    IProcessStepConfig step = sr.getStep();
                    if (step instanceof ComponentStep) {
                        ComponentStep cstep = (ComponentStep) step;
                        saveModel(name + "_c" + i, cstep.componentModel());
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Only enabled, non-bypassed steps are adapted; topLevel is false inside components, which
     * keeps InputStep and OutputStep there unwrapped.
     */
    private static void adaptModel(IModel model, boolean topLevel) {
        for (IStepReference sr : model.getSteps()) {
            if (!sr.isDisabled() && sr.getMode() != StepMode.BYPASS) {
                IProcessStepConfig step = sr.getStep();
                if (step instanceof ComponentStep) {
                    adaptModel(((ComponentStep) step).componentModel(), false);
                } else {
                    IComplexStepConfig adapted = adaptStep(step, topLevel);
                    // A step that adapts to itself needs no replacement, so connections are only
                    // rebuilt for a new object.
                    if (adapted != null && adapted != step) {
                        replaceStep(model, sr, adapted);
                    }
                }
            }
        }
    }

    private static void refreshModel(IModel model) {
        for (IStepReference sr : model.getSteps()) {
            if (!sr.isDisabled() && sr.getMode() != StepMode.BYPASS) {
                IProcessStepConfig step = sr.getStep();
                if (step instanceof ComponentStep) {
                    ComponentStep cstep = (ComponentStep) step;
                    refreshModel(cstep.componentModel());
                    cstep.onPropertiesChanged();
                }
            }
        }
    }

    /**
     * replace step with another step keeping all matched endpoints connections
     */
    private static void replaceStep(IModel model, IStepReference sr, IComplexStepConfig replace) {
        // Connections are remembered by endpoint name as the opposite endpoint, so the replacement
        // must expose exactly the same endpoint names; any mismatch in either direction throws
        // after the model has already been partly changed.
        Map<String, Collection<IEndPointReference>> conMap = new HashMap<String, Collection<IEndPointReference>>();
        for (IEndPointReference epr : sr.getEndpoints()) {
            Collection<IEndPointReference> conList = new ArrayList<IEndPointReference>();
            for (IDataConnectionConfig dcc : epr.getAssociatedConnections()) {
                // For an input endpoint the far side is the connection source, otherwise its
                // target.
                IEndPointReference otherEpr = epr.isInputEndPoint() ? dcc.getSource() : dcc.getTarget();
                conList.add(otherEpr);

                epr.removeConnection(dcc);
                otherEpr.removeConnection(dcc);
                model.removeConnection(dcc);
            }
            conMap.put(epr.getName(), conList);
        }
        model.removeStep(sr);
        IStepReference srNew = model.addStep(replace);
        for (IEndPointReference epr : srNew.getEndpoints()) {
            // Removing the entry lets the final check find old endpoints that had no counterpart
            // in the replacement.
            Collection<IEndPointReference> conList = conMap.remove(epr.getName());
            if (conList == null) {
                throw new IllegalStateException("endpoint " + epr.getName() + " of " + replace + " step does not match any endpoint of " + sr.getStep());
            }
            for (IEndPointReference otherEpr : conList) {
                IDataConnectionConfig dcc = new StandardFlowConnection();
                model.addConnection(dcc);
                otherEpr.addConnection(dcc);
                epr.addConnection(dcc);
            }
        }

        if (!conMap.isEmpty()) {
            throw new IllegalStateException("endpoints " + conMap.keySet() + " of " + sr.getStep() + " step does not match any endpoint of " + replace);
        }
    }

    private static void expandModel(IModel model) {
        // Bypassed steps are indexed too, so their ids count as taken when expansion steps are
        // named.
        Map<String, IStepReference> id2sr = new HashMap<String, IStepReference>();
        for (IStepReference sr : model.getSteps()) {
            if (!sr.isDisabled()) {
                id2sr.put(sr.getStep().getId(), sr);
            }
        }

        for (IStepReference sr : model.getSteps()) {
            if (!sr.isDisabled() && sr.getMode() != StepMode.BYPASS) {
                IProcessStepConfig step = sr.getStep();

                // Expandable steps are replaced here; a component is only searched when it is not
                // itself expandable.
                IMRStepExpand se = (IMRStepExpand) step.adaptTo(IMRStepExpand.class);
                if (se != null) {
                    expandStep(model, id2sr, sr, step, se);
                } else {
                    if (step instanceof ComponentStep) {
                        expandModel(((ComponentStep) step).componentModel());
                    }
                }
            }
        }
    }

    private static void expandStep(IModel model, Map<String, IStepReference> id2sr, IStepReference sr, IProcessStepConfig step, IMRStepExpand se) {
        String stepId = step.getId();
        // The expanded step's id is dropped so lookups below resolve only to steps that remain.
        id2sr.remove(stepId);

        for (IProcessStepConfig expStep : se.expSteps()) {
            // find first step id that is not yet taken
            String id = expStep.getId() == null ? stepId : expStep.getId();
            // Each expansion step gets its own id, or the parent id when it has none, plus the
            // smallest free suffix from 1. For example, step agg with two unnamed expansion steps
            // yields agg1 and agg2, or agg2 and agg3 if agg1 is taken. A named step x always
            // becomes x1 or higher.
            for (int suffix = 1; ; suffix++) {
                String candidateId = id + suffix;
                if (!id2sr.containsKey(candidateId)) {
                    expStep.setId(candidateId);
                    IStepReference sr2 = model.addStep(expStep);
                    id2sr.put(expStep.getId(), sr2);
                    break;
                }
            }
        }
        for (IMRStepExpand.IExpandConnection ec : se.expConnections()) {
            EndPoint srcEp = ec.source();
            EndPoint tgtEp = ec.target();
            // Endpoints are resolved through id2sr by their declaring step's current id, which for
            // expansion steps is the suffixed id set above.
            IStepReference srcSr = id2sr.get(srcEp.getDeclaringStep().getId());
            IStepReference tgtSr = id2sr.get(tgtEp.getDeclaringStep().getId());
            StandardFlowConnection sfc = new StandardFlowConnection();
            model.addConnection(sfc);
            reconnectConnection(srcSr, srcEp, sfc);
            reconnectConnection(tgtSr, tgtEp, sfc);
        }
        for (IEndPointReference epr : sr.getEndpoints()) {
            // expMapEndPoint says where each outer endpoint of the original step now lives; null
            // means its connections are dropped rather than moved.
            EndPoint mep = se.expMapEndPoint(epr.getEndPoint());
            if (mep == null) {
                for (IDataConnectionConfig dcc : epr.getAssociatedConnections()) {
                    IEndPointReference otherEpr = epr.isInputEndPoint() ? dcc.getSource() : dcc.getTarget();
                    epr.removeConnection(dcc);
                    otherEpr.removeConnection(dcc);
                    model.removeConnection(dcc);
                }
            } else {
                IStepReference mappedSr = id2sr.get(mep.getDeclaringStep().getId());

                // The far end of each connection stays attached; only this end moves to the mapped
                // endpoint with the same name.
                for (IDataConnectionConfig dcc : epr.getAssociatedConnections()) {
                    epr.removeConnection(dcc);
                    reconnectConnection(mappedSr, mep, dcc);
                }
            }
        }
        model.removeStep(sr);
    }

    /**
     * Bypassed components are not entered: one SNode stands for the whole component and is
     * registered once under each of its endpoints as path/id/endpoint, while leaf steps, including
     * bypassed ones, get a single key.
     */
    private static void populateNodes(IModel model, String modelPath, Map<String, SNode> nodeMap) {
        for (IStepReference sr : model.getSteps()) {
            if (!sr.isDisabled()) {
                IProcessStepConfig step = sr.getStep();
                String stepFullId = modelPath + step.getId();
                if (step instanceof ComponentStep) {
                    if (sr.getMode() != StepMode.BYPASS) {
                        ComponentStep cstep = (ComponentStep) step;
                        populateNodes(cstep.componentModel(), stepFullId + "/", nodeMap);
                    } else {
                        SNode node = new SNode(model, modelPath, sr);
                        for (IEndPointReference epr : sr.getEndpoints()) {
                            nodeMap.put(stepFullId + "/" + epr.getName(), node);
                        }
                    }
                } else {
                    SNode node = new SNode(model, modelPath, sr);
                    nodeMap.put(stepFullId, node);
                }
            }
        }
        // Connections are linked after all steps of this model and its components have nodes; keys
        // are built by getEprId, so a component endpoint is looked up as path/id/endpoint.
        IDataConnectionConfig[] conns = model.getConnections();
        for (IDataConnectionConfig dcc : conns) {
            if (!dcc.isDisabled()) {
                SNode src = nodeMap.get(modelPath + getEprId(dcc.getSource()));
                SNode tgt = nodeMap.get(modelPath + getEprId(dcc.getTarget()));
                src.connect(dcc, tgt);
            }
        }
    }

    private static String getEprId(IEndPointReference epr) {
        IProcessStepConfig step = epr.getEndPoint().getDeclaringStep();
        if (step instanceof ComponentStep) {
            return step.getId() + "/" + epr.getName();
        } else {
            return step.getId();
        }
    }

    /**
     * Coloring starts only from nodes with no incoming connection, each with level 0 and no MR
     * step passed yet.
     */
    private static void color(Collection<SNode> nodes) {
        for (SNode node : nodes) {
            if (node.inputs == 0) {
                colorDfs(node, false, 0);
            }
        }
    }

    /**
     * A node already at a higher level is skipped, so each node ends at the highest level any path
     * gives it. The first MR step on a path only sets passMr; each later MR step raises the level
     * by one. For example, A -> M1 -> B -> M2 -> C, with M1 and M2 MR steps, gives A, M1 and B
     * level 0, and M2 and C level 1.
     */
    private static void colorDfs(SNode node, boolean passMr, int color) {
        if (node.colev > color) {
            return;
        }
        if (node.mr) {
            if (passMr) {
                color = color + 1;
            } else {
                passMr = true;
            }
        }
        if (node.colev < color) {
            node.colev = color;
        }
        for (SNode n : node.out.values()) {
            colorDfs(n, passMr, color);
        }
    }

    private static PlanSplit[] createSplits(IModel model, Map<String, SNode> nodeMap) {
        // The highest level fixes the split count: levels 0, 0 and 1 give two splits.
        int max = 0;
        for (SNode node : nodeMap.values()) {
            if (node.colev > max) {
                max = node.colev;
            }
        }
        PlanSplit[] splits = new PlanSplit[max + 1];
        for (int i = 0; i < splits.length; i++) {
            splits[i] = new PlanSplit();
        }

        for (Map.Entry<String, SNode> me : nodeMap.entrySet()) {
            String fullId = me.getKey();
            SNode node = me.getValue();
            IStepReference sr = node.stepRef;
            IProcessStepConfig step = sr.getStep();
            PlanSplit split = splits[node.colev];
            // IMREndPointStep nodes become INPUT or OUTPUT of their split, and all others COMMON;
            // a bypassed component appears under each of its endpoint keys.
            if (step instanceof IMREndPointStep) {
                if (((IMREndPointStep) step).input()) {
                    split.addNode(PlanSplit.Type.INPUT, fullId, sr);
                } else {
                    split.addNode(PlanSplit.Type.OUTPUT, fullId, sr);
                }
            } else {
                split.addNode(PlanSplit.Type.COMMON, fullId, sr);
            }
        }
        return splits;
    }

    private static void splitConnections(IModel model, Map<String, SNode> nodeMap, PlanSplit[] splits) {
        // Sorting the keys and dropping repeated nodes, since a bypassed component maps several
        // keys to one SNode, gives a fixed visiting order, so the split_tmp numbering is
        // repeatable for the same model.
        SNode[] nodes = new LinkedHashSet<SNode>(new TreeMap<String, SNode>(nodeMap).values()).toArray(new SNode[0]);
        // Holds plain step ids, not paths, so generated split ids differ from every step id at any
        // depth.
        Set<String> allIds = new HashSet<String>(nodes.length);
        for (SNode node : nodes) {
            allIds.add(node.getId());
        }

        for (SNode srcNode : nodes) {
            for (Map.Entry<IDataConnectionConfig, SNode> me : srcNode.out.entrySet()) {
                SNode tgtNode = me.getValue();
                // Only connections between different levels are cut; a jump from level 0 to level
                // 2 still gets a single SplitStep.
                if (srcNode.colev != tgtNode.colev) {
                    splitConnection(srcNode, tgtNode, me.getKey(), allIds, splits);
                }
            }
        }
    }

    /**
     * The SplitStep is added to the target node's model and takes the first free id split_tmp_1,
     * split_tmp_2 and so on; adding the id to allIds reserves it for later calls.
     */
    private static void splitConnection(SNode srcNode, SNode tgtNode, IDataConnectionConfig dcc, Set<String> allIds, PlanSplit[] splits) {
        IModel model = tgtNode.model;
        IComplexStepConfig step = new SplitStep();
        for (int i = 1; ; i++) {
            String id = "split_tmp_" + i;
            if (allIds.add(id)) {
                step.setId(id);
                IStepReference sr = model.addStep(step);
                // The same step reference closes the source level as an OUTPUT and opens the
                // target level as an INPUT.
                splits[srcNode.colev].addNode(PlanSplit.Type.OUTPUT, id, sr);
                splits[tgtNode.colev].addNode(PlanSplit.Type.INPUT, id, sr);

                IEndPointReference srcEpr = dcc.getSource();
                IEndPointReference tgtEpr = dcc.getTarget();
                srcEpr.removeConnection(dcc);
                tgtEpr.removeConnection(dcc);
                model.removeConnection(dcc);

                // The endpoint named in receives the original source; every other endpoint of the
                // SplitStep is wired to the original target.
                for (IEndPointReference epr : sr.getEndpoints()) {
                    if ("in".equals(epr.getName())) {
                        connect(model, srcEpr, epr);
                    } else {
                        connect(model, tgtEpr, epr);
                    }
                }
                break;
            }
        }
    }

    private static void connect(IModel model, IEndPointReference from, IEndPointReference to) {
        IDataConnectionConfig dcc = new StandardFlowConnection();
        model.addConnection(dcc);
        from.addConnection(dcc);
        to.addConnection(dcc);
    }

    /**
     * Attaches to the first endpoint with the same name; if no endpoint of sr has that name, the
     * connection stays unattached on this side.
     */
    private static void reconnectConnection(IStepReference sr, EndPoint ep, IDataConnectionConfig dcc) {
        String epn = ep.getName();
        for (IEndPointReference epr : sr.getEndpoints()) {
            if (epn.equals(epr.getName())) {
                epr.addConnection(dcc);
                return;
            }
        }
    }

    /**
     * Checks run in priority order: MR endpoint and MR step configs are returned as adapted, MR
     * step points and stream readers get wrapped, then known reader and writer classes. InputStep
     * and OutputStep are wrapped only at top level. Any other step with no input endpoint is
     * treated as a source and wrapped in SingleInputWrap. Null means no change.
     */
    private static IComplexStepConfig adaptStep(IProcessStepConfig step, boolean topLevel) {
        if (!(step instanceof IComplexStepConfig)) {
            return null;
        }
        IComplexStepConfig cStep = (IComplexStepConfig) step;

        IComplexStepConfig adapted = (IComplexStepConfig) cStep.adaptTo(IMREndPointStep.class);
        if (adapted != null) {
            return adapted;
        }
        adapted = (IComplexStepConfig) cStep.adaptTo(IMRStepConfig.class);
        if (adapted != null) {
            return adapted;
        }
        adapted = (IComplexStepConfig) cStep.adaptTo(IMRStepPoint.class);
        if (adapted != null) {
            return new SingleFlowWrap(adapted);
        }
        adapted = (IComplexStepConfig) cStep.adaptTo(IMRStreamReaderStep.class);
        if (adapted != null) {
            return new StreamReaderWrap((IMRStreamReaderStep) adapted);
        }

        if (cStep instanceof FileReaderBase) {
            return new FileReaderWrap((FileReaderBase) cStep);
        } else if (cStep instanceof XmlReader) {
            return new XmlReaderWrap((XmlReader) cStep);
        } else if (cStep instanceof TextFileWriter) {
            return new FileWriterWrap((TextFileWriter) cStep);
        } else if (cStep instanceof InputStep) {
            return topLevel ? new InputStepWrap((InputStep) cStep) : null;
        } else if (cStep instanceof OutputStep) {
            return topLevel ? new OutputStepWrap((OutputStep) cStep) : null;
        } else {
            // inp ends true only when the step has no input endpoint at all, including a step with
            // no endpoints.
            boolean inp = true;
            for (EndPoint ep : cStep.getEndpoints()) {
                if (ep.isInputEndPoint()) {
                    inp = false;
                    break;
                }
            }
            if (inp) {
                return new SingleInputWrap(cStep);
            }
        }
        return null;
    }

    private static boolean isMRStep(IProcessStepConfig step) {
        return step.adaptTo(IMRStepPoint.class) != null;
    }

    /**
     * Orders a node's outgoing connections by source endpoint name, then target step id, then
     * target endpoint name. Used as the order of SNode.out, so two connections equal on all three
     * keys share one entry.
     */
    private static final Comparator<IDataConnectionConfig> CONNCOMP = new Comparator<IDataConnectionConfig>() {
        @Override
        public int compare(IDataConnectionConfig o1, IDataConnectionConfig o2) {
            int c = o1.getSource().getName().compareTo(o2.getSource().getName());
            if (c == 0) {
                c = o1.getTarget().getEndPoint().getDeclaringStep().getId().compareTo(o2.getTarget().getEndPoint().getDeclaringStep().getId());
                if (c == 0) {
                    c = o1.getTarget().getName().compareTo(o2.getTarget().getName());
                }
            }
            return c;
        }
    };

    /**
     * One vertex of the split graph, either a leaf step or a bypassed component, with its owning
     * model kept so SplitSteps can be added next to it.
     */
    private static class SNode {
        private final IModel model;
        private final String modelPath;
        private final IStepReference stepRef;
        /**
         * Maps each outgoing connection to its target node, in CONNCOMP order.
         */
        private final Map<IDataConnectionConfig, SNode> out = new TreeMap<IDataConnectionConfig, PlanSplitter.SNode>(CONNCOMP);
        /**
         * Bypassed steps never count as MR steps, so they never raise a level.
         */
        private final boolean mr;
        /**
         * Count of incoming connections; zero marks a coloring root.
         */
        private int inputs = 0;
        /**
         * -1 until colorDfs reaches the node, then the index of its split.
         */
        private int colev = -1;

        private SNode(IModel model, String modelPath, IStepReference stepRef) {
            this.model = model;
            this.modelPath = modelPath;
            this.stepRef = stepRef;
            if (stepRef.getMode() == StepMode.BYPASS) {
                this.mr = false;
            } else {
                this.mr = isMRStep(stepRef.getStep());
            }
        }

        private String getId(){
            return this.stepRef.getStep().getId();
        }

        private void connect(IDataConnectionConfig dcc, SNode tgt) {
            out.put(dcc, tgt);
            tgt.inputs += 1;
        }

        @Override
        public String toString() {
            // A node at level 1 that is an MR step inside component comp prints as 1=*comp/
            // followed by the step text.
            return colev + "=" + (mr ? "*" : "") + modelPath + stepRef.getStep().toString();
        }
    }
}
