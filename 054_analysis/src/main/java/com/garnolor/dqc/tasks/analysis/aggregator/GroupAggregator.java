/*
 * Configures a grouping aggregation step with one input and two outputs: input records are
 * forwarded on "out", and aggregated rows go to "out_results". The result record format is
 * generated from the group-by components and aggregations of every aggregation set, and it is
 * rebuilt when properties or the input format change. Local and map-reduce execution is handed to
 * GroupAggregatorInstance. The Spark path maps each partition to key/byte-array pairs, groups them
 * by key and reduces each group into one record. Aggregation expressions get their own compiler,
 * which is created once and then cached.
 */
package com.garnolor.dqc.tasks.analysis.aggregator;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.expressions.AggregatingExpressionCompiler;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.spark.Function2CtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkKeyVector;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@Algorithm(
    smallIcon = "icons/GroupAggregator.small.png",
    largeIcon = "icons/GroupAggregator.large.png",
    category = @AlgorithmCategory("category.analyze")
)
public class GroupAggregator extends ComplexStepConfigBase implements IValidatedConfigElement, IMRStepConfig, ISparkStep {

    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    /**
     * Carries the input records; InListener copies the input format onto it.
     */
    private final EndPoint out = new EndPoint(this, "out", false, false, 0);
    /**
     * Its record format comes from refreshResultFormat rather than from a connected step.
     */
    private final EndPoint outResults = new EndPoint(this, "out_results", false, false, 1);

    /**
     * Shared empty array that the setter substitutes for null, so the loops over aggregationSets
     * need no null check.
     */
    private static final AggregationSet[] NO_AGGRSET = new AggregationSet[0];
    private ExpressionWrapper when;
    private AggregationSet[] aggregationSets = NO_AGGRSET;

    /**
     * Built lazily by getCompilerFor and reused for every aggregation-expression path.
     */
    private IExpressionCompiler cachedAggrCompiler = null;

    public GroupAggregator() {
        super("ER0Nfshf");
        // Registered in the constructor so that every later change to the input format reaches
        // "out" and the result format.
        in.addRecordFormatListener(new InListener());
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[]{ in, out, outResults };
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // Property edits can add, remove or rename group-by columns and aggregations, so the
        // result format is regenerated after the base handling.
        refreshResultFormat();
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Each set is validated against the generated result format, so this depends on
        // refreshResultFormat having run after the last change.
        IRecordFormat resultFormat = outResults.getRecordFormat();
        for (int i=0; i<aggregationSets.length; i++) {
            // Reports problems under a path such as aggregationSets then index 2 for the third
            // set.
            aggregationSets[i].validate(resultFormat, ctx, path.addProperty("aggregationSets").addIndex(i));
        }
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
        IQueueOutputEndpoint inEp = findOutQueue(in, epm);
        IQueueInputEndpoint outEp = findInQueue(out, epm, false);
        // The instance replaces a missing "out" queue with a null endpoint, so only the input and
        // result queues are needed for it to run.
        IQueueInputEndpoint resultEp = findInQueue(outResults, epm, true);
        return new GroupAggregatorInstance(this, inEp, outEp, resultEp, in.getRecordFormat(),
                outResults.getRecordFormat(), context.getMonitoringSupport(), context);
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // A null path cannot match a pattern, so it goes straight to the base compiler. Only
        // aggregation expression paths get the aggregating compiler, which uses the step's source
        // provider plus an empty one.
        if (propertyPath==null) {
            return super.getCompilerFor(propertyPath);
        } else if (propertyPathMatches("/aggregationSets/aggregations/expression", propertyPath)) {
            if (cachedAggrCompiler==null) {
                cachedAggrCompiler = new AggregatingExpressionCompiler(getDSP(), DotSourceProvider.EMPTY);
            }
            return cachedAggrCompiler;
        } else {
            return super.getCompilerFor(propertyPath);
        }
    }

