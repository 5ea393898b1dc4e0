/*
 * Merges the records of two inputs, in_a and in_b, into one output stream. The output record
 * format is built from the column mappings, and it is rebuilt whenever properties change or either
 * input's format changes. Each mapping names a destination column and holds one expression per
 * input side. At run time TheInstance compiles one converter array per side. In the queue path it
 * runs two worker threads that feed a single output queue; in the Spark path UnionSparkDriver maps
 * each input RDD through the same converters and unions the results.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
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
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.ToSparkRecord;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The step {@code Union} merges data from the two source inputs with the compatible record formats into one target output
 * 
 * @dqc.desc  Unifies data from the several inputs with the compatible record formats into one
 * @dqc.group category.flow_control
 * 
 */
@Algorithm(largeIcon="icons/Union.large.png", category=@AlgorithmCategory("category.flow_control"))
public class Union  extends ComplexStepConfigBase implements IValidatedConfigElement, ISparkStep{
    /**
     * Shared empty array that stands in for "no mappings", so columnMappings is never null and
     * every loop over it simply runs zero times.
     */
    private static final ColumnMapping[] NOMAPPING = new ColumnMapping[0];

    /**
     * The labels "in_a" and "in_b" are also what UnionSparkDriver passes to findConnection, so
     * renaming an endpoint label breaks the Spark lookup.
     */
    private final EndPoint in_a = new EndPoint(this, "in_a", true, false, 1);       // NOSONAR prefer snake_case label to camelCase
    private final EndPoint in_b = new EndPoint(this, "in_b", true, false, 1);       // NOSONAR prefer snake_case label to camelCase
    private final EndPoint out = new EndPoint(this, "out", false, false, 1);       // NOSONAR
    private ColumnMapping[] columnMappings = NOMAPPING;
    /**
     * Lazily filled by getEPCompiler and keyed by endpoint instance, so it holds at most one
     * compiler for each of the three endpoints.
     */
    private final Map cachedEPCompilers = new HashMap();

    /**
     * Field initializers have already run, so columnMappings is NOMAPPING here, and the first
     * refresh gives out an empty, locked format; the listener then keeps out in step with later
     * input format changes.
     */
    public Union() {
        super(null);
        IRecordFormatListener listener = new InListener();
        in_a.addRecordFormatListener(listener);
        in_b.addRecordFormatListener(listener);
        onPropertiesChanged();
    }

