package com.garnolor.dqc.spark;

import com.garnolor.dqc.commons.util.graph.Graph;
import com.garnolor.dqc.commons.util.graph.GraphNode;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.hadoop.plan.PlanInfo;
import com.garnolor.dqc.hadoop.plan.PlanResource;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.spark.node.BypassNode;
import com.garnolor.dqc.spark.node.FilterNode;
import com.garnolor.dqc.spark.node.GenericComplexStepNode;
import com.garnolor.dqc.spark.node.GenericMRStepNode;
import com.garnolor.dqc.spark.node.GenericSparkNode;
import com.garnolor.dqc.spark.node.InputStepNode;
import com.garnolor.dqc.spark.node.OutputStepNode;
import com.garnolor.dqc.spark.node.SparkComponentNode;
import com.garnolor.dqc.spark.node.SparkNode;
import com.garnolor.dqc.spark.node.SparkStepNode;
import com.garnolor.dqc.spark.node.SparkStepNodeEndpoint;
import com.garnolor.dqc.spark.steps.IGenericSparkDriver;
import com.garnolor.dqc.spark.steps.IGenericSparkStep;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SparkKeyVector;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.usersteps.io.IInputStep;
import com.garnolor.dqc.tasks.common.usersteps.io.IOutputStep;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaSparkContext;

/**
 * Main class for the Spark Plan execution.
 */
public class SparkPlanDriver implements ISparkPlanDriver {

    private final ISparkDriverConfig sdc;
    private final ISparkRuntimeContext rtmCtx;
    private final ModelNode[] graph;
    private final Map<String, IRecordFormat> inputs = new HashMap<String, IRecordFormat>();
    private final Map<String, IRecordFormat> outputs = new HashMap<String, IRecordFormat>();
    private final SparkFactory factory = SparkFactory.getFactory();

    public static ISparkPlanDriver create(Configuration conf, SparkConf sparkConf, IProcessContextSpi pcSpi, PlanResource planResource) throws Exception {
        ISparkRuntimeContext rtmCtx = new SparkRuntimeContext(planResource.getPlanInfo(), conf);
        return create(conf, sparkConf, pcSpi, planResource.createModel(), rtmCtx);
    }

    public static ISparkPlanDriver create(Configuration conf, SparkConf sparkConf, IProcessContextSpi pcSpi, IModel model, ISparkRuntimeContext rtmCtx) throws Exception {
        SparkDriverConfig sdc = new SparkDriverConfig(conf, sparkConf);
        sdc.registerClasses(SparkRecord.class, SparkKeyVector.class, Object[].class);
        sdc.registerClasses(PlanInfo.class, File.class);
        sdc.registerClasses(Pair.class, PairTupleAdapter.class);
        SparkPlanModel spm = new SparkPlanModel(model, pcSpi, new SparkAbortableContext());

        return new SparkPlanDriver(sdc, rtmCtx, spm, "");
    }

    private SparkPlanDriver(ISparkDriverConfig sdc, ISparkRuntimeContext rtmCtx, SparkPlanModel spm, String path) throws Exception {
        this.sdc = sdc;
        this.rtmCtx = rtmCtx;

        graph = createAndOrderGraph(spm, path);

        for (ModelNode node : graph) {
            if (node.step instanceof IInputStep)
                inputs.put(node.step.getId(), createInputFormat((IInputStep) node.step));

            if (node.step instanceof IOutputStep)
                outputs.put(node.step.getId(), ((IOutputStep) node.step).outputFormat());
        }
    }

    @Override
    public Map<String, IRecordFormat> getInputs() {
        return Collections.unmodifiableMap(inputs);
    }

    @Override
    public Map<String, IRecordFormat> getOutputs() {
        return Collections.unmodifiableMap(outputs);
    }

    @Override
    public void configureResources(ISparkResourceRegistry registry, Configuration conf) throws Exception {
        //nothing to do here
    }

    @Override
    public Map<String, IRdd<SparkRecord>> run(JavaSparkContext jsc, Map<String, IRdd<SparkRecord>> input) throws Exception {
        //create output connections for all model edges
        Map<ModelEdge, OutputConnection> edgeMap = new IdentityHashMap<ModelEdge, OutputConnection>();
        for (ModelNode node : graph) {
            boolean mult = node.out.size() > 1;
            for (ModelEdge out : node.out)
                edgeMap.put(out, new OutputConnection(out.srcEpId, out.srcNode.step.getId() + "." + out.srcEpId, mult));
        }

        //initialize nodes with their inputs and outputs
        Map<String, ISparkConnection> output = new HashMap<String, ISparkConnection>();
        for (ModelNode node : graph) {
            node.init(jsc, factory, rtmCtx, collectNodeInputs(node, edgeMap, input), collectNodeOutputs(node, edgeMap, output));
        }

        //collect outputs
        Map<String, IRdd<SparkRecord>> out = new HashMap<String, IRdd<SparkRecord>>();
        for (Map.Entry<String, ISparkConnection> me : output.entrySet())
            out.put(me.getKey(), me.getValue().getRdd());

        return out;
    }

