package com.garnolor.dqc.spark;

import com.garnolor.dqc.commons.struct.StructArray;
import com.garnolor.dqc.commons.struct.StructObject;
import com.garnolor.dqc.commons.struct.StructSimple;
import com.garnolor.dqc.commons.util.graph.Graph;
import com.garnolor.dqc.commons.util.graph.GraphNode;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.hadoop.plan.PlanInfo;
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
import com.garnolor.dqc.spark.node.BypassNode;
import com.garnolor.dqc.spark.node.FilterNode;
import com.garnolor.dqc.spark.node.GenericComplexStepNode;
import com.garnolor.dqc.spark.node.GenericMRStepNode;
import com.garnolor.dqc.spark.node.GenericSparkNode;
import com.garnolor.dqc.spark.node.InputStepNode2;
import com.garnolor.dqc.spark.node.OutputStepNode2;
import com.garnolor.dqc.spark.node.SparkComponentNode;
import com.garnolor.dqc.spark.node.SparkNode;
import com.garnolor.dqc.spark.node.SparkStepNode;
import com.garnolor.dqc.spark.node.SparkStepNodeEndpoint2;
import com.garnolor.dqc.spark.resources.ResourceRegistryChild;
import com.garnolor.dqc.spark.steps.IGenericSparkDriver;
import com.garnolor.dqc.spark.steps.IGenericSparkStep;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkDriverContext;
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
import org.apache.spark.api.java.JavaSparkContext;

/**
 * Implementation of {@link ISparkPlanDriver}.
 **/
public class SparkPlanDriver2 implements ISparkPlanDriver {

  /**
   * Spark driver context (for class registration).
   */
  private final ISparkDriverContext sdc;
  /**
   * Spark runtime context.
   */
  private final ISparkRuntimeContext rtmCtx;
  /**
   * If flow accumulators must be added?
   */
  private final boolean flowAccums;
  /**
   * Model. In topological order.
   */
  private final ModelNode graph[];
  /**
   * Inputs of the model - by {@link IInputStep#getId()}.
   */
  private final Map<String, IRecordFormat> inputs = new HashMap<>();
  /**
   * Outputs of the model - by {@link IOutputStep#getId()}.
   */
  private final Map<String, IRecordFormat> outputs = new HashMap<>();
  /**
   * Factory.
   */
  private final SparkFactory factory;
  
  
  
  
  /**
   * Creates an instance.
   * @param sdc spark driver context (for class registration)
   * @param rtmCtx spark runtime context
   * @param spm model
   * @param flowAccums if flow accumulators must be added?
   * @return an instance
   * @throws Exception on any error
   */
  public static ISparkPlanDriver create(ISparkDriverContext sdc,
                                        ISparkRuntimeContext rtmCtx,
                                        SparkPlanModel spm,
                                        boolean flowAccums) throws Exception {
    // Classes carried inside RDD records and plan data are registered with the driver context for
    // serialization.
    sdc.registerClasses(new Class<?>[]{SparkRecord.class, SparkKeyVector.class, Object[].class});
    sdc.registerClasses(new Class<?>[]{PlanInfo.class, File.class});
    sdc.registerClasses(new Class<?>[]{Pair.class, PairTupleAdapter.class});
    sdc.registerClasses(new Class<?>[]{StructSimple.class, StructObject.class, StructArray.class});
    return new SparkPlanDriver2(sdc, rtmCtx, spm, flowAccums, "");
  }
  
