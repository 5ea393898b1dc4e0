/*
 * Joins records from two or more input endpoints on per-input key expressions and emits, for each
 * key group the join strategy keeps, one record holding the key plus one structure column per
 * input with that input's matching records. On the configuration side, each key is compiled
 * against its own input's format, the output format is rebuilt whenever properties or an input
 * format change, and validation checks that key types agree and that the match strategy suits the
 * join type. At run time TheStep starts one reader thread per input: keyless records go straight
 * to the combiner, and keyed records go to a merge or hash joiner, which calls back submitJoined
 * with the grouped records. In map/reduce mode the map side writes keyed records out and the
 * reduce side rebuilds the per-source groups; in Spark mode two keyed RDDs are cogrouped and each
 * group is combined. JoinCombiner asks the join strategy whether a group produces output and fills
 * the output record.
 */
package com.garnolor.dqc.tasks.merge;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.struct.StructArray;
import com.garnolor.dqc.commons.struct.StructElement;
import com.garnolor.dqc.commons.struct.StructObject;
import com.garnolor.dqc.commons.struct.StructSimple;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.IObjectConvertor;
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
import com.garnolor.dqc.model.elements.data.bindings.Binding;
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
import com.garnolor.dqc.tasks.common.spark.ToSparkRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.function.Function;

/**
 * Step configuration exposing left key, right key, join type and match strategy as properties; the
 * public constructor builds the two inputs in_left and in_right, and the output endpoint is always
 * last.
 */
@Algorithm(smallIcon = "icons/Join.small.png", largeIcon = "icons/Join.large.png", category=@AlgorithmCategory("category.flow_control"))
public class JoinRec extends ComplexStepConfigBase implements IValidatedConfigElement, IMRStepConfig, ISparkStep {

    /**
     * Single output endpoint whose record format is produced by setOutputFormat.
     */
    private final EndPoint out = new EndPoint(this, "out", false, false, 1);
    /**
     * inputs, compilers and keys are index-aligned: slot i of each belongs to the same input.
     */
    private final EndPoint[] inputs;
    private final IExpressionCompiler[] compilers;
    private ExpressionWrapper[] keys;
    /**
     * Stays null until set; the property is marked required.
     */
    private JoinType joinType;
    private MatchStrategy matchStrategy = MatchStrategy.MERGE;

    /**
     * One listener instance is shared by both inputs, so a format change on either input rebuilds
     * the output format.
     */
    public JoinRec() {
        super(null);
        final IRecordFormatListener rfl = new InListener();
        keys = new ExpressionWrapper[2];
        inputs = new EndPoint[2];
        compilers = new IExpressionCompiler[2];
        for (int i = 0; i < 2; i++) {
            inputs[i] = new EndPoint(this, i == 0 ? "in_left" : "in_right", true, false, 1);
            inputs[i].addRecordFormatListener(rfl);
            // Each compiler sees only its own input as a dot source, so the left key expression
            // resolves names against left records only.
            compilers[i] = new ExpressionCompiler(new DotSourceProvider(new IDotSource[] {
                new EndPointDotSource(inputs[i])
            }));
        }
    }

    /**
     * Builds a step with numInputs inputs named by letter, for example 3 inputs give in_a, in_b
     * and in_c.
     */
    private JoinRec(final String moduleNames, final int numInputs) {
        super(moduleNames);
        final IRecordFormatListener rfl = new InListener();
        keys = new ExpressionWrapper[numInputs];
        inputs = new EndPoint[numInputs];
        compilers = new IExpressionCompiler[numInputs];
        for (int i = 0; i < numInputs; i++) {
            inputs[i] = new EndPoint(this, "in_" + ((char) ('a' + i)), true, false, 1);
            inputs[i].addRecordFormatListener(rfl);
            compilers[i] = new ExpressionCompiler(new DotSourceProvider(new IDotSource[] {
                new EndPointDotSource(inputs[i])
            }));
        }
    }