    private ISparkConnection[] collectNodeInputs(ModelNode node, Map<ModelEdge, OutputConnection> edgeMap, Map<String, IRdd<SparkRecord>> input) {
        String stepId = node.step.getId();
        if (inputs.containsKey(stepId))
            return new ISparkConnection[] { new InputConnection(null, input == null ? null : input.get(stepId)) };

        Collection<ISparkConnection> conns = new ArrayList<ISparkConnection>();
        Map<String, IRdd<SparkRecord>> unionMap = new HashMap<String, IRdd<SparkRecord>>();
        for (ModelEdge edge : node.inp) {
            OutputConnection oc = edgeMap.get(edge);
            IRdd<SparkRecord> rdd = unionMap.get(edge.tgtEpId);
            if (rdd == null)
                rdd = oc.getRdd();
            else
                rdd = rdd.union(oc.getRdd());
            unionMap.put(edge.tgtEpId, rdd);
        }
        for (Map.Entry<String, IRdd<SparkRecord>> me : unionMap.entrySet())
            conns.add(new InputConnection(me.getKey(), me.getValue()));

        return conns.toArray(new ISparkConnection[conns.size()]);
    }

    private ISparkConnection[] collectNodeOutputs(ModelNode node, Map<ModelEdge, OutputConnection> edgeMap, Map<String, ISparkConnection> output) {
        String stepId = node.step.getId();
        if (outputs.containsKey(stepId)) {
            ISparkConnection conn = new OutputConnection(null, stepId, false);
            output.put(stepId, conn);
            return new ISparkConnection[] { conn };
        }

        Collection<ISparkConnection> conns = new ArrayList<ISparkConnection>();
        for (ModelEdge edge : node.out)
            conns.add(edgeMap.get(edge));

        return conns.toArray(new ISparkConnection[conns.size()]);
    }

    private static IRecordFormat createInputFormat(IInputStep step) {
        StandardRecordFormat srf = new StandardRecordFormat();
        for (ColumnDef cd : step.getColumns())
            srf.addColumn(new ColumnInfo(cd.getType(), cd.getName(), AccessMode.RW));
        srf.lock();
        return srf;
    }

    private ModelNode[] createAndOrderGraph(SparkPlanModel spm, String path) throws Exception {
        //create nodes
        Map<String, GraphNode<ModelNode>> graph = new HashMap<String, GraphNode<ModelNode>>();
        Graph<ModelNode> gr = new Graph<ModelNode>();
        for (IStepReference sr : spm.getStepRefs()) {
            IProcessStepConfig step = sr.getStep();
            String id = step.getId();
            String fullId = path + id;
            SparkNode sparkNode;
            if (sr.getMode() == StepMode.BYPASS)
                sparkNode = BypassNode.INSTANCE;
            else if (step instanceof IComponentStepConfig) {
                ISparkPlanDriver sparkPlanDriver = new SparkPlanDriver(sdc, rtmCtx, spm.getComponentModel(id), fullId + "\u0001");
                sparkNode = new SparkComponentNode(sparkPlanDriver);
            } else sparkNode = createSparkNode(spm, step);

            ModelNode node = new ModelNode(fullId, step, sparkNode);
            GraphNode<ModelNode> gn = gr.createNode(node);
            graph.put(id, gn);
        }

        //create edges
        for (IDataConnectionConfig dcc : spm.getStepConns()) {
            EndPoint epIn = dcc.getSource().getEndPoint();
            EndPoint epOu = dcc.getTarget().getEndPoint();
            GraphNode<ModelNode> gnIn = graph.get(epIn.getDeclaringStep().getId());
            GraphNode<ModelNode> gnOu = graph.get(epOu.getDeclaringStep().getId());

            ModelNode snIn = gnIn.getData();
            ModelNode snOu = gnOu.getData();
            ModelEdge e = new ModelEdge(snIn, epIn.getName(), snOu, epOu.getName());
            snIn.out.add(e);
            snOu.inp.add(e);

            gnIn.addKid(gnOu);
        }

        List<ModelNode> out = gr.computeTopologicalOrder();
        return out.toArray(new ModelNode[out.size()]);
    }