  /**
   * Creates an instance.
   * @param sdc spark driver context (for class registration)
   * @param rtmCtx spark runtime context
   * @param spm model
   * @param flowAccums if flow accumulators must be added?
   * @param path path to step - prefix for all step ids
   * @throws Exception on any error
   */
  private SparkPlanDriver2(ISparkDriverContext sdc,
                           ISparkRuntimeContext rtmCtx,
                           SparkPlanModel spm,
                           boolean flowAccums,
                           String path) throws Exception {
    this.factory = SparkFactory.getFactory();
    this.sdc = sdc;
    this.rtmCtx = rtmCtx;
    this.flowAccums = flowAccums;
    
    graph = createAndOrderGraph(spm, path);
    for (ModelNode node : graph) {
      // Input and output formats are indexed by step id. These maps also decide which nodes take
      // external input and which produce returned output.
      if (node.step instanceof IInputStep)
        inputs.put(node.step.getId(), createInputFormat((IInputStep)node.step));
      if (node.step instanceof IOutputStep)
        outputs.put(node.step.getId(), ((IOutputStep)node.step).outputFormat());
    }
  }
  
  
  
  
  @Override
  public Map<String, IRecordFormat> getInputs() {
    // Callers get a read-only view. The maps are filled only in the constructor.
    return Collections.unmodifiableMap(inputs);
  }
  
  @Override
  public Map<String, IRecordFormat> getOutputs() {
    return Collections.unmodifiableMap(outputs);
  }

  @Override
  public void configureResources(ISparkResourceRegistry registry,
                                 Configuration conf) throws Exception {
    for (ModelNode node : graph)
      node.configureResources(registry, conf);
  }
  
  @Override
  public Map<String, IRdd<SparkRecord>> run(JavaSparkContext jsc,
                                            Map<String, IRdd<SparkRecord>> input) throws Exception {
    // create output connections
    Map<ModelEdge, OutputConnection> edgeMap = new IdentityHashMap<>();
    for (ModelNode node : graph) {
      // When a node has more than one outgoing edge, every edge gets its own OutputConnection that
      // copies records on setRdd. Records are mutable and a downstream edge conversion rewrites
      // the data array in place, so edges sharing one record instance would see each other's
      // changes.
      boolean mult = node.out.size() > 1;
      for (ModelEdge out : node.out)
        edgeMap.put(out, new OutputConnection(out.srcEpId, out.flowId(), mult));
    }
    
    Map<String, ISparkConnection> output = new HashMap<>();
    // The graph is in topological order, so every upstream node has already set the RDDs on its
    // output connections before a downstream node reads them as inputs here.
    for (ModelNode node : graph) {
      // collect inputs & output
      ISparkConnection[] outs = collectNodeOutputs(node, edgeMap, output);
      
      // initialize
      node.init(jsc, factory, rtmCtx, collectNodeInputs(node, edgeMap, input), outs);

      // flow accumulators
      if (flowAccums) {
        // The accumulator wraps each edge RDD after the node has set it but before any downstream
        // node reads it. Every record crossing the edge is then counted under that edge's flow id.
        for (ModelEdge out : node.out) {
          OutputConnection conn = edgeMap.get(out);
          conn.setRdd(RddUtils.addFlowAccumulator(jsc, conn.getRdd(), out.flowId()));
        }
      }
    }
    
    // output
    Map<String, IRdd<SparkRecord>> out = new HashMap<>();
    // Only output steps register here. Each entry is keyed by the output step id, and its RDD is
    // whatever that step's node set during init.
    for (Map.Entry<String, ISparkConnection> me : output.entrySet())
      out.put(me.getKey(), me.getValue().getRdd());
    return out;
  }
  
  /**
   * Collects node input RDDs.
   * @param node node
   * @param edgeMap connections
   * @param input input (or {@code null})
   * @return connections
   */
  private ISparkConnection[] collectNodeInputs(ModelNode node,
                                               Map<ModelEdge, OutputConnection> edgeMap,
                                               Map<String, IRdd<SparkRecord>> input) {
    String stepId = node.step.getId();
    // Input steps take their RDD from the caller's map by step id. If the map is null or holds no
    // entry, the RDD stays null and ModelNode.init replaces it with an empty RDD.
    if (inputs.containsKey(stepId))
      return new ISparkConnection[]{new InputConnection(null, input == null ? null : input.get(stepId))};
    
    // union all edges leading to the same endpoint
    Collection<ISparkConnection> conns  = new ArrayList<>();
    // All edges ending at the same target endpoint are converted to the endpoint format and then
    // unioned into one RDD. The node therefore receives one connection per endpoint, not one per
    // edge. Endpoint order follows HashMap iteration and is not fixed.
    Map<String, IRdd<SparkRecord>> unionMap = new HashMap<>();
    for (ModelEdge edge : node.inp) {
      OutputConnection oc = edgeMap.get(edge);
      IRdd<SparkRecord> rdd = unionMap.get(edge.tgtEpId);
      IRdd<SparkRecord> connRdd = oc.getRdd();
      if (edge.convert != null)
        connRdd = connRdd.map(edge.convert);
      if (rdd == null)
        rdd = connRdd;
      else
        rdd = rdd.union(connRdd);
      unionMap.put(edge.tgtEpId, rdd);
    }
    for (Map.Entry<String, IRdd<SparkRecord>> me : unionMap.entrySet())
      conns.add(new InputConnection(me.getKey(), me.getValue()));
    return conns.toArray(new ISparkConnection[conns.size()]);
  }
  