    /**
     * Runs two passes: all group-by components first, then all aggregations. Group-by columns
     * therefore come first, and a name used in both keeps the group-by type. Names whose
     * expression type is null are held back and appended as STRING columns in set order, unless a
     * later definition gives them a concrete type. Example: group-by "region" has a null type and
     * aggregation "region" is INTEGER, so the result is one INTEGER column.
     */
    private void refreshResultFormat() {
        // autogenerate record format
        StandardRecordFormat srf = new StandardRecordFormat();
        Set<String> nullCols = new HashSet<String>();
        for (int i = 0; i < aggregationSets.length; i++) {
            Component[] comps = aggregationSets[i].getGroupBy();
            for (int j = 0; j < comps.length; j++) {
                populateFormat(srf, nullCols, comps[j]);
            }
        }
        for (int i = 0; i < aggregationSets.length; i++) {
            Aggregation[] aggrs = aggregationSets[i].getAggregations();
            for (int j = 0; j < aggrs.length; j++) {
                populateFormat(srf, nullCols, aggrs[j]);
            }
        }

        for(Iterator<String> i=nullCols.iterator();i.hasNext();) {
            srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, i.next(), AccessMode.RW));
        }
        // Locked before it is published, so listeners of outResults get a format that can no
        // longer change.
        srf.lock();
        outResults.setRecordFormat(srf);
    }

    private static void populateFormat(StandardRecordFormat format, Set<String> nullCols, IColumnDef cd) {
        // A definition whose name trimToNull reduces to null adds no column, and an existing
        // column of that name is never replaced.
        String name = StringUtil.trimToNull(cd.getName());
        if (name!=null) {
            ColumnInfo ci = format.getColumnByName(name);
            if (ci==null) {
                @SuppressWarnings("unchecked")
                IExpression exp = ExpressionWrapper.safeCompile(cd.getExpression(), null);
                if (exp!=null) {
                    if (exp.getType().isNull()) {
                        nullCols.add(name);
                    } else {
                        nullCols.remove(name);
                        format.addColumn(new ColumnInfo(exp.getType(), name, AccessMode.RW));
                    }
                }
            }
        }
    }


    @Expression(returnType = DataTypeEnum.BOOLEAN)
    public ExpressionWrapper getWhen() {
        return when;
    }

    public void setWhen(ExpressionWrapper b) {
        when = b;
    }

    @Required
    @Expanded(expandInTree = true)
    public AggregationSet[] getAggregationSets() {
        return aggregationSets;
    }

    public void setAggregationSets(AggregationSet[] outputs) {
        // Null is normalised to the shared empty array.
        aggregationSets = (outputs == null) ? NO_AGGRSET : outputs;
    }

    @Override
    public boolean combine() {
        return false;
    }

    private class InListener implements IRecordFormatListener {
        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            // "out" mirrors the input format, and the result format is rebuilt on every input
            // change.
            out.setRecordFormat(newValue);
            refreshResultFormat();
        }
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        return new GroupAggregatorSparkDriver();
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        // The runtime receives the same generated result format that downstream steps see.
        return new GroupAggregatorSparkRuntime(this, outResults.getRecordFormat(), ac.getProcessContext());
    }

    private static class GroupAggregatorSparkDriver extends SparkDriverBase {
        @Override
        public void init(final ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
            // The step has a single input, at index 0.
            IRdd<SparkRecord> rdd = inps[0].getRdd();
            ISparkConnection conOut = findConnection("out", outs);
            if (conOut!=null) {
                // Cached because the same RDD feeds both "out" and the aggregation below, so Spark
                // does not recompute the input twice.
                rdd = rdd.cache();
                conOut.setRdd(rdd);
            }

            // This connection is used below without a check, so "out_results" has to be connected.
            ISparkConnection conResult = findConnection("out_results", outs);

            // Each partition gets one mapper, whose sink collects key/value pairs into an
            // in-memory list. finish() runs after the last record so that the mapper can emit what
            // it buffered, and then the whole list is returned.
            rdd = rdd.mapPartitionsToPair(new FunctionCtxWrap<Iterator<SparkRecord>, Iterator<IPair<SparkKeyVector, byte[]>>, GroupAggregatorSparkRuntime>(ctx) {
                @Override
                protected Iterator<IPair<SparkKeyVector, byte[]>> call(Iterator<SparkRecord> arg, GroupAggregatorSparkRuntime rtm) throws Exception {
                    Collection<IPair<SparkKeyVector, byte[]>> out = new ArrayList<>();
                    GroupAggregatorSparkRuntime.Mapper mapper = rtm.createMapper((k, v) -> out.add(new Pair<>(k, v)));
                    while(arg.hasNext()) {
                        mapper.process(arg.next());
                    }
                    mapper.finish();
                    return out.iterator();
                }
            }).groupByKey().map(new Function2CtxWrap<SparkKeyVector, Iterable<byte[]>, SparkRecord, GroupAggregatorSparkRuntime>(ctx) {
                // Created on the first call and reused for every key group this function instance
                // handles.
                private GroupAggregatorSparkRuntime.Reducer reducer = null;
                @Override
                protected SparkRecord call(SparkKeyVector v1, Iterable<byte[]> v2, GroupAggregatorSparkRuntime rtm) throws Exception {
                    if (reducer==null) {
                        reducer = rtm.createReducer();
                    }
                    // Each key and all of its serialized partial values become one result record.
                    return reducer.createRecord(v1, v2);
                }
            });

            conResult.setRdd(rdd);
        }
    }
}
