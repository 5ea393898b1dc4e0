/*
 * Joins the records of several inputs on key expressions and writes one output record per accepted
 * combination, with output columns built from the column definitions. The configuration holds one
 * key and one compiler per input, and it rebuilds the output format whenever an input format or a
 * property changes. In local runs, TheStep starts one reader thread per input queue; each thread
 * evaluates the key and passes the record to a shared joiner (MergeJoin or LeftHashJoin). The
 * joiner calls submitJoined with the records for one key, and JoinCombiner expands them into
 * combinations and writes them through a batcher. MapReduce runs split this into a map side that
 * emits keyed records and a reduce side that rebuilds the per-key matrix. Spark runs instead key
 * each input RDD, join them pairwise and combine each pair.
 */
package com.garnolor.dqc.tasks.merge;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.compare.ComparatorFactory;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.hadoop.MRStepHelper;
import com.garnolor.dqc.tasks.common.hadoop.MRStepInstanceBase;
import com.garnolor.dqc.tasks.common.join.IJoiner;
import com.garnolor.dqc.tasks.common.join.LeftHashJoin;
import com.garnolor.dqc.tasks.common.join.MergeJoin;
import com.garnolor.dqc.tasks.common.spark.Function2CtxWrap;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRdd;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkContext;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkDriverContext;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.PairFunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.SparkUtil;
import com.garnolor.dqc.tasks.common.spark.ToSparkRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Joins records from its inputs according to key expressions. Output columns are
 * built from the column definitions.
 */
@Algorithm(smallIcon = "icons/Join.small.png", largeIcon = "icons/Join.large.png", category = @AlgorithmCategory("category.flow_control"))
public class Join extends ComplexStepConfigBase implements IValidatedConfigElement, IMRStepConfig, ISparkStep {

    /**
     * Single output endpoint; its record format is replaced by setOutputFormat and read by the
     * combiner at runtime.
     */
    private final EndPoint              out;
    /**
     * The index of an input is the source index used throughout: keys[i], compilers[i],
     * SourceInfo[i], the joiner's source ids and the rows of the joined matrix all refer to
     * inputs[i].
     */
    private final EndPoint[]            inputs;

    /**
     * Never null: it starts as an empty array and the setter ignores null.
     */
    private ColumnDefinition[]          columnDefinitions;
    /**
     * One key expression per input, aligned with inputs; the leftKey and rightKey properties map
     * to slots 0 and 1.
     */
    private final ExpressionWrapper[]   keys;
    /**
     * Per-input compilers, each bound to a single input's dot source registered without a name, so
     * a key expression is compiled against that input alone.
     */
    private final IExpressionCompiler[] compilers;
    /**
     * Compiler over all inputs, each registered under its endpoint name; used for every property
     * other than the two keys, such as column expressions.
     */
    private final IExpressionCompiler   compiler;
    private JoinType                    joinType;
    private MatchStrategy               matchStrategy = MatchStrategy.MERGE;