    /**
     * setColumnMappings only assigns the array; the output format is recomputed here, so the
     * caller must trigger this method after changing mappings.
     */
    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        refreshOutputFormat();
    }

    /**
     * Wires the runtime to the queue that the out endpoint receives records on and to the queues
     * that deliver records from each input endpoint.
     */
    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        IQueueOutputEndpoint qInA = findOutQueue(in_a, epm);
        IQueueOutputEndpoint qInB = findOutQueue(in_b, epm);
        return new TheInstance(this, qInA, qInB, qOut, context.getProcessContext());
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        return new TheInstance(this, null, null, null, ac.getProcessContext());
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        return new UnionSparkDriver();
    }
    
    

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] { in_a, in_b, out };
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        validateMappings(ctx, path);
    }

    /**
     * Expressions under columnMappings/in_a resolve against in_a's columns, in_b's against in_b's,
     * and dest against out's; any other path, or a null one, falls back to the base class.
     */
    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        if (propertyPath == null) {
            return super.getCompilerFor(propertyPath);
        }
        if (propertyPathMatches("/columnMappings/in_a", propertyPath)) {
            return getEPCompiler(in_a);
        } else if (propertyPathMatches("/columnMappings/in_b", propertyPath)) {
            return getEPCompiler(in_b);
        } else if (propertyPathMatches("/columnMappings/dest", propertyPath)) {
            return getEPCompiler(out);
        } else {
            return super.getCompilerFor(propertyPath);
        }
    }

    /**
     * The compiler's only dot source is the given endpoint, so identifiers in an expression
     * resolve to that endpoint's columns alone.
     */
    private IExpressionCompiler getEPCompiler(EndPoint ep) {
        IExpressionCompiler out = (IExpressionCompiler) this.cachedEPCompilers.get(ep);
        if (out == null) {
            out = new ExpressionCompiler(new DotSourceProvider(new IDotSource[] { new EndPointDotSource(ep, null, true) }));
            this.cachedEPCompilers.put(ep, out);
        }
        return out;
    }

    /**
     * Reports each repeated destination name at the later mapping's dest property. For dests "x",
     * "y", "x" one error lands on index 2. Null dests are skipped, and names are compared
     * untrimmed, unlike in refreshOutputFormat.
     */
    private void validateMappings(IValidationContext ctx, PathContext path) {
        path = path.addProperty("columnMappings");
        Set names = new HashSet(this.columnMappings.length);
        for (int i = 0; i < this.columnMappings.length; i++) {
            PathContext mpath = path.addIndex(i);
            ColumnMapping mapping = this.columnMappings[i];
            if ((mapping.getDest() != null) && !names.add(mapping.getDest())) {
                ctx.addMessage(Severity.ERROR, "tasks.union.dupl_column", new Object[] { mapping.getDest() }, mpath.addProperty("dest").getPath());
            }
        }
    }

    /**
     * A mapping whose trimmed dest is blank, or whose two expressions both fail to compile, adds
     * no column. When both compile with compatible types, the column takes the generalized type.
     * Otherwise in_a's type wins if it compiled, else in_b's. So a mapping with only an in_b
     * expression gets in_b's type.
     */
    private void refreshOutputFormat() {
        StandardRecordFormat srf = new StandardRecordFormat();

        for (int i = 0; i < this.columnMappings.length; i++) {
            ColumnMapping mapping = this.columnMappings[i];
            String name = StringUtil.trimToNull(mapping.getDest());
            if (name != null) {
                 IExpression ea = ExpressionWrapper.safeCompile(mapping.getIn_a(), null);
                 IExpression eb = ExpressionWrapper.safeCompile(mapping.getIn_b(), null);
                 if(ea != null || eb != null){                     
                     if(ea != null && eb != null && CastUtil.isCompatible(ea.getType().toEnum(), eb.getType().toEnum())){
                         srf.addColumn(new ColumnInfo(CastUtil.generalize(ea.getType().toEnum(),eb.getType().toEnum()), name, AccessMode.RW));
                    } else if(ea != null){
                         srf.addColumn(new ColumnInfo(ea.getType(), name, AccessMode.RW));
                    } else {
                         srf.addColumn(new ColumnInfo(eb.getType(), name, AccessMode.RW));
                    }                    
                 }
            }
        }

        // Locking freezes the new format before the comparison; an equal existing format is left
        // in place, so out keeps its current format object.
        srf.lock();
        IRecordFormat oldFmt = out.getRecordFormat();
        if ((oldFmt != null) && srf.equalsFmt(oldFmt)) {
            return;
        }
        out.setRecordFormat(srf);
    }

    /**
     * Gets the mapping between input and output columns
     * 
     * @dqc.desc Define mapping between input and output columns
     */
    @Expanded
    public ColumnMapping[] getColumnMappings() {
        return this.columnMappings;
    }

    public void setColumnMappings(ColumnMapping[] columnMappings) {
        this.columnMappings = (columnMappings == null) ? NOMAPPING : columnMappings;
    }

    /**
     * Builds one runtime per mapping, in mapping order, including mappings that added no output
     * column; isASource picks which expression side each runtime evaluates.
     */
    private static ColumnAssignRuntime[] createItems(IRecordFormat outFmt, ColumnMapping[] maps, boolean isASource, IProcessContext ctx) {
        ColumnAssignRuntime[] out = new ColumnAssignRuntime[maps.length];
        for (int i = 0; i < maps.length; i++) {
            out[i] = maps[i].createRuntime(outFmt, ctx, isASource);
        }
        return out;
    }

    /**
     * Captures out's format and both converter arrays once at construction, so later mapping or
     * format edits do not affect an instance already created.
     */
    private static class TheInstance extends ComplexStepBase implements ISparkRuntime {
        private final IQueueInputEndpoint qOut;
        private final IQueueOutputEndpoint qInA;
        private final IQueueOutputEndpoint qInB;
        private final IRecordFormat outFmt;
        private final int cols;

        private final ColumnAssignRuntime[] converts_a;
        private final ColumnAssignRuntime[] converts_b;
        
        private final IObjectConvertor<IRecord, SparkRecord> tsc;

        /**
         * Holds the first failure from either worker thread; reads and writes are synchronized on
         * this instance because the workers and run() touch it from different threads.
         */
        private Throwable error;

        public TheInstance(Union cfg, IQueueOutputEndpoint qInA, IQueueOutputEndpoint qInB, IQueueInputEndpoint qOut, IProcessContext ctx) {
            this.qInA = qInA;
            this.qInB = qInB;
            this.qOut = qOut;
            this.outFmt = cfg.out.getRecordFormat();
            this.cols = this.outFmt.getColumns().length;
            this.converts_a = Union.createItems(this.outFmt, cfg.getColumnMappings(), true, ctx);
            this.converts_b = Union.createItems(this.outFmt, cfg.getColumnMappings(), false, ctx);
            this.tsc = (IObjectConvertor) new ToSparkRecord(outFmt);
        }

        /**
         * Both threads write to the same qOut, so records from in_a and in_b interleave in no
         * fixed order. Both joins finish before the error check, so a failure on one side still
         * waits for the other side to end. A non-Exception throwable is wrapped before being
         * rethrown.
         */
        @Override
        public void run() throws Exception {
            Thread ta = new Thread(new ConvertProcess(this, this.qInA, this.converts_a));
            Thread tb = new Thread(new ConvertProcess(this, this.qInB, this.converts_b));
            ta.start();
            tb.start();
            ta.join();
            tb.join();
            Throwable err;
            synchronized (this) {
                err = this.error;
            }
            if (err != null) {
                throw (err instanceof Exception) ? (Exception) err : new Exception(err);
            }
        }

        /**
         * Only the first error is kept; later ones are printed but dropped.
         */
        private void reportError(Throwable t) {
            t.printStackTrace();
            synchronized (this) {
                if (this.error == null) {
                    this.error = t;
                }
            }
        }

        /**
         * Builds a record with one slot per output column and copies the source record id, then
         * runs the converters of the chosen side (true means in_a) with the source as the single
         * input record.
         */
        private SparkRecord convertForSpark(SparkRecord rec, boolean aOrB) {
            IRecord[] recA= new IRecord[]{rec};
            SparkRecord out = new SparkRecord(rec.getRecordId(), new Object[cols]);
            out.setRecordId(rec.getRecordId());
            for (ColumnAssignRuntime car : aOrB ? this.converts_a : this.converts_b) {
                car.execute(out, recA);
            }
            return out;
            
        }

        /**
         * Drains one input queue, converts each record into the output format, and sends it to the
         * shared output queue.
         */
        private static class ConvertProcess implements Runnable {
            private final TheInstance parent;
            private final IQueueOutputEndpoint qIn;
            private final ColumnAssignRuntime[] converts;

            private ConvertProcess(TheInstance parent, IQueueOutputEndpoint qIn, ColumnAssignRuntime[] converts) {
                this.parent = parent;
                this.qIn = qIn;
                this.converts = converts;
            }

            @Override
            public void run() {
                IRecordFormat outFmt = this.parent.outFmt;

                // Each worker has its own batcher, which groups records in twenties before they
                // reach qOut.
                QueueBatcher output = new QueueBatcher(this.parent.qOut, 20);

                // This single-element array is reused for every record; the converters read the
                // source record from index 0.
                IRecord[] recA = new IRecord[1];
                try {
                    IRecord[] batch;
                    // A null batch means the input has ended, which lets the loop reach the final
                    // flush.
                    while ((batch = this.qIn.getBatch()) != null) {
                        for (int i = 0; i < batch.length; i++) {
                            recA[0] = batch[i];
                            IRecord out = outFmt.createNewRecord();
                            out.setRecordId(recA[0].getRecordId());
                            for (int j = 0; j < this.converts.length; j++) {
                                this.converts[j].execute(out, recA);
                            }
                            output.addRecord(out);
                        }
                    }
                    // Sends any partial last batch; on an exception this is skipped and the error
                    // goes to the parent instead.
                    output.flush();
                } catch (Throwable thr) {
                    this.parent.reportError(thr);
                }
            }
        }
    }

    /**
     * Finds the input connections by endpoint label, converts each through its side's mappings,
     * and puts the union on the first output connection.
     */
    private static class UnionSparkDriver extends SparkDriverBase {

        @Override
        public void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {

            IRdd<SparkRecord> rddA = findConnection("in_a", inps).getRdd().map(new MapFunction(ctx, true));
            IRdd<SparkRecord> rddB = findConnection("in_b", inps).getRdd().map(new MapFunction(ctx, false));

            outs[0].setRdd(rddA.union(rddB));
        }

        /**
         * The wrapper supplies the TheInstance runtime for the step; aOrB only selects which
         * converter array that runtime applies.
         */
        private static class MapFunction
                extends FunctionCtxWrap<SparkRecord, SparkRecord, TheInstance> {

            private final boolean aOrB;

            private MapFunction(ISparkStepRuntimeContext ctx, boolean aOrB) {
                super(ctx);
                this.aOrB = aOrB;
            }

            @Override
            protected SparkRecord call(SparkRecord arg, TheInstance rtm) throws Exception {
                return rtm.convertForSpark(arg, aOrB);
            }
        }
    }

    /**
     * Ignores the old and new values and simply rebuilds the output format from the current
     * mappings after any change to either input's format.
     */
    private class InListener implements IRecordFormatListener {

        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            Union.this.refreshOutputFormat();
        }
    }
}