  /**
   * Collects node output RDDs.
   * @param node node
   * @param edgeMap connections
   * @param output map with output connections 
   * @return connections
   */
  private ISparkConnection[] collectNodeOutputs(ModelNode node,
                                                Map<ModelEdge, OutputConnection> edgeMap,
                                                Map<String, ISparkConnection> output) {
    String stepId = node.step.getId();
    if (outputs.containsKey(stepId)) {
      // An output step gets a single connection named after its step id, without copying. It is
      // recorded in the output map that run returns.
      ISparkConnection conn = new OutputConnection(null, stepId, false);
      output.put(stepId, conn);
      return new ISparkConnection[]{conn};
    }
    
    Collection<ISparkConnection> conns  = new ArrayList<>();
    // These are the connections created in run, one per outgoing edge. The node sets their RDDs
    // during init.
    for (ModelEdge edge : node.out)
      conns.add(edgeMap.get(edge));
    return conns.toArray(new ISparkConnection[conns.size()]);
  }
  
  
  /**
   * Creates input record format for an input.
   * @param step step
   * @return format
   */
  private static IRecordFormat createInputFormat(IInputStep step) {
    StandardRecordFormat srf = new StandardRecordFormat();
    for (ColumnDef cd : step.getColumns())
      srf.addColumn(new ColumnInfo(cd.getType(), cd.getName(), AccessMode.RW));
    // Locking fixes the column set once all columns from the input step definition have been
    // added.
    srf.lock();    
    return srf;
  }
  
  /**
   * Creates and orders graph.
   * @param spm model
   * @param path path (never {@code null})
   * @return graph
   * @throws Exception on any error
   */
  private ModelNode[] createAndOrderGraph(SparkPlanModel spm, String path) throws Exception {
    // create graph
    Map<String, GraphNode<ModelNode>> graph = new HashMap<>();
    Graph<ModelNode> gr = new Graph<>();
    for (IStepReference sr : spm.getStepRefs()) {
      IProcessStepConfig step = sr.getStep();
      String id = step.getId();
      String fullId = path+id;
      
      SparkNode sparkNode;
      if (sr.getMode() == StepMode.BYPASS)
        sparkNode = BypassNode.INSTANCE;
      else if (step instanceof IComponentStepConfig) {
        // A component step gets its own nested driver over the component model. Its ids are
        // prefixed with this step's full id plus a separator character, so nested step ids stay
        // distinct from ids at outer levels.
        ISparkPlanDriver sparkPlanDriver = new SparkPlanDriver2(sdc, rtmCtx, spm.getComponentModel(id), flowAccums, fullId+"\001");
        sparkNode = new SparkComponentNode(sparkPlanDriver);
      } else
        sparkNode = createSparkNode(spm, step, sdc);
      
      ModelNode node = new ModelNode(fullId, step, sparkNode);
      GraphNode<ModelNode> gn = gr.createNode(node);
      // Keyed by the local step id, because the data connections below refer to steps by their
      // unprefixed ids.
      graph.put(id, gn);
    }
    for (IDataConnectionConfig dcc : spm.getStepConns()) {
      EndPoint epIn = dcc.getSource().getEndPoint();
      EndPoint epOu = dcc.getTarget().getEndPoint();
      GraphNode<ModelNode> gnIn = graph.get(epIn.getDeclaringStep().getId());
      GraphNode<ModelNode> gnOu = graph.get(epOu.getDeclaringStep().getId());
      ModelNode snIn = gnIn.getData();
      ModelNode snOu = gnOu.getData();
      // The conversion is null when the connection format already fits the target endpoint.
      // Otherwise records are reordered into the endpoint's column order.
      ModelEdge e = new ModelEdge(snIn, epIn.getName(), snOu, epOu.getName(), getConvertFormatFunction(dcc.getRecordFormat(),
              epOu.getRecordFormat()));
      snIn.out.add(e);
      snOu.inp.add(e);
      // The kid link is what drives the topological order. Without it, a target could be
      // initialized before its source had produced an RDD.
      gnIn.addKid(gnOu);
    }
    
    // order graph
    List<ModelNode> out = gr.computeTopologicalOrder();
    return out.toArray(new ModelNode[out.size()]);
  }
  