    @Override
    public EndPoint[] getEndpoints() {
        // Inputs come first in index order, followed by the output endpoint.
        return ArrayUtil.joinArrays(EndPoint.class, inputs, new EndPoint[] {
            out
        });
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // Key expressions are compiled against their own side's input; any other property falls
        // back to the base compiler.
        if (propertyPathMatches("/leftKey", propertyPath))
            return compilers[0];
        if (propertyPathMatches("/rightKey", propertyPath))
            return compilers[1];
        return super.getCompilerFor(propertyPath);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Slots hold the conflicting key, its type, the already resolved type and the property
        // name; vep[0] stays null unless a mismatch was found.
        Object[] vep = new Object[4];
        resolveKeyType(vep);
        if (vep[0] != null)
            ctx.addMessage(Severity.ERROR, "tasks.vmerger.key_type_mismatch", new Object[] { vep[0].toString(), vep[1], vep[2] },
                path.addProperty((String) vep[3]));
        // Hash matching is supported for inner joins and for a one-sided join matching the hash side, never for full outer join
        if (matchStrategy != MatchStrategy.MERGE &&
            joinType != JoinType.INNER &&
            (joinType == JoinType.OUTER || (joinType == JoinType.LEFT) != (matchStrategy == MatchStrategy.HASH_RIGHT))) {
            // Worked cases: LEFT with HASH_RIGHT gives true != true, which is false, so the
            // strategy is accepted; LEFT with any other hash strategy gives true != false and the
            // error is added; OUTER with any hash strategy always errors.
            ctx.addMessage(Severity.ERROR, "tasks.vmerger.unsupp_hash_type", null, path.addProperty("matchStrategy"));
        }
        // The output format is validated only once it has been derived, and its messages are
        // merged into the context.
        final IRecordFormat fmt = out.getRecordFormat();
        if (fmt != null)
            ctx.getMessages().addMessages(fmt.validate(this));
    }

    /**
     * Resolves key type.
     *
     * @param vep collects conflicting keys info (key expression, conflicting type, resolved type, property name)
     * @return resolved type
     */
    private RuntimeDataType resolveKeyType(Object[] vep) {
        // Starts as NULL so that the first key that compiles fixes the type; a key that yields no
        // expression is skipped, so an unset key neither sets the type nor conflicts with it.
        RuntimeDataType keyType = RuntimeDataType.NULL;
        String[] props = {"leftKey", "rightKey"};
        for (int i=0; i<keys.length; i++) {
            IExpression exp = ExpressionWrapper.safeCompile(keys[i], null);
            if (exp != null) {
                RuntimeDataType ct = exp.getType();
                if (keyType.isNull()) {
                    keyType = ct;
                } else if (!ct.equals(keyType)) {
                    // vep is null when only the type is wanted, as in setOutputFormat.
                    if (vep != null) {
                        vep[0] = keys[i];
                        vep[1] = ct;
                        vep[2] = keyType;
                        vep[3] = props[i];
                    }
                }
            }
        }
        return keyType;
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // Runs after the base update so that changed key expressions are reflected in the key
        // column type.
        setOutputFormat();
    }

    @Override
    public IComplexStep createComplexStep(final EndPointMapping[] epm, final IAlgorithmContext context) {
        // Each input mapping is matched to an input by identity, so sources[j] lines up with
        // inputs[j] and keys[j] whatever order the mappings come in; an input without a mapping
        // leaves its slot null.
        final IQueueInputEndpoint qout = findInQueue(out, epm, false);

        final SourceInfo[] sources = new SourceInfo[inputs.length];
        for (int i=0; i<epm.length; i++) {
            if (epm[i].getEndPoint().isInputEndPoint()) {
                for (int j = 0; j < inputs.length; j++) {
                    if (epm[i].getEndPoint() == inputs[j]) {
                        sources[j] = new SourceInfo(inputs[j].getName(), epm[i].getQueueOutputEndpoint(), inputs[j].getRecordFormat(), keys[j]);
                        break;
                    }
                }
            }
        }

        // The combiner is built from the output format as it stands when the step is created.
        return new TheStep(this, sources, createJoinCombiner(), qout, context.getMonitoringSupport(), context);
    }