    private SparkNode createSparkNode(SparkPlanModel spm, IProcessStepConfig step) throws Exception {
        IGenericSparkStep genericSparkStep = (IGenericSparkStep) step.adaptTo(IGenericSparkStep.class);
        if (genericSparkStep != null) {
            IAlgorithmContext ac = spm.getAlgorithmContext(step.getId());
            IGenericSparkDriver driver = genericSparkStep.createSparkDriver(ac);
            return new GenericSparkNode(driver);
        }


        IMREndPointStep mrEpStep = (IMREndPointStep) step.adaptTo(IMREndPointStep.class);
        ISparkStep sparkStep = (ISparkStep) step.adaptTo(ISparkStep.class);
        if (sparkStep != null) {
            IAlgorithmContext ac = spm.getAlgorithmContext(step.getId());
            ISparkDriver driver = sparkStep.createSparkDriver(ac);
            driver.configure(sdc);

            if (mrEpStep == null)
                return new SparkStepNode(driver);
            return new SparkStepNodeEndpoint(driver, mrEpStep, sdc);
        }
        if (mrEpStep != null) {
            if (mrEpStep.input())
                return new InputStepNode(mrEpStep, sdc);
            return new OutputStepNode(mrEpStep, sdc);
        }

        int[] io = countIOEndpoints(step);

        if (step instanceof IFilterStepConfig && io[0] == 1 && io[1] == 1)
            return FilterNode.INSTANCE;

        IMRStepConfig mrStep = (IMRStepConfig) step.adaptTo(IMRStepConfig.class);
        //steps without an output endpoint are allowed as well
        if (mrStep != null && io[0] == 1 && io[1] <= 1)
            return new GenericMRStepNode(mrStep.combine());

        boolean singlePartition = (step.adaptTo(IMRStepPoint.class) != null);
        return new GenericComplexStepNode(step, singlePartition);
    }

    private static int[] countIOEndpoints(IProcessStepConfig step) {
        int[] out = new int[2];
        for (EndPoint ep : step.getEndpoints()) {
            if (ep.isConnected())
                out[ep.isInputEndPoint() ? 0 : 1]++;
        }
        return out;
    }

    private static class ModelNode {

        private final List<ModelEdge> inp = new ArrayList<ModelEdge>();
        private final Collection<ModelEdge> out = new ArrayList<ModelEdge>();

        private final String fullId;
        private final IProcessStepConfig step;
        private final SparkNode sparkNode;

        private ModelNode(String fullId, IProcessStepConfig step, SparkNode sparkNode) {
            this.fullId = fullId;
            this.step = step;
            this.sparkNode = sparkNode;
        }

        protected void init(JavaSparkContext jsc, SparkFactory factory, ISparkRuntimeContext rtmCtx, ISparkConnection[] inps, ISparkConnection[] outs) throws Exception {
            for (ISparkConnection inp : inps) {
                if (inp.getRdd() == null)
                    inp.setRdd(Rdd.wrap(factory.getFunctionWrapper(), jsc.<SparkRecord>emptyRDD()));
            }
            sparkNode.init(jsc, factory, new StepRuntimeContext(rtmCtx, fullId), inps, outs);
            for (ISparkConnection out : outs) {
                if (out.getRdd() == null)
                    out.setRdd(Rdd.wrap(factory.getFunctionWrapper(), jsc.<SparkRecord>emptyRDD()));
            }
        }

        @Override
        public String toString() {
            return fullId + ":" + step.getDisplayName() + ":" + sparkNode.getClass().getSimpleName();
        }
    }

    private static class ModelEdge {

        private final ModelNode srcNode;
        private final String srcEpId;
        private final ModelNode tgtNode;
        private final String tgtEpId;

        private ModelEdge(ModelNode srcNode, String srcEpId, ModelNode tgtNode, String tgtEpId) {
            this.srcNode = srcNode;
            this.srcEpId = srcEpId;
            this.tgtNode = tgtNode;
            this.tgtEpId = tgtEpId;
        }

        @Override
        public String toString() {
            return srcNode.step.getId() + "/" + srcEpId + " -> " + tgtEpId + "/" + tgtNode.step.getId();
        }
    }

    private static class InputConnection implements ISparkConnection {

        private final String epId;
        private IRdd<SparkRecord> rdd;

        private InputConnection(String epId, IRdd<SparkRecord> rdd) {
            this.epId = epId;
            this.rdd = rdd;
        }

        @Override
        public String getEpId() {
            return epId;
        }

        @Override
        public IRdd<SparkRecord> getRdd() {
            return rdd;
        }

        @Override
        public void setRdd(IRdd<SparkRecord> rdd) {
            this.rdd = rdd;
        }
    }

    private static final IRddFunction<SparkRecord, SparkRecord> COPY_FNC = new IRddFunction<SparkRecord, SparkRecord>() {
        @Override
        public SparkRecord call(SparkRecord arg) throws Exception {
            return arg.createCopy();
        }
    };

    private static class OutputConnection implements ISparkConnection {

        private final String epId;
        private final String name;
        private final boolean copy;
        private IRdd<SparkRecord> rdd;


        private OutputConnection(String epId, String name, boolean copy) {
            this.epId = epId;
            this.name = name;
            this.copy = copy;
        }

        @Override
        public String getEpId() {
            return epId;
        }

        @Override
        public IRdd<SparkRecord> getRdd() {
            return rdd;
        }

        @Override
        public void setRdd(IRdd<SparkRecord> rdd) {
            if (copy)
                rdd = rdd.map(COPY_FNC);
            this.rdd = rdd.setName(name);
        }
    }
}