  /**
   * Creates spark node for given step.
   * @param spm model
   * @param step step
   * @param sdc context
   * @return node (never {@code null})
   * @throws Exception on any error
   */
  private static SparkNode createSparkNode(SparkPlanModel spm, IProcessStepConfig step, ISparkDriverContext sdc)
          throws Exception {
    // generic spark driver
    IGenericSparkStep genericSparkStep = (IGenericSparkStep) step.adaptTo(IGenericSparkStep.class);
    // Node kinds are tried in a fixed precedence: bypass and component (checked by the caller),
    // generic spark step, specific spark step, map reduce endpoint, 1:1 filter, simple map reduce
    // step, and finally the generic complex node.
    if (genericSparkStep != null) {
      IAlgorithmContext ac = spm.getAlgorithmContext(step.getId());
      IGenericSparkDriver driver = genericSparkStep.createSparkDriver(ac);
      return new GenericSparkNode(driver);
    }
    
    // map reduce endpoints
    IMREndPointStep mrEpStep = (IMREndPointStep) step.adaptTo(IMREndPointStep.class);
    
    // specific spark implementation
    ISparkStep sparkStep = (ISparkStep) step.adaptTo(ISparkStep.class);
    if (sparkStep != null) {
      IAlgorithmContext ac = spm.getAlgorithmContext(step.getId());
      ISparkDriver driver = sparkStep.createSparkDriver(ac);
      driver.configure(sdc);
      // A spark step that is also a map reduce endpoint keeps the endpoint information alongside
      // its driver.
      if (mrEpStep == null)
        return new SparkStepNode(driver);
      else
        return new SparkStepNodeEndpoint2(driver, mrEpStep);
    }

    // map reduce steps as endpoints
    if (mrEpStep != null) {
      if (mrEpStep.input())
        return new InputStepNode2(mrEpStep);
      else
        return new OutputStepNode2(mrEpStep);
    }
      
    // specific impl for filters with 1:1 ratio
    int[] io = countIOEndpoints(step);
    // The shared filter node is used only when exactly one input and one output endpoint are
    // connected. Other filters fall through to the more general nodes.
    if (step instanceof IFilterStepConfig && (io[0] == 1) && (io[1] == 1))
      return FilterNode.INSTANCE;
    
    // generic mr step
    IMRStepConfig mrStep = (IMRStepConfig) step.adaptTo(IMRStepConfig.class);
    // The simple map reduce node requires exactly one connected input and at most one connected
    // output.
    if (mrStep != null && (io[0] == 1) && (io[1] <= 1))
      return new GenericMRStepNode(mrStep.combine());
    
    // generic map reduce step
    boolean singlePartition = step.adaptTo(IMRStepPoint.class) != null;
    return new GenericComplexStepNode(step, singlePartition);
  }
  