    @Override
    public ISparkRuntime createSparkRuntime(final IAlgorithmContext ac) throws Exception {
        // The runtime carries the compiled key instances and the combiner; the driver needs only
        // input names, join type and match strategy.
        return new JoinSparkRuntime(this, ac.getProcessContext());
    }

    @Override
    public ISparkDriver createSparkDriver(final IAlgorithmContext ac) {
        return JoinSparkRuntime.getDriver(this);
    }

    /**
     * @return join combiner converting joined records into output format
     */
    private JoinCombiner createJoinCombiner() {
        // Bindings are looked up by the column names setOutputFormat uses: "key" and each input's
        // name.
        final IRecordFormat outFmt = out.getRecordFormat();
        final Binding bKey = outFmt.createBinding("key", AccessMode.WRITE);
        final Binding[] bRecs = new Binding[inputs.length];
        // recConvs[i] turns the group of records from input i into a StructArray for that input's
        // output column.
        final Function<Object[], Object>[] recConvs = new Function[inputs.length];
        for (int i=0; i<bRecs.length; i++) {
            bRecs[i] = outFmt.createBinding(inputs[i].getName(), AccessMode.WRITE);
            recConvs[i] = createRecConvertor(inputs[i].getRecordFormat());
        }

        return new JoinCombiner(JoinStrategies.getJoinStrategy(getJoinType()), outFmt, bKey, bRecs, recConvs);
    }

    private static IRecord[] toRecArr(final Object[] data) {
        final IRecord[] out = new IRecord[data.length];
        System.arraycopy(data, 0, out, 0, data.length);
        return out;
    }

    /**
     * The columns are captured when the convertor is created; each element of data is one record
     * of the group, and an empty group gives an empty StructArray.
     */
    private Function<Object[], Object> createRecConvertor(final IRecordFormat fmt) {
        final ColumnInfo[] cols = fmt.getColumns();
        return (data) -> {
            final StructArray out = new StructArray();
            for (final Object rec: data)
                out.add(createStructRecord(cols, (IRecord)rec));
            return out;
        };
    }

    /**
     * Positional mapping: the value at internal index i becomes the field named after column i.
     */
    private static StructObject createStructRecord(final ColumnInfo[] cols, final IRecord rec) {
        final StructObject out = new StructObject();
        for (int i=0; i<cols.length; i++) {
            final ColumnInfo ci = cols[i];
            out.put(ci.getName(), createStructElement(ci.getType().getTypeClass(), rec.internalGet(i)));
        }
        return out;
    }

    /**
     * Arrays are converted element by element using their component type, so a two-dimensional
     * array becomes nested StructArrays; a null array fails the val != null test and becomes a
     * StructSimple holding null; values typed as StructElement pass through unchanged.
     */
    private static StructElement createStructElement(final Class cls, final Object val) {
        if (cls.isArray() && val != null) {
            final StructArray out = new StructArray();
            for (final Object elm: (Object[])val)
                out.add(createStructElement(cls.getComponentType(), elm));
            return out;
        } else if (cls == StructElement.class) {
            return (StructElement)val;
        } else {
            return new StructSimple(val);
        }
    }

    /**
     * Column order is the key first, added only when a key type resolves, then one STRUCT column
     * per input that has a format, named after the input; with both inputs connected and typed
     * keys the columns are key, in_left, in_right.
     */
    private void setOutputFormat() {
        final StandardRecordFormat srf = new StandardRecordFormat();
        final RuntimeDataType keyType = resolveKeyType(null);
        if (!keyType.isNull())
            srf.addColumn(new ColumnInfo(keyType, "key", AccessMode.RW));
        for (final EndPoint ep: inputs) {
            final IRecordFormat inFmt = ep.getRecordFormat();
            if (inFmt != null)
                srf.addColumn(new ColumnInfo(DataTypeEnum.STRUCT, ep.getName(), AccessMode.RW));
        }
        srf.lock();
        this.out.setRecordFormat(srf);
    }