    /** Join is configured as a complex step with two inputs and one output. */
    public Join() {
        super(null);
        out = new EndPoint(this, "out", false, false, 1);
        columnDefinitions = new ColumnDefinition[0];
        // A single listener is shared by all inputs, so a format change on any input rebuilds the
        // whole output format.
        IRecordFormatListener rfl = new InListener();
        DotSourceProvider dsp = new DotSourceProvider();

        keys = new ExpressionWrapper[2];
        inputs = new EndPoint[2];
        compilers = new IExpressionCompiler[2];
        // Builds in_left at index 0 and in_right at index 1, each feeding both the shared dot
        // source provider and its own compiler.
        for (int i = 0; i < 2; i++) {
            inputs[i] = new EndPoint(this, i == 0 ? "in_left" : "in_right", true, false, 1);
            inputs[i].addRecordFormatListener(rfl);
            dsp.addSource(new EndPointDotSource(inputs[i], inputs[i].getName()));
            compilers[i] = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{new EndPointDotSource(inputs[i])}));

        }
        compiler = new ExpressionCompiler(dsp);
    }

    /** Inputs are named in_a, in_b, ... */
    private Join(String moduleNames, int numInputs) {
        super(moduleNames);
        out = new EndPoint(this, "out", false, false, 1);
        columnDefinitions = new ColumnDefinition[0];
        IRecordFormatListener rfl = new InListener();
        DotSourceProvider dsp = new DotSourceProvider();

        keys = new ExpressionWrapper[numInputs];
        inputs = new EndPoint[numInputs];
        compilers = new IExpressionCompiler[numInputs];
        for (int i = 0; i < numInputs; i++) {
            // Input names are derived from the index, e.g. i = 0 gives in_a and i = 2 gives in_c.
            inputs[i] = new EndPoint(this, "in_" + (char) ('a' + i), true, false, 1);
            inputs[i].addRecordFormatListener(rfl);
            dsp.addSource(new EndPointDotSource(inputs[i], inputs[i].getName()));
            compilers[i] = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{new EndPointDotSource(inputs[i])}));
        }
        compiler = new ExpressionCompiler(dsp);
    }

    @Override
    public EndPoint[] getEndpoints() {
        // Inputs come first and the output last, e.g. in_left, in_right, out for the two-input
        // form.
        return (EndPoint[]) ArrayUtil.joinArrays(EndPoint.class, inputs, new EndPoint[]{out});
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // Key properties are routed to their own input's compiler; any other path gets the
        // combined compiler.
        if (propertyPathMatches("/leftKey", propertyPath)) {
            return compilers[0];
        }
        if (propertyPathMatches("/rightKey", propertyPath)) {
            return compilers[1];
        }
        return compiler;
    }

    /**
     * Checks that all compilable keys share one type, that the match strategy fits the join type,
     * that column names are unique, and then the output format's own rules.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        RuntimeDataType keyType = RuntimeDataType.NULL;
        String[] props = new String[]{"leftKey", "rightKey"};
        for (int i = 0; i < keys.length; i++) {
            // Keys that do not compile yield null here and are skipped, so only keys that compile
            // take part in the type comparison.
            IExpression exp = ExpressionWrapper.safeCompile(keys[i], null);
            if (exp != null) {
                RuntimeDataType ct = exp.getType();
                // The first compilable key sets the reference type; each later key of a different
                // type gets an error on its own property.
                if (keyType.isNull()) {
                    keyType = ct;
                }
                else {
                    if (!ct.equals(keyType)) {
                        ctx.addMessage(Severity.ERROR, "tasks.vmerger.key_type_mismatch", new Object[]{keys[i].toString(), ct, keyType}, path.addProperty(props[i]));
                    }
                }
            }
        }
        // MERGE accepts every join type, and INNER is accepted by every strategy.
        if (matchStrategy != MatchStrategy.MERGE) {
            if (joinType != JoinType.INNER) {
                // For hash strategies OUTER is always rejected, LEFT is accepted only with
                // HASH_RIGHT, and RIGHT only with the other hash strategy; e.g. LEFT with
                // HASH_RIGHT gives (true != true) = false, so no error.
                if (joinType == JoinType.OUTER || (joinType == JoinType.LEFT) != (matchStrategy == MatchStrategy.HASH_RIGHT)) {
                    ctx.addMessage(Severity.ERROR, "tasks.vmerger.unsupp_hash_type", null, path.addProperty("matchStrategy"));
                }
            }
        }

        validateDefinitions(ctx, path);
        // The output format is null until setOutputFormat has run at least once.
        IRecordFormat fmt = out.getRecordFormat();
        if (fmt != null) {
            ctx.getMessages().addMessages(fmt.validate(this));
        }
    }

    @Override
    public void onPropertiesChanged() {
        // Rebuilding here keeps the output format in step with edited column definitions.
        super.onPropertiesChanged();
        setOutputFormat();
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
        IQueueInputEndpoint qout = findInQueue(out, epm, false);

        IProcessContext pc = context.getProcessContext();

        // Filled by matching each mapped input endpoint by identity against inputs, so the slot
        // order follows inputs, not the order of epm; an input with no mapping leaves its slot
        // null.
        SourceInfo[] sources = new SourceInfo[inputs.length];
        for (int i = 0; i < epm.length; i++) {
            if (epm[i].getEndPoint().isInputEndPoint()) {
                for (int j = 0; j < inputs.length; j++) {
                    if (epm[i].getEndPoint() == inputs[j]) {
                        // The key wrapper is compiled inside SourceInfo, and the input's current
                        // record format is captured here.
                        sources[j] = new SourceInfo(inputs[j].getName(), epm[i].getQueueOutputEndpoint(), inputs[j].getRecordFormat(), keys[j]);
                        break;
                    }
                }
            }
        }

        // The combiner is built from the current output format, so setOutputFormat must have run
        // before the step is created.
        return new TheStep(this, sources, createJoinCombiner(pc), qout, context.getMonitoringSupport(), context);
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        // The runtime compiles keys and column runtimes for one process context; the driver is
        // built from configuration only.
        return new JoinSparkRuntime(this, ac.getProcessContext());
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        return JoinSparkRuntime.getDriver(this);
    }

    /**
     * Builds one column runtime per definition, in definition order, against the output format;
     * the join type selects the strategy that decides which combinations are written.
     */
    private JoinCombiner createJoinCombiner(IProcessContext pc) {
        IRecordFormat outFmt = out.getRecordFormat();
        ColumnAssignRuntime[] cars = new ColumnAssignRuntime[columnDefinitions.length];
        for (int i = 0; i < cars.length; i++) {
            cars[i] = columnDefinitions[i].createRuntime(outFmt, pc);
        }
        return new JoinCombiner(JoinStrategies.getJoinStrategy(getJoinType()), outFmt, cars);
    }

    /**
     * Names are trimmed; blank names and repeats of an earlier name are skipped, so the first
     * definition with a name wins.
     */
    private void setOutputFormat() {
        Set<String> names = new HashSet<String>();
        StandardRecordFormat srf = new StandardRecordFormat();
        for (int i = 0; i < columnDefinitions.length; i++) {
            ColumnDefinition def = columnDefinitions[i];
            String name = StringUtil.trimToNull(def.getName());
            if (name != null && names.add(name)) {
                // A declared type is used first; only when it is null is the type taken from the
                // compiled expression.
                RuntimeDataType ct = RuntimeDataType.from(def.getType());
                if (ct.isNull()) {
                    IExpression expr = ExpressionWrapper.safeCompile(def.getExpression(), null);
                    if (expr != null) {
                        ct = expr.getType();
                    }
                }
                // Columns whose type is still null, such as an expression that fails to compile
                // with no declared type, are left out of the format.
                if (!ct.isNull()) {
                    srf.addColumn(new ColumnInfo(ct, name, AccessMode.RW));
                }
            }
        }
        // The format is locked before publishing so it cannot be modified after it has been handed
        // to the endpoint.
        srf.lock();
        out.setRecordFormat(srf);
    }

    /**
     * Reports every repeat of an earlier name as an error at that definition's index; the first
     * occurrence gets no message.
     */
    private void validateDefinitions(IValidationContext ctx, PathContext path) {
        Set<String> names = new HashSet<String>();
        path = path.addProperty("columnDefinitions");
        for (int i = 0; i < columnDefinitions.length; i++) {
            ColumnDefinition def = columnDefinitions[i];
            if (!names.add(def.getName())) {
                ctx.addMessage(Severity.ERROR, "tasks.vmerger.err_cd_name_duplicated", new Object[]{def.getName()}, path.addIndex(i).addProperty("name"));
            }
        }
    }

    @Expanded(expandInTree = true)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    public ColumnDefinition[] getColumnDefinitions() {
        return columnDefinitions;
    }

    public void setColumnDefinitions(ColumnDefinition[] columnDefinitions) {
        // Ignoring null keeps the never-null rule that setOutputFormat and createJoinCombiner rely
        // on.
        if (columnDefinitions != null) {
            this.columnDefinitions = columnDefinitions;
        }
    }

    @Required
    @Expression(simple = true, allowUntyped = false)
    @DisplayPriority(priority = 1)
    public ExpressionWrapper getLeftKey() {
        return keys[0];
    }

    public void setLeftKey(ExpressionWrapper leftKey) {
        keys[0] = leftKey;
    }

    @Required
    @Expression(simple = true, allowUntyped = false)
    @DisplayPriority(priority = 2)
    public ExpressionWrapper getRightKey() {
        return keys[1];
    }

    public void setRightKey(ExpressionWrapper rightKey) {
        keys[1] = rightKey;
    }

    @Required
    @DisplayPriority(priority = 3)
    public JoinType getJoinType() {
        return joinType;
    }

    public void setJoinType(JoinType joinType) {
        this.joinType = joinType;
    }

    @Required
    @DisplayPriority(priority = 4)
    public MatchStrategy getMatchStrategy() {
        return matchStrategy;
    }

    public void setMatchStrategy(MatchStrategy matchStrategy) {
        this.matchStrategy = matchStrategy;
    }

    @Override
    public boolean combine() {
        return false;
    }

    /**
     * Shared by all input endpoints; any change in an input format rebuilds the output format.
     */
    private class InListener implements IRecordFormatListener {

        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            setOutputFormat();
        }

    }

    /**
     * Turns the records matched for one key into output records: it enumerates combinations,
     * filters them with the join strategy and fills output columns through the column runtimes.
     */
    private static class JoinCombiner {
        private final IJoinStrategy       joinStrategy;
        private final IRecordFormat       outFormat;
        private final ColumnAssignRuntime columnRuntimes[];

        private JoinCombiner(IJoinStrategy joinStrategy, IRecordFormat outF, ColumnAssignRuntime[] cars) {
            this.joinStrategy = joinStrategy;
            this.outFormat = outF;
            this.columnRuntimes = cars;
        }

        private void combine(final IRecordReceiver out, Object[][] data) throws Exception {
            // Starts the recursion at source 0 with a fresh slot array, one slot per source.
            combine(data, 0, new IRecord[data.length], out);
        }

        /**
         * Depth-first enumeration of the cross product, e.g. data = [[a1, a2], [b1]] writes {a1,
         * b1} then {a2, b1}; an empty or null row contributes one null slot, so [[a1], []] writes
         * {a1, null}.
         */
        private void combine(Object[][] data, int ptr, IRecord[] recs, IRecordReceiver out) throws Exception {
            if (ptr >= recs.length) {
                writeNotNullJoin(recs, out);
            } else {
                // The slot array is reused across branches, so each level clears its slot before
                // filling it.
                recs[ptr] = null;
                Object[] level = data[ptr];
                int ptr1 = ptr + 1;
                if (level == null || level.length == 0) {
                    combine(data, ptr1, recs, out);
                } else {
                    for (int i = 0; i < level.length; i++) {
                        recs[ptr] = (IRecord) level[i];
                        combine(data, ptr1, recs, out);
                    }
                }
            }
        }

        /**
         * Also called directly by the reader threads for null-key records; the strategy decides
         * whether a combination with null slots is written.
         */
        protected void writeNotNullJoin(IRecord[] joinedRecs, IRecordReceiver out) throws Exception {
            if (joinStrategy.includeRowFromItems(joinedRecs)) {
                out.submitRecord(combine(joinedRecs));
            }
        }

        /**
         * The new record takes the id of the first non-null input record whose id is not -1, e.g.
         * {null, r(id 7), s(id 3)} gives 7; with none it stays -1.
         */
        protected IRecord combine(IRecord... recs) {
            IRecord newRec = outFormat.createNewRecord();
            long recId = -1;
            for (int i = 0; i < recs.length; i++) {
                if (recs[i] != null) {
                    long id = recs[i].getRecordId();
                    if (id != -1) {
                        recId = id;
                        break;
                    }
                }
            }
            newRec.setRecordId(recId);
            // Each column runtime sees all input records in source order, null slots included.
            for (int i = 0; i < columnRuntimes.length; i++) {
                columnRuntimes[i].execute(newRec, recs);
            }
            return newRec;
        }

    }

    /**
     * Runtime data for one input: its name, queue, format and compiled key.
     */
    private static class SourceInfo {
        private final String                 name;
        private final IQueueOutputEndpoint   queue;
        private final IRecordFormat          format;
        private final IExpression            key;

        private SourceInfo(String name, IQueueOutputEndpoint queue, IRecordFormat format, ExpressionWrapper key) {
            super();
            this.name = name;
            this.queue = queue;
            this.format = format;
            // A key that does not compile falls back to the constant expression
            // Literal.EMPTY_STRING, so key is never null.
            this.key = ExpressionWrapper.safeCompile(key, Literal.EMPTY_STRING);
        }

    }

    // Joiner runtime
    // ------------------------------
    private static class TheStep extends MRStepInstanceBase implements IDisposableHandler, IJoiner.IJoinClient<Object> {

        /**
         * Input formats in source order; used for the serializers and for the MapReduce record
         * converters.
         */
        private final IRecordFormat[]  fmts;
        private final int              sourceCount;
        /**
         * One reader per input; each runs on its own thread in readDataFromInputs.
         */
        private final ReadStoreRunnable[] runnables;
        private final JoinCombiner        combiner;
        private final QueueBatcher        outBatcher;
        /**
         * Chosen once from the match strategy; runStandard feeds the reader threads with it, while
         * map runs swap in MRJoinerFake.
         */
        private final IJoiner<Object>     joiner;
        /**
         * Null for hash strategies; only MERGE creates a progress monitor.
         */
        private final IProgressMonitor    monitor;
        /**
         * Total input counter, incremented by every reader thread; each reader also keeps its own
         * per-source counter.
         */
        private final IncrementalNumCounter   input;
        private ILocLogger                logger;

        private TheStep(Join cfg, SourceInfo[] sources, JoinCombiner combiner, IQueueInputEndpoint qout, CounterGroup monitoring, IAlgorithmContext context) {
            this.sourceCount = sources.length;
            this.combiner = combiner;
            fmts = new IRecordFormat[sourceCount];

            IProcessContext pc = context.getProcessContext();

            ISerializer<Object>[] sers = new ISerializer[sourceCount];
            RuntimeDataType ct = RuntimeDataType.NULL;
            // The first source's key type becomes the join key type, and any source with another
            // type fails construction with IllegalStateException.
            for (int i = 0; i < sourceCount; i++) {
                fmts[i] = sources[i].format;
                sers[i] = (ISerializer) sources[i].format.serializer();
                if (ct.isNull()) {
                    ct = sources[i].key.getType();
                }
                else if (!ct.equals(sources[i].key.getType())) {
                    throw new IllegalStateException("key type mismatch");
                }
            }

            MatchStrategy ms = cfg.getMatchStrategy();
            // Both joiners take a comparator and serializer for the key class, the per-source
            // serializers and this step as the client that receives joined groups.
            if (ms == MatchStrategy.MERGE) {
                monitor = ProgressMonitorUtil.createStdMonitor(monitoring);
                joiner = new MergeJoin(ComparatorFactory.getComparator(ct.getTypeClass()), SerializerFactory.getSerializer(ct.getTypeClass()), sers, this, context.getPerformanceSettings(), pc.getFileSystem().getTemporaryFileProvider());
            }
            else {
                monitor = null;
                // The index argument is 0 for HASH_RIGHT and 1 for the other hash strategy,
                // matching the pairing of join types that validate allows.
                joiner = new LeftHashJoin(ComparatorFactory.getComparator(ct.getTypeClass()), SerializerFactory.getSerializer(ct.getTypeClass()), sers, ms == MatchStrategy.HASH_RIGHT ? 0 : 1, this, context.getPerformanceSettings(), pc.getFileSystem().getTemporaryFileProvider());
            }
            
            this.input = monitoring.createIncNumCounter("input", BaseCounter.Unit.RECORD);
            
            runnables = new ReadStoreRunnable[sourceCount];
            for (int i = 0; i < sourceCount; i++) {
                runnables[i] = new ReadStoreRunnable(i, sources[i], pc, monitoring);
            }
            
            // Every output record, joined or null-key, goes through this batcher; each run mode
            // closes it at the end.
            outBatcher = new QueueBatcher(qout, 25);

            logger = pc.getLocalizedLogger().createSubLogger(cfg.getId());

            // Registered with the process context so dispose is called through it.
            pc.addDisposableHandler(this);
        }

        /** Reads all inputs in parallel, one thread per input. */
        private void readDataFromInputs() throws Exception {
            // Starts every reader before waiting for any, so all inputs are drained at the same
            // time; failures inside a reader are reported by the reader and not rethrown here.
            Thread arr[] = new Thread[runnables.length];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = new Thread(runnables[i]);
                arr[i].start();
            }
            for (int i = 0; i < arr.length; i++) {
                arr[i].join();
            }
        }

        /**
         * Writes all combinations of the records matched for one key to the output.
         */
        @Override
        public void submitJoined(Object key, Object[][] data) throws Exception {
            // The key is not needed: data[i] holds the records of source i for that key, and the
            // combiner writes all accepted combinations.
            combiner.combine(outBatcher, data);
        }

        @Override
        public void finishData() throws Exception {
            logger.debug("tasks.vmerger.finish");
        }

        protected void runStandard() throws Exception {
            // The joiner must be set on the readers before their threads start, since
            // processRecord synchronizes on it.
            initJoiner(joiner);
            try {
                joiner.open();
                // monitor is null for hash strategies and is passed as is.
                ProgressMonitorUtil.initProgressMonitoring(joiner, monitor, 0);
                readDataFromInputs();
            } finally {
                joiner.close();
                outBatcher.close();
            }
        }

        /**
         * Map side: readers still evaluate keys, but MRJoinerFake writes each keyed record as map
         * output instead of joining; null-key records are still written directly through the
         * batcher.
         */
        protected void runMap() throws Exception {
            initJoiner(new MRJoinerFake());
            readDataFromInputs();
            outBatcher.close();
        }

        /**
         * Reduce side: each group holds every record for one key across sources, rebuilt into a
         * matrix and joined exactly as in a standard run.
         */
        protected void runReduce() throws Exception {
            MRMatrixCollector mc = new MRMatrixCollector();
            IMRGroup grp;
            while ((grp = nextGroup()) != null) {
                Object[][] matrix = mc.getMatrix(grp);
                submitJoined(grp.getKey()[0], matrix);
            }
            outBatcher.close();
        }

        @Override
        public void dispose() throws Exception {

        }

        /**
         * Sets the same joiner on every reader, so all threads submit to one shared instance.
         */
        private void initJoiner(IJoiner<Object> joiner) {
            for (ReadStoreRunnable r : runnables) {
                r.joiner = joiner;
            }
        }

        /**
         * Joiner used on the map side: open, close and finishData do nothing, and submitData
         * writes the record out keyed by the join key.
         */
        private class MRJoinerFake implements IJoiner<Object> {
            private final IObjectConvertor<IRecord, Object[]>[] rcs = new IObjectConvertor[sourceCount];

            @SuppressWarnings("unchecked")
            private MRJoinerFake() {
                for (int i = 0; i < rcs.length; i++) {
                    rcs[i] = MRStepHelper.createRDConvertor(fmts[i]);
                }
            }

            @Override
            public void open() throws Exception {
            }

            @Override
            public void close() throws Exception {
            }

            @Override
            public void finishData(int source) throws Exception {
            }

            @Override
            public void submitData(int source, Object key, Object data) throws Exception {
                // The value is {source index, converted record}; MRMatrixCollector reads it back
                // as data[0] and data[1].
                TheStep.this.write(null, new Object[]{key}, null, new Object[]{ source, rcs[source].convert((IRecord) data) });
            }
        }

        private class MRMatrixCollector {

            /**
             * The converters, collections and matrix are reused for every group, so each returned
             * matrix is overwritten by the next getMatrix call.
             */
            private final IObjectConvertor<Object[], IRecord>[] rcs = new IObjectConvertor[sourceCount];
            private final Object[][] matrix = new Object[sourceCount][];
            private final Collection<Object>[] colls = new Collection[sourceCount];

            @SuppressWarnings("unchecked")
            private MRMatrixCollector() {
                for (int i = 0; i < rcs.length; i++) {
                    rcs[i] = MRStepHelper.createDRConvertor(fmts[i]);
                    colls[i] = new ArrayList<Object>();
                }
            }

            private Object[][] getMatrix(IMRGroup grp) {
                for (Collection<Object> c : colls) {
                    c.clear();
                }
                // e.g. values {0, r1}, {1, r2}, {0, r3} give [[R1, R3], [R2]]; a source with no
                // values gets an empty row, which the combiner treats as one null slot.
                for (Object[] data : grp) {
                    int src = (Integer) data[0];
                    colls[src].add(rcs[src].convert((Object[]) data[1]));
                }
                for (int i = 0; i < matrix.length; i++) {
                    matrix[i] = colls[i].toArray();
                }
                return matrix;
            }

        }

        /**
         * Drains one input queue on its own thread, evaluates the key of each record and passes it
         * to the joiner, or writes it alone when the key is null.
         */
        private class ReadStoreRunnable implements Runnable {

            private final int                           srcId;
            private final String                        srcName;
            private final IExpression.IExpressionInstance keyExpr;
            private final IQueueOutputEndpoint          iqueue;
            private final IncrementalNumCounter local;
            /**
             * Sized to sourceCount but only slot srcId is ever set, so every other slot stays null
             * when a null-key record is written.
             */
            private final IRecord[]                     singleJoinArr;
            /**
             * Reused one-element array that the key expression is evaluated against.
             */
            private final IRecord[]                     singleRecArr = new IRecord[1];
            private final IProcessContext               ctx;
            private IJoiner<Object>             joiner;

            public ReadStoreRunnable(int srcId, SourceInfo source, IProcessContext ctx, CounterGroup monitoring) {
                this.srcId = srcId;
                this.ctx = ctx;
                this.srcName = source.name;
                this.keyExpr = source.key.createInstance(ctx);
                this.iqueue = source.queue;
                this.local = monitoring.createIncNumCounter(source.name, BaseCounter.Unit.RECORD);                
                this.singleJoinArr = new IRecord[sourceCount];
            }

            @Override
            public void run() {
                try {
                    IRecord[] data;
                    // getBatch returning null ends the input; finishData then tells the joiner
                    // that this source is complete.
                    while ((data = iqueue.getBatch()) != null) {
                        for (int j = 0; j < data.length; j++) {
                            processRecord(data[j]);
                        }
                        // Counters are updated per batch, after all of its records are processed.
                        local.inc(data.length);
                        input.inc(data.length);
                    }
                    joiner.finishData(srcId);
                }
                catch (Throwable t) {
                    // Any failure, including from the joiner, is reported with the input's name
                    // instead of being thrown out of the thread.
                    ctx.getErrorProcessingSupport().reportError(RuntimeErrorSeverity.ERROR, t, "runtime.error.join.error_in_input", new Object[]{srcName});
                }
                finally {
                    // The queue is closed on every path, including after an error.
                    iqueue.close();
                }
            }

            private void processRecord(IRecord record) throws Exception {
                this.singleRecArr[0] = record;
                Object key = keyExpr.evaluate(singleRecArr);
                if (key == null) {
                    // records with a null key never match, they are written on their own
                    singleJoinArr[srcId] = record;
                    combiner.writeNotNullJoin(singleJoinArr, outBatcher);
                }
                else {
                    // All reader threads share one joiner, so each submission is made while
                    // holding its lock.
                    synchronized (joiner) {
                        joiner.submitData(srcId, key, record);
                    }
                }
            }
        }
    }

    // ---------------------------------------
    // Joiner spark runtime
    // ---------------------------------------
    private static class JoinSparkRuntime implements ISparkRuntime {

        /**
         * One key instance per input, in input order, compiled with the same constant fallback as
         * SourceInfo.
         */
        private final IExpression.IExpressionInstance[] keys;
        private final JoinCombiner combiner;
        /**
         * Reused one-element array for evaluating a key against one record.
         */
        private final IRecord[] recA = new IRecord[1];
        private final IObjectConvertor<IRecord, SparkRecord> tsc;
        
        private JoinSparkRuntime(Join cfg, IProcessContext pc){
            this.combiner = cfg.createJoinCombiner(pc);
            this.keys = new IExpression.IExpressionInstance[cfg.inputs.length];
            for(int i = 0 ; i < keys.length ; i++){
                this.keys[i] = ExpressionWrapper.safeCompile(cfg.keys[i], Literal.EMPTY_STRING).createInstance(pc);
            }
            // Converts the combiner's output record into a SparkRecord of the output format.
            tsc = new ToSparkRecord(combiner.outFormat);
        }
        
        private static ISparkDriver getDriver(Join cfg){
            String sourceIds[] = new String[cfg.inputs.length];
            for(int i = 0 ; i < sourceIds.length ; i++){
                sourceIds[i] = cfg.inputs[i].getName();
            }
            return new JoinSparkDriver(cfg.joinType, cfg.matchStrategy, sourceIds);
        }
        
        /**
         * Evaluates input idx's key expression against a single record.
         */
        protected Object getKey(int idx, IRecord rec){
            recA[0] = rec;
            return keys[idx].evaluate(recA);
        }
        
        /**
         * Builds the output record from the input records in source order, then converts it for
         * Spark.
         */
        protected SparkRecord combine(IRecord...recs){
            return tsc.convert(combiner.combine(recs));
        }
    }
    
    private static class JoinSparkDriver implements ISparkDriver{

        /**
         * Holds the join settings and the input names that the driver's init needs.
         */
        private final long NUMBER_OF_PARTS = 100;
        private final JoinType joinType;
        private final MatchStrategy matchStrategy;
        private final String[] sourceIds;

        public JoinSparkDriver(JoinType joinType, MatchStrategy matchStrategy, String[] sourceIds){
            this.joinType = joinType;
            this.matchStrategy = matchStrategy;
            this.sourceIds = sourceIds;
        }
        
        @Override
        public void configure(ISparkDriverContext sdc) {
        }

        @Override
        public void configureResources(ISparkResourceRegistry registry) throws Exception {
        }

        /**
         * Looks up the first two inputs by name, keys each record with its input's key expression
         * and joins the two keyed RDDs.
         */
        @Override
        public void init(ISparkContext sparkContext, final ISparkStepRuntimeContext ctx,
                ISparkConnection[] inps, ISparkConnection[] outs) {
            
            IPairRdd<Object, SparkRecord> rdd0 =  getSourceRdd(SparkDriverBase.findConnection(sourceIds[0], inps).getRdd(), 0, ctx);
            IPairRdd<Object, SparkRecord> rdd1 = getSourceRdd(SparkDriverBase.findConnection(sourceIds[1], inps).getRdd(), 1, ctx);
            // A side is optional when the join may keep records without a partner there, e.g. LEFT
            // gives leftOpt false and rigthOpt true.
            boolean leftOpt = joinType == JoinType.RIGHT || joinType == JoinType.OUTER;
            boolean rigthOpt = joinType == JoinType.LEFT || joinType == JoinType.OUTER;
            // Streams always use the pair join, whatever match strategy is set.
            boolean stream = rdd0.isStream() || rdd1.isStream();
            
            IPairRdd<Object, IPair<SparkRecord, SparkRecord>> rddX;
            if(matchStrategy == MatchStrategy.MERGE || stream){
                rddX =  rdd0.join(rdd1, leftOpt, rigthOpt, false);
            }else if(matchStrategy == MatchStrategy.HASH_RIGHT){
                // HASH_RIGHT keeps rdd0 keyed and passes rdd1 as a plain RDD.
                rddX = SparkUtil.joinByHash(sparkContext, rdd0, rdd1.toRdd(), rigthOpt, false);
            }else{
                // The other hash strategy swaps the roles, then flips each pair back so _1 is
                // always the left record and _2 the right.
                rddX = SparkUtil.joinByHash(sparkContext, rdd1, rdd0.toRdd(), leftOpt, false).mapValues(new IRddFunction<IPair<SparkRecord,SparkRecord>, IPair<SparkRecord,SparkRecord>>() {
                    @Override
                    public IPair<SparkRecord, SparkRecord> call(IPair<SparkRecord, SparkRecord> val) throws Exception {
                        return new Pair<SparkRecord, SparkRecord>(val._2(), val._1());
                    }
                });
            }
            
            // Each joined pair is combined by the runtime taken from the step context into one
            // output record, which becomes the output RDD.
            IRdd<SparkRecord> rdd = rddX.map(new Function2CtxWrap<Object, IPair<SparkRecord, SparkRecord>, SparkRecord, JoinSparkRuntime>(ctx) {

                @Override
                protected SparkRecord call(Object v1, IPair<SparkRecord, SparkRecord> v2, JoinSparkRuntime rtm)
                        throws Exception {
                    return rtm.combine(v2._1(), v2._2());
                }
            });
            outs[0].setRdd(rdd);
        }
        
        /**
         * Pairs each record with the key from input idx's expression, evaluated by the runtime
         * taken from the step context.
         */
        private static IPairRdd<Object, SparkRecord> getSourceRdd(IRdd<SparkRecord> rdd, final int idx, ISparkStepRuntimeContext ctx){
            return rdd.mapToPair(new PairFunctionCtxWrap<SparkRecord, Object, SparkRecord, JoinSparkRuntime>(ctx) {

                @Override
                protected IPair<Object, SparkRecord> call(SparkRecord arg, JoinSparkRuntime rtm) throws Exception {
                    return new Pair<Object, SparkRecord>(rtm.getKey(idx, arg), arg);
                }});
        }
        
    }
}