  /**
   * Counts connected input and output end points.
   * @param step step
   * @return {@code 0} - num inputs, {@code 1} - num outputs
   */
  private static int[] countIOEndpoints(IProcessStepConfig step) {
    // Index 0 counts connected inputs and index 1 counts connected outputs. Unconnected endpoints
    // are ignored.
    int out[] = new int[2];
    for (EndPoint ep : step.getEndpoints()) {
      if (ep.isConnected())
        out[ep.isInputEndPoint() ? 0 : 1]++;
    }
    return out;
  }
  
  /**
   * Returns function converting records from one format to another.
   * @param from original format
   * @param to converted format
   * @return function (or {@code null} if dest. format can be used as it is)
   */
  private static IRddFunction<SparkRecord, SparkRecord> getConvertFormatFunction(IRecordFormat from,
                                                                                 IRecordFormat to) {
    // Compatible formats need no conversion, so no map stage is added to the edge.
    if (from.isCompatibleWith(to)) return null;
    
    ColumnInfo[] cis = from.getColumns();
    ColumnInfo[] cos = to.getColumns();
    int[] map = new int[cos.length];
    // Each target column is looked up by name among the source columns. For example, a source [a,
    // b, c] and a target [c, a] give the mapping [2, 0].
    for (int i = 0; i < map.length; i++) {
      String name = cos[i].getName();
      for (int j = 0; j < cis.length; j++) {
        if (name.equals(cis[j].getName())) {
          map[i] = j;
          break;
        }
      }
    }
    return getConvertFormatFunction(map);
  }
  
  /**
   * Returns function reordering record data by given column mapping.
   * @param mapping mapping
   * @return function
   */
  private static IRddFunction<SparkRecord, SparkRecord> getConvertFormatFunction(int[] mapping) {
    return new IRddFunction<SparkRecord, SparkRecord>() {
      private final int[] map = mapping;
      
      @Override
      public SparkRecord call(SparkRecord rec) throws Exception {
        Object[] data = rec.getData();
        Object[] copy = new Object[data.length];
        // The values are copied first so that the in-place reorder below reads the original
        // positions rather than ones already overwritten.
        System.arraycopy(data, 0, copy, 0, copy.length);
        for (int i = 0; i < map.length; i++)
          data[i] = copy[map[i]];
        // The same record instance is returned with its data array rewritten, which is why
        // fanned-out edges copy records first.
        return rec;
      }
    };
  }
  
  
  
  
  /**
   * Model node.
   */
  private static class ModelNode {
    /**
     * Input edges.
     */
    private final List<ModelEdge> inp = new ArrayList<>();
    /**
     * Output edges.
     */
    private final Collection<ModelEdge> out = new ArrayList<>();
    /**
     * Node id (full).
     */
    private final String fullId;
    /**
     * Step.
     */
    private final IProcessStepConfig step;
    /**
     * Node.
     */
    private final SparkNode sparkNode;
    
    /**
     * Creates an instance.
     * @param fullId node id (full)
     * @param step step
     * @param sparkNode node
     */
    private ModelNode(String fullId, IProcessStepConfig step, SparkNode sparkNode) {
      this.fullId = fullId;
      this.step = step;
      this.sparkNode = sparkNode;
    }
    
    /**
     * Configures resources.
     * @param registry registry
     * @param conf configuration
     * @throws Exception on any error
     */
    public void configureResources(ISparkResourceRegistry registry,
                                   Configuration conf) throws Exception {
      // Each node registers resources under its full id followed by a dot, so identically named
      // resources of different steps or nested components do not collide.
      sparkNode.configureResources(new ResourceRegistryChild(registry, fullId+"."), conf);
    }
    