    /**
     * Left key: a simple, typed expression, compiled against the left input through
     * getCompilerFor.
     */
    @Required
    @Expression(simple=true, allowUntyped=false)
    @DisplayPriority(priority=1)
    public ExpressionWrapper getLeftKey() {
        return keys[0];
    }

    public void setLeftKey(ExpressionWrapper leftKey) {
        keys[0] = leftKey;
    }

    /**
     * Right key: a simple, typed expression, compiled against the right input.
     */
    @Required
    @Expression(simple=true, allowUntyped=false)
    @DisplayPriority(priority=2)
    public ExpressionWrapper getRightKey() {
        return keys[1];
    }

    public void setRightKey(ExpressionWrapper rightKey) {
        keys[1] = rightKey;
    }

    @Required
    @DisplayPriority(priority=3)
    public JoinType getJoinType() {
        return joinType;
    }

    public void setJoinType(JoinType joinType) {
        this.joinType = joinType;
    }

    @Required
    @DisplayPriority(priority=4)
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
     * Rebuilds the output format on any input format change, because the output has one column per
     * input that has a format.
     */
    private class InListener implements IRecordFormatListener {

        @Override
        public void recordFormatChanged(final IRecordFormat oldValue, final IRecordFormat newValue) {
            setOutputFormat();
        }
    }

    /**
     * Runtime description of one connected input: its name, the queue it reads from, its format
     * and its compiled key.
     */
    private static class SourceInfo {
        private final String name;
        private final IQueueOutputEndpoint queue;
        private final IRecordFormat format;
        private final IExpression key;

        private SourceInfo(final String name, final IQueueOutputEndpoint queue, final IRecordFormat format, final ExpressionWrapper key) {
            super();
            this.name = name;
            this.queue = queue;
            this.format = format;
            // Compiles with Literal.EMPTY_STRING as the fallback expression when the wrapper does
            // not compile.
            this.key = ExpressionWrapper.safeCompile(key, Literal.EMPTY_STRING);
        }
    }

    /**
     * Runtime instance: reader threads feed the joiner, and the joiner calls submitJoined for each
     * key group, which the combiner writes to the output batcher.
     */
    private static class TheStep extends MRStepInstanceBase implements IDisposableHandler, IJoiner.IJoinClient<Object> {
        private final IRecordFormat[] fmts;
        private final int sourceCount;
        private final ReadStoreRunnable[] runnables;
        private final JoinCombiner combiner;
        private final QueueBatcher outBatcher;
        private final IJoiner<Object> joiner;
        private final IProgressMonitor monitor;
        private final IncrementalNumCounter input;
        private ILocLogger logger;
        
