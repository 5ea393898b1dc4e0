/*
 * Defines a group-processing step that applies configured rules to each group of input records.
 * For each group it builds a merged representative record and, optionally, per-instance output
 * records. The step has two outputs, "out" for instance records and "out_merged" for
 * representatives. The merged format is derived from the rules and is rebuilt when the properties
 * or the input format change. Each expression property is compiled by a compiler chosen from its
 * property path, and only selection-rule expressions may call the frequency aggregate. The same
 * RepresentativeCreatorRuntime works in two execution modes. One is a queue-based instance that
 * streams records into batchers. The other is a Spark runtime that returns each group's outputs as
 * a pair, which the driver splits into the two output datasets.
 */
package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.RfpDotSource;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.expressions.AggregatingExpressionCompiler;
import com.garnolor.dqc.tasks.common.group.AbstractGroupAlgorithm;
import com.garnolor.dqc.tasks.common.group.GroupRecordSupport;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.ToSparkRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

@Algorithm(smallIcon = "icons/RepresentativeCreator.small.png", largeIcon = "icons/RepresentativeCreator.large.png", category = @AlgorithmCategory(value = "category.match_lookup"))
public class RepresentativeCreator extends AbstractGroupAlgorithm implements IValidatedConfigElement {
    /**
     * A single shared function definition, registered only with the selection-rule compiler.
     */
    private static final IGeneralAggregateFunction FREQ_AFUNC = new FrequencyAggregateFunction();

    /**
     * The endpoint names "out" and "out_merged" are the same names the Spark driver passes to
     * findConnection.
     */
    private final EndPoint out = new EndPoint(this, "out", false, false, 0);
    private final EndPoint outMerged = new EndPoint(this, "out_merged", false, false, 0);

    /**
     * Never null, because setRules replaces null with an empty array.
     */
    private Rule[] rules = new Rule[0];
    /**
     * A locale name that is handed to LocaleUtil.getLocale whenever a runtime is built.
     */
    private String defaultLocale = null;

    private final IExpressionCompiler instCompiler;
    private final IExpressionCompiler reprCompiler;
    private final IExpressionCompiler seleCompiler;
    private final IExpressionCompiler constCompiler;