    /**
     * Initializes Spark node and it's inputs and outputs.
     * @param jsc spark context
     * @param factory factory
     * @param rtmCtx runtime context
     * @param inps inputs
     * @param outs outputs
     * @throws Exception on any error
     */
    @SuppressWarnings("unchecked")
    protected void init(JavaSparkContext jsc,
                        SparkFactory factory,
                        ISparkRuntimeContext rtmCtx,
                        ISparkConnection[] inps,
                        ISparkConnection[] outs) throws Exception {
      // inputs
      for (ISparkConnection inp : inps)
        if (inp.getRdd() == null)
          inp.setRdd(Rdd.wrap(factory.getFunctionWrapper(), jsc.<SparkRecord>emptyRDD()));
      
      // initialize
      sparkNode.init(jsc, factory, new StepRuntimeContext(rtmCtx, fullId), inps, outs);
      
      // unconnected
      for (ISparkConnection out : outs)
        if (out.getRdd() == null)
          out.setRdd(Rdd.wrap(factory.getFunctionWrapper(), jsc.<SparkRecord>emptyRDD()));
    }
    
    @Override
    public String toString() {
      return fullId + ":" + step.getDisplayName() + ":" + sparkNode.getClass().getSimpleName();
    }
  }
  
  /**
   * Edge in model.
   */
  private static class ModelEdge {
    /**
     * Source node.
     */
    private final ModelNode srcNode;
    /**
     * Source end point.
     */
    private final String srcEpId;
    /**
     * Target node.
     */
    private final ModelNode tgtNode;
    /**
     * Target end point.
     */
    private final String tgtEpId;
    /**
     * Convert to final format - or {@code null}.
     */
    private final IRddFunction<SparkRecord, SparkRecord> convert;

    /**
     * Creates an instance.
     * @param srcNode source node
     * @param srcEpId source endpoint id.
     * @param tgtNode target node
     * @param tgtEpId target endpoint id
     * @param convert conversion function (or {@code null})
     */
    private ModelEdge(ModelNode srcNode, String srcEpId, ModelNode tgtNode, String tgtEpId,
            IRddFunction<SparkRecord, SparkRecord> convert) {
      this.srcNode = srcNode;
      this.srcEpId = srcEpId;
      this.tgtNode = tgtNode;
      this.tgtEpId = tgtEpId;
      this.convert = convert;
    }
    
    /**
     * Returns ID of flow. Used to identify different data flows for monitoring purposes.
     * @return full flow id
     */
    protected String flowId() {
      // The id combines full node ids and endpoint names, for example "s1:out->s2:in". It stays
      // unique per edge even inside nested components.
      return srcNode.fullId+":"+srcEpId+"->"+tgtNode.fullId+":"+tgtEpId;
    }
    
    @Override
    public String toString() {
      return srcNode.step.getId()+"/"+srcEpId + " -> " + tgtEpId+"/"+tgtNode.step.getId();
    }
  }
  
  /**
   * Input connection.
   */
  private static class InputConnection implements ISparkConnection {
    /**
     * Connection endpoint - or {@code null}.
     */
    private final String epId;
    /**
     * RDD for this input.
     */
    private IRdd<SparkRecord> rdd;
    
    /**
     * Creates an instance.
     * @param epId endpoint
     * @param rdd rdd (or {@code null})
     */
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
  
  /**
   * Copying function.
   */
  private static final IRddFunction<SparkRecord, SparkRecord> COPY_FNC = new IRddFunction<SparkRecord, SparkRecord>() {
    @Override
    public SparkRecord call(SparkRecord arg) throws Exception {
      // Used on fanned-out edges so each consumer mutates its own record instances.
      return arg.createCopy();
    }
  };
  
  /**
   * Output connection.
   */
  private static class OutputConnection implements ISparkConnection {
    /**
     * Connection endpoint - or {@code null}.
     */
    private final String epId;
    /**
     * Name of the RDD.
     */
    private final String name;
    /**
     * RDD for this output.
     */
    private IRdd<SparkRecord> rdd;
    /**
     * If output RDD should be cloned when {@link #setRdd(IRdd)} is called?
     */
    private final boolean copy;
    
    /**
     * Creates an instance.
     * @param epId endpoint
     * @param name name of the rdd
     * @param copy if RDD should be cloned when {@link #setRdd(IRdd)} is called?
     */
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
      // Copying happens before naming, so the name lands on the RDD that consumers actually read.
      if (copy) rdd = rdd.map(COPY_FNC);
      this.rdd = rdd.setName(name);
    }
  }
}