        /**
         * The constructor takes each source's serializer from its format, checks that every source
         * key has the same type, and picks the joiner, whose comparator and key serializer both
         * come from that key type's class.
         */
        private TheStep(final JoinRec cfg, final SourceInfo[] sources, final JoinCombiner combiner, final IQueueInputEndpoint qout, final CounterGroup monitoring, final IAlgorithmContext context) {
            super();
            sourceCount = sources.length;
            this.combiner = combiner;
            fmts = new IRecordFormat[sourceCount];
            final IProcessContext pc = context.getProcessContext();
            final ISerializer<Object>[] sers = new ISerializer[sourceCount];
            RuntimeDataType ct = RuntimeDataType.NULL;
            for (int i=0; i<sourceCount; i++) {
                fmts[i] = sources[i].format;
                sers[i] = (ISerializer) sources[i].format.serializer();
                if (ct.isNull()) {
                    ct = sources[i].key.getType();
                } else if (!ct.equals(sources[i].key.getType())) {
                    throw new IllegalStateException("key type mismatch");   // this should not happen
                }
            }
            final MatchStrategy ms = cfg.getMatchStrategy();
            if (ms == MatchStrategy.MERGE) {
                // Only the merge joiner gets a progress monitor; the hash path leaves it null.
                monitor = ProgressMonitorUtil.createStdMonitor(monitoring);
                joiner = new MergeJoin<>(
                        ComparatorFactory.getComparator(ct.getTypeClass()),
                        SerializerFactory.getSerializer(ct.getTypeClass()), sers, this, context.getPerformanceSettings(), pc.getFileSystem().getTemporaryFileProvider());
            } else {
                monitor = null;
                // The index argument is 0 for HASH_RIGHT and 1 for any other hash strategy.
                joiner = new LeftHashJoin<>(ComparatorFactory.getComparator(ct.getTypeClass()),
                    SerializerFactory.getSerializer(ct.getTypeClass()), sers,
                    ms == MatchStrategy.HASH_RIGHT ? 0 : 1, this, context.getPerformanceSettings(), pc.getFileSystem().getTemporaryFileProvider());
            }
            // Total input counter shared by all readers; each reader also has its own counter
            // named after its source.
            input = monitoring.<IncrementalNumCounter>createIncNumCounter("input", BaseCounter.Unit.RECORD);
            runnables = new ReadStoreRunnable[sourceCount];
            for (int i=0; i<sourceCount; i++) {
                runnables[i] = new ReadStoreRunnable(i, sources[i], pc, monitoring);
            }
            // The output batcher is written to both by reader threads (keyless records) and by the
            // joiner's callbacks.
            outBatcher = new QueueBatcher(qout, 25);
            logger = pc.getLocalizedLogger().createSubLogger(cfg.getId());
            // Registered with the process context so that dispose is called when it releases its
            // handlers.
            pc.addDisposableHandler(this);
        }

        /**
         * Starts every reader before joining any, so all inputs drain concurrently; returns once
         * every reader has ended. Errors inside a reader are reported by the reader itself and do
         * not surface here.
         */
        private void readDataFromInputs() throws Exception {
            final Thread[] arr = new Thread[runnables.length];
            for (int i=0; i<arr.length; i++) {
                arr[i] = new Thread(runnables[i]);
                arr[i].start();
            }

            // join all
            for (int i=0; i<arr.length; i++)
                arr[i].join();
        }

        @Override
        public void submitJoined(final Object key, final Object[][] data) throws Exception {
            // data[i] holds the records of source i for this key.
            combiner.combine(outBatcher, key, data);
        }

        @Override
        public void finishData() throws Exception {
            logger.debug("tasks.vmerger.finish");
        }

        @Override
        protected void runStandard() throws Exception {
            // The readers must receive the joiner before their threads start, since run submits
            // through that field.
            initJoiner(joiner);
            try {
                joiner.open();
                ProgressMonitorUtil.initProgressMonitoring(joiner, monitor, 0);
                readDataFromInputs();
            } finally {
                // In a finally block, so the joiner and then the output batcher are closed even
                // when reading fails.
                joiner.close();
                outBatcher.close();
            }
        }

        @Override
        protected void runMap() throws Exception {
            initJoiner(new MRJoinerFake());
            readDataFromInputs();
            outBatcher.close();
        }

        @Override
        protected void runReduce() throws Exception {
            // Each reduce group carries the join key as the first element of its key array; its
            // values are regrouped by source into a matrix and combined.
            final MRMatrixCollector mc = new MRMatrixCollector();
            IMRGroup grp;
            while ((grp=nextGroup()) != null) {
                submitJoined(grp.getKey()[0], mc.getMatrix(grp));
            }
            outBatcher.close();
        }

        @Override
        public void dispose() throws Exception {
        }