    public RepresentativeCreator() {
        super("ER0Nfshf ER0Ebub!Nbtljoh");

        // Three views of the input record: one unnamed, one named "best" and one named "this". The
        // group source adds group-level data.
        final RfpDotSource rfpDS = new RfpDotSource(null, in);
        final RfpDotSource rfpBestDS = new RfpDotSource("best", in);
        final RfpDotSource rfpInstDS = new RfpDotSource("this", in);
        final IDotSource groupDS = GroupRecordSupport.getDotSource("group");

        // Selection rules see only the unnamed record, representative expressions also see "best",
        // and the outer set for instance attributes sees "best", "this" and the group.
        final IDotSourceProvider rfpDSP = new DotSourceProvider(new IDotSource[] { rfpDS });
        final IDotSourceProvider rfpBestDSP = new DotSourceProvider(new IDotSource[] { rfpDS, rfpBestDS });
        final IDotSourceProvider rfpOuterDSP = new DotSourceProvider(new IDotSource[] { rfpBestDS, rfpInstDS, groupDS });

        // Instance-attribute expressions pair the plain record source with the outer set, so they
        // can refer to the chosen best record and to the current instance.
        instCompiler = new AggregatingExpressionCompiler(rfpDSP, rfpOuterDSP);
        reprCompiler = new AggregatingExpressionCompiler(rfpDSP, rfpBestDSP);
        seleCompiler = new AggregatingExpressionCompiler(rfpDSP, rfpDSP);
        // Values for resultIfNotFound compile with no dot sources, so they cannot refer to record
        // fields.
        constCompiler = new ExpressionCompiler(DotSourceProvider.EMPTY);

        // Only this compiler knows "frequency". Using it in any other property fails to compile.
        seleCompiler.registerAggregateFunction(FREQ_AFUNC);

        // The instance output always takes on the input's record format unchanged.
        in.addRecordFormatListener(new InListener(out));
        // The merged output ignores the new input format and recomputes its format from the rules,
        // so any input change still triggers a refresh.
        in.addRecordFormatListener(new InListener(outMerged) {
            @Override
            public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
                super.recordFormatChanged(oldValue, createMergedFormat());
            }
        });
    }

    @Override
    public void validate(IValidationContext ctx, PathContext pctx) {
        // One connected output is enough. Validation reports an error only when both are
        // unconnected.
        if (!out.isConnected() && !outMerged.isConnected()) {
            ctx.addMessage(Severity.ERROR, "attrmerger.no_output", null, pctx.getPath());
        }

        final PathContext rulesPath = pctx.addProperty("rules");
        final IRecordFormat inFmt = in.getRecordFormat();
        final IRecordFormat mergedFmt = outMerged.getRecordFormat();
        // Each rule is checked against the input and merged formats. Its path carries the rule
        // index, so messages point at the right rule.
        for (int i = 0; i < rules.length; i++) {
            rules[i].validate(ctx, rulesPath.addIndex(i), inFmt, mergedFmt);
        }

        // The merged format is validated only when the rules produced at least one column.
        if (mergedFmt != null && mergedFmt.getColumns().length > 0) {
            ctx.getMessages().addMessages(mergedFmt.validate(this));
        }
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] endpointMappings, IAlgorithmContext algorithmContext) {
        IQueueOutputEndpoint qIn = findOutQueue(in, endpointMappings);
        // TheInstance accepts null for either output queue and then creates no batcher for it.
        IQueueInputEndpoint qOut = findInQueue(out, endpointMappings, false);
        IQueueInputEndpoint qOutMerged = findInQueue(outMerged, endpointMappings, false);

        return new TheInstance(qIn, qOut, qOutMerged, in.getRecordFormat(), outMerged.getRecordFormat(), algorithmContext);
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext alcx) throws Exception {
        return new RepresentativeCreatorSparkRuntime(in.getRecordFormat(), outMerged.getRecordFormat(), alcx);
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext alcx) {
        // Scans for any attribute set with instance attributes. The labelled break leaves both
        // loops at the first match.
        boolean hasInstAttr = false;
        rulesLoop:
        for (Rule r : rules) {
            for (AttributeSetCfg attributeSet : r.getAttributeSets()) {
                if (attributeSet.getInstanceAttributes().length > 0) {
                    hasInstAttr = true;
                    break rulesLoop;
                }
            }
        }

        // This flag decides whether "out" passes the input records through or is built from the
        // processed groups.
        return new RepresentativeCreatorSparkDriver(hasInstAttr);
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] { in, out, outMerged };
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // A null path always goes to the default compiler.
        if (propertyPath == null) {
            return super.getCompilerFor(propertyPath);
        }

        // Paths are tested in order and the first match wins. Unmatched paths fall back to the
        // superclass.
        if (propertyPathMatches("/rules/attributeSets/instanceAttributes/expression", propertyPath)) {
            return instCompiler;
        } else if (propertyPathMatches("/rules/attributeSets/representativeAttributes/expression", propertyPath)) {
            return reprCompiler;
        } else if (propertyPathMatches("/rules/attributeSets/representativeAttributes/resultIfNotFound", propertyPath)) {
            return constCompiler;
        } else if (propertyPathMatches("/rules/attributeSets/selectionRules/expression", propertyPath)) {
            return seleCompiler;
        } else {
            return super.getCompilerFor(propertyPath);
        }
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // Rebuilds the merged format after every property change, so edits to the rules reach the
        // out_merged endpoint.
        outMerged.setRecordFormat(createMergedFormat());
    }

    @Expanded
    @PropertyCategory(value = "propertyCategory.general")
    public Rule[] getRules() {
        return rules;
    }

    public void setRules(Rule[] rules) {
        // Normalising null to an empty array keeps every loop over rules safe without null checks.
        this.rules = rules == null ? new Rule[0] : rules;
    }

    @DisplayName("label.default-locale")
    @ValueList(source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    @PropertyTab("propertyTab.advanced")
    public String getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(String defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    /**
     * Each rule appends its columns in rule order. The format is locked before it is handed out.
     */
    private IRecordFormat createMergedFormat() {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (int i = 0; i < rules.length; i++) {
            rules[i].populateMergedFmt(fmt);
        }
        fmt.lock();

        return fmt;
    }

    private static class InListener implements IRecordFormatListener {
        private final EndPoint ep;

        private InListener(EndPoint ep) {
            this.ep = ep;
        }

        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            ep.setRecordFormat(newValue);
        }
    }

    /**
     * The queue-based executor. It feeds groups to the shared runtime and receives its results
     * through the IRecordProvider callbacks.
     */
    private class TheInstance extends AbstractGroupAlgorithmInstance implements RepresentativeCreatorRuntime.IRecordProvider<IRecord> {
        private final QueueBatcher outInst;
        private final QueueBatcher outMerged;
        private final RepresentativeCreatorRuntime<IRecord> runtime;
        /**
         * True when the runtime submits instances immediately. Incoming records are then copied in
         * preprocessRecord.
         */
        private final boolean useCopy;

        private int lastId;

        private TheInstance(IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IQueueInputEndpoint qOutMerged, IRecordFormat fmt, IRecordFormat mergedFmt,
                            IAlgorithmContext algorithmContext) {
            super(qIn, algorithmContext);

            // A batcher of size 25 is created only for a connected output. A null batcher signals
            // through expectsInstance/expectsMerged that the output is unused.
            this.outInst = qOut == null ? null : new QueueBatcher(qOut, 25);
            this.outMerged = qOutMerged == null ? null : new QueueBatcher(qOutMerged, 25);

            this.runtime = new RepresentativeCreatorRuntime<IRecord>(this, RepresentativeCreator.this.getRules(), LocaleUtil.getLocale(RepresentativeCreator.this.getDefaultLocale()),
                    fmt.serializer(), fmt, mergedFmt, algorithmContext.getProcessContext(),
                    algorithmContext.getPerformanceSettings());

            useCopy = runtime.isImmediateInstanceSubmit();
        }

        @Override
        protected IRecord preprocessRecord(IRecord record) throws Exception {
            // With useCopy the record returned onward is a fresh copy, while the runtime
            // preprocesses the original.
            final IRecord out = useCopy ? record.createCopy() : record;
            runtime.preprocessRecord(record);
            return out;
        }

        @Override
        public void submitGroup(IFlowGrouper.IIterator<IRecord> group) throws Exception {
            runtime.submitGroup(group);
        }

        @Override
        protected void startBatch() throws Exception {
            super.startBatch();
            // Ids restart for every batch, so the first getNextId() call in a batch returns "1".
            lastId = 0;
        }

        @Override
        protected void finishBatch() throws Exception {
            // Both batchers are closed only after the superclass finishes the batch.
            super.finishBatch();
            if (outInst != null) {
                outInst.close();
            }
            if (outMerged != null) {
                outMerged.close();
            }
        }

        @Override
        public String getNextId() {
            // Uses pre-increment, so the ids run 1, 2, 3 and so on.
            return String.valueOf(++lastId);
        }

        @Override
        public IRecord getRecord(IRecord obj) {
            return obj;
        }

        @Override
        public boolean expectsInstance() {
            return outInst != null;
        }

        @Override
        public boolean expectsMerged() {
            return outMerged != null;
        }

        @Override
        public void submitInstance(IRecord obj) throws Exception {
            // Dereferences outInst without a check, so it must only be reached when
            // expectsInstance() is true. The same rule holds for submitMerged and expectsMerged().
            outInst.submitRecord(obj);
        }

        @Override
        public void submitMerged(IRecord rec) throws Exception {
            outMerged.submitRecord(rec);
        }
    }

    /**
     * The per-executor Spark counterpart of TheInstance. For each group it captures the runtime's
     * callbacks into currentMerged and currentInstances.
     */
    private class RepresentativeCreatorSparkRuntime extends AbstractGroupSparkRuntime implements RepresentativeCreatorRuntime.IRecordProvider<SparkRecord> {
        private final RepresentativeCreatorRuntime<SparkRecord> runtime;
        private final IObjectConvertor<IRecord, SparkRecord> tsc;

        private final SparkGroup currentGroup = new SparkGroup();
        private Collection<SparkRecord> currentInstances;
        private SparkRecord currentMerged;

        @SuppressWarnings("unchecked")
        private RepresentativeCreatorSparkRuntime(IRecordFormat fmt, IRecordFormat mergedFmt, IAlgorithmContext alcx) {
            super(fmt, alcx.getProcessContext());

            final IProcessContext pc = alcx.getProcessContext();
            final IPerformanceSettings ps = alcx.getPerformanceSettings();
            this.runtime = new RepresentativeCreatorRuntime<SparkRecord>(this, RepresentativeCreator.this.getRules(), LocaleUtil.getLocale(RepresentativeCreator.this.getDefaultLocale()),
                    fmt.serializer(), fmt, mergedFmt, pc, ps);
            // Converts merged IRecord results into SparkRecord values that match the merged
            // format.
            this.tsc = (IObjectConvertor) new ToSparkRecord(mergedFmt);
        }

        @Override
        public ISparkDriver getDriver() {
            // The runtime's immediate-submit setting is passed as the driver's instance-attribute
            // flag.
            return new RepresentativeCreatorSparkDriver(runtime.isImmediateInstanceSubmit());
        }

        /**
         * Buffers the group, prepares an empty instance list sized to the group, and lets the
         * runtime fill both results through the submit callbacks. It then returns them as one
         * pair.
         */
        private IPair<SparkRecord, Collection<SparkRecord>> processGroup(Iterator<SparkRecord> grp, long idx) throws Exception {
            this.currentGroup.setData(grp, idx);
            this.currentInstances = new ArrayList<>(currentGroup.data.size());
            runtime.submitGroup(currentGroup);

            return new Pair<>(currentMerged, currentInstances);
        }

        @Override
        public String getNextId() {
            // The group id is the group index as text, so index 7 gives "7".
            return currentGroup.groupId;
        }

        @Override
        public SparkRecord getRecord(SparkRecord obj) {
            return obj;
        }

        @Override
        public boolean expectsInstance() {
            // Both outputs are always produced here. The driver decides which parts of each pair
            // it uses.
            return true;
        }

        @Override
        public boolean expectsMerged() {
            return true;
        }

        @Override
        public void submitInstance(SparkRecord obj) throws Exception {
            currentInstances.add(obj);
        }

        @Override
        public void submitMerged(IRecord rec) throws Exception {
            currentMerged = tsc.convert(rec);
        }
    }

    private static class RepresentativeCreatorSparkDriver extends AbstractGroupSparkDriver {
        private final boolean hasInstAttr;

        private RepresentativeCreatorSparkDriver(boolean hasInstAttr) {
            this.hasInstAttr = hasInstAttr;
        }

        @Override
        public void init(ISparkStepRuntimeContext runtimeContext, ISparkConnection[] inputs, ISparkConnection[] outputs) {
            // Connections are looked up by endpoint name, and the code below allows either one to
            // be null.
            final ISparkConnection conOut = findConnection("out", outputs);
            final ISparkConnection conMerged = findConnection("out_merged", outputs);

            IRdd<SparkRecord> inpRdd = inputs[0].getRdd();
            // Without instance attributes, "out" is simply the input dataset. It is cached when
            // the merged path also consumes it, so the input is not computed twice.
            if (conOut != null && !hasInstAttr) {
                if (conMerged != null) {
                    inpRdd = inpRdd.cache();
                }
                conOut.setRdd(inpRdd);
            }

            final IRdd<RecordGroup> groupRdd = getGroupRdd(runtimeContext, inpRdd);
            // Each group is processed on the executors by a runtime that FunctionCtxWrap supplies
            // for the step.
            IRdd<IPair<SparkRecord, Collection<SparkRecord>>> procRdd = groupRdd.map(new FunctionCtxWrap<RecordGroup, IPair<SparkRecord, Collection<SparkRecord>>, RepresentativeCreatorSparkRuntime>(runtimeContext) {
                @Override
                protected IPair<SparkRecord, Collection<SparkRecord>> call(RecordGroup arg, RepresentativeCreatorSparkRuntime rtm) throws Exception {
                    return rtm.processGroup(arg.records, arg.idx);
                }
            });

            // With instance attributes, "out" is the flattened instance lists of all groups.
            // procRdd is cached when it also feeds the merged output.
            if (conOut != null && hasInstAttr) {
                if (conMerged != null) {
                    procRdd = procRdd.cache();
                }
                conOut.setRdd(procRdd.flatMap(new IRddFunction<IPair<SparkRecord, Collection<SparkRecord>>, Iterator<SparkRecord>>() {
                    @Override
                    public Iterator<SparkRecord> call(IPair<SparkRecord, Collection<SparkRecord>> arg) throws Exception {
                        return arg._2().iterator();
                    }
                }));
            }

            if (conMerged != null) {
                // The merged output keeps only the first element of each pair, which is one
                // representative per group.
                conMerged.setRdd(procRdd.map(new IRddFunction<IPair<SparkRecord, Collection<SparkRecord>>, SparkRecord>() {
                    @Override
                    public SparkRecord call(IPair<SparkRecord, Collection<SparkRecord>> arg) throws Exception {
                        return arg._1();
                    }
                }));
            }
        }
    }

    /**
     * Holds a whole Spark group in memory, so that size() is known and the runtime can rewind and
     * iterate again.
     */
    private static class SparkGroup implements IFlowGrouper.IIterator<SparkRecord> {
        private final Collection<SparkRecord> data = new ArrayList<>();
        private String groupId;
        private Iterator<SparkRecord> it;

        private void setData(Iterator<SparkRecord> src, long groupIndex) {
            data.clear();
            // Drains the source iterator completely before any reading starts, replacing the
            // previous group's records.
            src.forEachRemaining(r -> data.add(r));

            it = data.iterator();
            groupId = String.valueOf(groupIndex);
        }

        @Override
        public long size() {
            return data.size();
        }

        @Override
        public void rewind() throws Exception {
            it = data.iterator();
        }

        @Override
        public SparkRecord next() throws Exception {
            // Signals the end of the group by returning null instead of throwing.
            if (it.hasNext()) {
                return it.next();
            } else {
                return null;
            }
        }
    }
}