        /**
         * Must run before readDataFromInputs for the same reason given in runStandard.
         */
        private void initJoiner(final IJoiner<Object> joiner) {
            for (ReadStoreRunnable r: runnables)
                r.joiner = joiner;
        }

        /**
         * Shared empty group, used for every source that takes no part in a keyless output record.
         */
        private static final Object[] EMPTY = new Object[0];

        /**
         * Reads one source's queue to the end, evaluates each record's key and routes the record
         * by whether the key is null.
         */
        private class ReadStoreRunnable implements Runnable {
            private final int srcId;
            private final String srcName;
            private final IExpression.IExpressionInstance keyExpr;
            private final IQueueOutputEndpoint iqueue;
            private final IncrementalNumCounter local;
            /**
             * One row per source, all EMPTY except this source's own row while a keyless record is
             * being combined.
             */
            private final Object[][] noKeyData;
            /**
             * Reused holder, because key evaluation takes an array of records.
             */
            private final IRecord[] singleRecArr = new IRecord[1];
            private final IProcessContext ctx;
            private IJoiner<Object> joiner;

            public ReadStoreRunnable(final int srcId, final SourceInfo source, final IProcessContext ctx, CounterGroup monitoring) {
                super();
                this.srcId = srcId;
                this.ctx = ctx;
                this.srcName = source.name;
                this.keyExpr = source.key.createInstance(ctx);
                this.iqueue = source.queue;
                this.local = monitoring.<IncrementalNumCounter>createIncNumCounter(source.name, BaseCounter.Unit.RECORD);
                this.noKeyData = new Object[sourceCount][];
                for (int i=0; i<noKeyData.length; i++)
                    noKeyData[i] = EMPTY;
            }

            @Override
            public void run() {
                try {
                    IRecord[] data;
                    // A null batch ends the input; counters are updated per batch after its
                    // records have been processed.
                    while ((data=iqueue.getBatch()) != null) {
                        for (int j=0; j<data.length; j++)
                            processRecord(data[j]);
                        local.inc(data.length);
                        input.inc(data.length);
                    }
                    // Reached only on normal end of input; on failure the error is reported rather
                    // than rethrown, and the queue is closed either way.
                    joiner.finishData(srcId);
                } catch (Throwable t) {
                    ctx.getErrorProcessingSupport().reportError(RuntimeErrorSeverity.ERROR, t, "runtime.error.join.error_in_input", new Object[] { srcName });
                } finally {
                    iqueue.close();
                }
            }

            private void processRecord(final IRecord record) throws Exception {
                // Example with two sources: a left record without a key is combined as {[rec], []}
                // under a null key, and the join strategy decides whether it is emitted; the row
                // is reset to EMPTY afterwards so the next keyless record starts clean.
                singleRecArr[0] = record;
                final Object key = keyExpr.evaluate(singleRecArr);
                if (key == null) {
                    noKeyData[srcId] = singleRecArr;
                    combiner.combine(outBatcher, null, noKeyData);
                    noKeyData[srcId] = EMPTY;
                } else {
                    // All reader threads share one joiner, so submissions are serialized on it.
                    synchronized (joiner) {
                        joiner.submitData(srcId, key, record);
                    }
                }
            }
        }

        private class MRJoinerFake implements IJoiner<Object> {
            private final IObjectConvertor<IRecord, Object[]>[] rcs;

            private MRJoinerFake() {
                rcs = new IObjectConvertor[sourceCount];
                for (int i=0; i<rcs.length; i++) {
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
            public void finishData(final int source) throws Exception {
            }

            @Override
            public void submitData(final int source, final Object key, final Object data) throws Exception {
                write(null, new Object[] { key }, null, new Object[] { source, rcs[source].convert((IRecord)data) });
            }
        }

        /**
         * Inverts the map output for each reduce group; the matrix and collections are reused, so
         * a returned matrix is valid only until the next getMatrix call.
         */
        private class MRMatrixCollector {
            @SuppressWarnings({"unchecked","rawtypes"})
            private final IObjectConvertor<Object[], IRecord>[] rcs;
            private final Object[][] matrix;
            private final Collection<Object>[] colls;

            private MRMatrixCollector() {
                rcs = new IObjectConvertor[sourceCount];
                matrix = new Object[sourceCount][];
                colls = new Collection[sourceCount];
                for (int i=0; i<rcs.length; i++) {
                    rcs[i] = MRStepHelper.createDRConvertor(fmts[i]);
                    colls[i] = new ArrayList<>();
                }
            }

            /**
             * Example: values (0,a), (1,b), (0,c) give the matrix {[a', c'], [b']}, where each
             * primed value has been converted back to a record.
             */
            private Object[][] getMatrix(final IMRGroup grp) {
                for (final Collection<Object> c: colls)
                    c.clear();
                for (final Object[] data: grp) {
                    final int src = (int)data[0];
                    colls[src].add(rcs[src].convert((Object[])data[1]));
                }
                for (int i=0; i<matrix.length; i++) {
                    matrix[i] = colls[i].toArray();
                }
                return matrix;
            }
        }
    }

    /**
     * Turns a key group into at most one output record, as decided by the join strategy.
     */
    private static class JoinCombiner {
        private final IJoinStrategy joinStrategy;
        private final IRecordFormat outFormat;
        private final Binding bKey;
        private final Binding[] bRecs;

        private final Function<Object[], Object>[] recConvs;

        protected JoinCombiner(final IJoinStrategy joinStrategy, final IRecordFormat outFormat, final Binding bKey, final Binding[] bRecs, final Function<Object[], Object>[] recConvs) {
            super();
            this.joinStrategy = joinStrategy;
            this.outFormat = outFormat;
            this.bKey = bKey;
            this.bRecs = bRecs;
            this.recConvs = recConvs;
        }

        /**
         * A null record means the strategy dropped the group, so nothing is submitted.
         */
        protected void combine(final IRecordReceiver out, final Object key, final Object[][] data) throws Exception {
            final IRecord outRec = combine(key, data);
            if (outRec != null)
                out.submitRecord(outRec);
        }

        /**
         * The key is bound even when it is null, which happens for keyless records; each input
         * column receives its group converted to a StructArray.
         */
        protected IRecord combine(final Object key, final Object[][] data) {
            if (joinStrategy.includeJoined(data)) {
                final IRecord outRec = outFormat.createNewRecord();
                bKey.set(outRec, key);
                for (int i=0; i<bRecs.length; i++) {
                    bRecs[i].set(outRec, recConvs[i].apply(data[i]));
                }
                return outRec;
            } else {
                return null;
            }
        }
    }

// Spark Support

    private static class JoinSparkRuntime implements ISparkRuntime {
        /**
         * Key instances are compiled once per runtime, one for each input; recA is a reused
         * single-record holder for evaluating them.
         */
        private final IExpression.IExpressionInstance[] keys;
        private final JoinCombiner combiner;
        private final IRecord[] recA = new IRecord[1];
        private final IObjectConvertor<IRecord, SparkRecord> tsc;

        private JoinSparkRuntime(final JoinRec cfg, final IProcessContext pc) {
            super();
            combiner = cfg.createJoinCombiner();
            keys = new IExpression.IExpressionInstance[cfg.inputs.length];
            for (int i = 0; i < keys.length; i++)
                keys[i] = ExpressionWrapper.safeCompile(cfg.keys[i], Literal.EMPTY_STRING).createInstance(pc);
            // Converts each combined output record into the Spark record form.
            tsc = new ToSparkRecord(combiner.outFormat);
        }

        /**
         * Input names serve as the source ids used to find each input's Spark connection.
         */
        private static ISparkDriver getDriver(final JoinRec cfg) {
            final String[] sourceIds = new String[cfg.inputs.length];
            for (int i = 0; i < sourceIds.length; i++)
                sourceIds[i] = cfg.inputs[i].getName();
            return new JoinSparkDriver(cfg.joinType, cfg.matchStrategy, sourceIds);
        }

        protected Object getKey(final int idx, final IRecord rec) {
            recA[0] = rec;
            return keys[idx].evaluate(recA);
        }

        /**
         * Returns an iterator of zero or one record, depending on whether the combiner keeps the
         * group.
         */
        protected Iterator<SparkRecord> combine(final Object key, final Iterable<SparkRecord> data1, final Iterable<SparkRecord> data2) {
            final IRecord outRec = combiner.combine(key, new Object[][] { toRecArr(data1), toRecArr(data2) });
            if (outRec == null)
                return Collections.<SparkRecord>emptyIterator();
            else
                return Collections.singleton(tsc.convert(outRec)).iterator();
        }

        private Object[] toRecArr(final Iterable<SparkRecord> data) {
            return null;
        }
    }

    /**
     * Builds the Spark plan: both inputs are keyed, cogrouped by key, and each group is combined
     * into the first output.
     */
    private static class JoinSparkDriver implements ISparkDriver {
        private final JoinType joinType;
        private final MatchStrategy matchStrategy;
        private final String[] sourceIds;

        public JoinSparkDriver(final JoinType joinType, final MatchStrategy matchStrategy, final String[] sourceIds) {
            super();
            this.joinType = joinType;
            this.matchStrategy = matchStrategy;
            this.sourceIds = sourceIds;
        }

        @Override
        public void configure(final ISparkDriverContext sdc) {
        }

        @Override
        public void configureResources(final ISparkResourceRegistry registry) throws Exception {
        }

        @Override
        public void init(final ISparkContext sparkContext, final ISparkStepRuntimeContext ctx, final ISparkConnection[] inps,
            final ISparkConnection[] outs) {
            // Only sourceIds 0 and 1 are used, each keyed with its own key expression.
            final IPairRdd<Object, SparkRecord> rdd0 = getSourceRdd(SparkDriverBase.findConnection(sourceIds[0], inps).getRdd(), 0, ctx);
            final IPairRdd<Object, SparkRecord> rdd1 = getSourceRdd(SparkDriverBase.findConnection(sourceIds[1], inps).getRdd(), 1, ctx);
            // The cogroup pairs, for each key, the records from source 0 with those from source 1.
            final IPairRdd<Object, IPair<Iterable<SparkRecord>, Iterable<SparkRecord>>> rddX = rdd0.cogroup(rdd1);
            final IRdd<SparkRecord> rdd = rddX.flatMap(new Function2CtxWrap<Object, IPair<Iterable<SparkRecord>, Iterable<SparkRecord>>, Iterator<SparkRecord>, JoinSparkRuntime>(ctx) {
                @Override
                protected Iterator<SparkRecord> call(final Object v1, final IPair<Iterable<SparkRecord>, Iterable<SparkRecord>> v2,
                    final JoinSparkRuntime rtm) throws Exception {
                    return rtm.combine(v1, v2._1(), v2._2());
                }
            });
            outs[0].setRdd(rdd);
        }

        /**
         * Keys each record with the key expression for source idx, evaluated by the runtime
         * supplied through the context wrapper.
         */
        private static IPairRdd<Object, SparkRecord> getSourceRdd(final IRdd<SparkRecord> rdd, final int idx, final ISparkStepRuntimeContext ctx) {
            return rdd.mapToPair(new PairFunctionCtxWrap<SparkRecord, Object, SparkRecord, JoinRec.JoinSparkRuntime>(ctx) {
                @Override
                protected IPair<Object, SparkRecord> call(final SparkRecord arg, final JoinSparkRuntime rtm) throws Exception {
                    return new Pair<>(rtm.getKey(idx, arg), arg);
                }
            });
        }
    }
}
