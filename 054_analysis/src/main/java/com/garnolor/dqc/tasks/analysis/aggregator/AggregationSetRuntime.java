/*
 * Aggregates a stream of records: each record passing the condition is grouped by a string key
 * built from the group-by components, and each group owns one aggregate instance per aggregation.
 * Up to 16384 groups stay in an in-memory map; records of any further new key are copied into a
 * disk-backed key grouper and aggregated later with one shared set of instances. finishBatch emits
 * every in-memory group, then replays the spilled records group by group, either as finished
 * records or as serialized partial states that joinToResult later turns into records.
 */
package com.garnolor.dqc.tasks.analysis.aggregator;

import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.expressions.internal.elements.aggregate.GeneralNotAggregatingRoot;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.grouping.KeyGrouper;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.DqcAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.components.KeyComponentRuntime;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AggregationSetRuntime implements IProgresMonitorSupport {

    /**
     * Limit on distinct groups in groupCache: 16 * 1024 = 16384, so the 16385th distinct key and
     * later new keys spill to the grouper, while keys already cached keep accumulating in memory.
     */
    private static final int MAX_MAPSIZE = 16 * 1024;
    private static final IRecord[] NOREC = new IRecord[]{};

    private final IExpression.IExpressionInstance when;
    private final IRecordFormat resultFormat;

    private final KeyComponentRuntime[] components;
    private final KeyRuntime keyRuntime;
    private final Binding[] keyBindings;

    private final IAggregateExpression[] expressions;
    private final Binding[] aggrBindings;
    /**
     * One set of instances reused for every spilled group and by joinToResult; each group must be
     * finished, which resets them, before the next one starts accumulating.
     */
    private final IAggregateExpression.IAggregateExpressionInstance[] aggrInstances;

    /**
     * The map only grows within a batch, so once full it stays full until finishBatch; a key is
     * therefore never in both the map and the grouper in the same batch.
     */
    private final Map<String, OutputItem> groupCache = new HashMap<String, OutputItem>(2048);
    private final ISerializer<IRecord> recordSerializer;

    private final IProcessContext context, runContext;
    private final IPerformanceSettings ps;

    /**
     * Created lazily on the first spill, so batches that fit in memory never use temporary files;
     * later batches reuse it after reset.
     */
    private IKeyGrouper<String, Object, IRecord> grouper = null;


    public AggregationSetRuntime(final AggregationSet cfg, final IRecordFormat resultFormat,
                                 final ISerializer<IRecord> recordSerializer, final IProcessContext ctx,
                                 final IProcessContext runCtx, final IPerformanceSettings ps) {
        this.context = ctx;
        this.runContext = runCtx;
        this.ps = ps;

        when = ExpressionWrapper.safeCompile(cfg.getWhen(), Literal.TRUE).createInstance(ctx);

        this.resultFormat = resultFormat;
        this.recordSerializer = recordSerializer;

        final Component[] keys = cfg.getGroupBy();
        components = new KeyComponentRuntime[keys.length];
        keyBindings = new Binding[keys.length];
        // keys[i] and keyBindings[i] share an index, so the values from getRecordKey land in the
        // matching result columns in createRecord.
        for (int i = 0; i < keys.length; i++) {
            components[i] = new KeyComponentRuntime(keys[i], ctx);
            keyBindings[i] = resultFormat.createBinding(keys[i].getName(), AccessMode.WRITE);
        }
        keyRuntime = new KeyRuntime(components, "");

        final Aggregation[] aggs = cfg.getAggregations();
        expressions = new IAggregateExpression[aggs.length];
        aggrBindings = new Binding[aggs.length];
        aggrInstances = new IAggregateExpression.IAggregateExpressionInstance[aggs.length];
        for (int i = 0; i < aggs.length; i++) {
            final IExpression expr = ExpressionWrapper.safeCompile(aggs[i].getExpression(), Literal.NULL);
            // Wrapping a non-aggregating expression in a not-aggregating root lets every column go
            // through the same accumulate, compute and evaluate cycle.
            expressions[i] = (expr instanceof IAggregateExpression ? (IAggregateExpression) expr
                    : new DqcAggregateExpression(new GeneralNotAggregatingRoot(expr.getGeneralExpression())));
            aggrBindings[i] = resultFormat.createBinding(aggs[i].getName(), AccessMode.WRITE);
            // These shared instances are built from ctx; the per-group instances in the map come
            // from runContext through createInstances.
            aggrInstances[i] = expressions[i].createAggregateInstance(ctx);
        }

        // finishBatch only resets the grouper; its temporary storage is closed here when the
        // process context is disposed.
        ctx.addDisposableHandler(new IDisposableHandler() {
            @Override
            public void dispose() throws Exception {
                stop();
            }
        });
    }

    public void processRecord(final IRecord record) throws IOException {
        // Any result other than Boolean.TRUE, including null, drops the record.
        if (!Boolean.TRUE.equals(when.evaluate(new IRecord[]{record}))) {
            return;
        }

        final String key = keyRuntime.constructKey(record, "");
        OutputItem item = groupCache.get(key);

        if (item == null) {
            if (groupCache.size() < MAX_MAPSIZE) {
                // A new key within the limit gets its own instances, and its key values are taken
                // from this first record.
                item = new OutputItem(getRecordKey(record), createInstances());
                groupCache.put(key, item);
                accumulateRecord(record, item.expressionInstances);
            } else {
                if (grouper == null) {
                    grouper = (IKeyGrouper) KeyGrouper.createKeyGrouper(ComparableComparator.INSTANCE,
                            null, Serialize.STRING, null, recordSerializer, ps,
                            context.getFileSystem().getTemporaryFileProvider());
                }
                // A copy is stored because the record is read back only in finishBatch.
                grouper.write(key, null, record.createCopy());
            }
        } else {
            accumulateRecord(record, item.expressionInstances);
        }

    }

    /**
     * Emits cached groups in HashMap order and clears the map so the next batch starts empty, then
     * replays spilled records. The replay relies on records of one key arriving consecutively:
     * when the key in grpA changes, the previous group is output, which resets the shared
     * instances, and the new group's key values come from its first record.
     */
    public void finishBatch(final IRecordReceiver out) throws Exception {
        OutputItem oi;
        final Iterator<OutputItem> it = groupCache.values().iterator();
        while (it.hasNext()) {
            oi = it.next();
            outputRecord(oi.recordKey, oi.expressionInstances, out);
        }

        groupCache.clear();
        if (grouper != null) {
            grouper.rewind();

            final String[] grpA = new String[1];
            final Object[] ordA = new Object[1];
            String lastKey = null;
            Object[] outKey = null;
            IRecord record;

            while ((record = grouper.read(grpA, ordA)) != null) {
                // Example: spilled keys a, a, b. The first a sets outKey, the second only
                // accumulates, b outputs group a and starts b, and the check after the loop
                // outputs b.
                if (lastKey == null || !lastKey.equals(grpA[0])) {

                    if (lastKey != null) {
                        outputRecord(outKey, aggrInstances, out);
                    }
                    outKey = getRecordKey(record);
                    lastKey = grpA[0];

                }

                accumulateRecord(record, aggrInstances);
            }

            // Outputs the last group, which no key change followed; skipped when the grouper
            // returned nothing.
            if (lastKey != null) {
                outputRecord(outKey, aggrInstances, out);
            }

            // Readies the grouper for the next batch; it is closed only on dispose.
            grouper.reset();
        }
    }

    /**
     * Same traversal as the record-emitting finishBatch, but each group leaves as its key values
     * plus the serialized states of its instances.
     */
    public void finishBatch(final IKeyDataOutput out) throws IOException, InterruptedException {
        OutputItem oi;
        final Iterator<OutputItem> it = groupCache.values().iterator();
        while (it.hasNext()) {
            oi = it.next();
            outputRecord(oi.recordKey, oi.expressionInstances, out);
        }

        groupCache.clear();
        if (grouper != null) {
            grouper.rewind();

            final String[] grpA = new String[1];
            final Object[] ordA = new Object[1];
            String lastKey = null;
            Object[] outKey = null;
            IRecord record;

            while ((record = grouper.read(grpA, ordA)) != null) {
                if (lastKey == null || !lastKey.equals(grpA[0])) {

                    if (lastKey != null) {
                        outputRecord(outKey, aggrInstances, out);
                    }
                    outKey = getRecordKey(record);
                    lastKey = grpA[0];

                }

                accumulateRecord(record, aggrInstances);
            }

            if (lastKey != null) {
                outputRecord(outKey, aggrInstances, out);
            }

            grouper.reset();
        }
    }

    /**
     * Rebuilds one result record from any number of serialized partial states of one key, as
     * written by the IKeyDataOutput variant of outputRecord. The shared instances are reset first,
     * then each byte array is read by calling load on every instance in index order, matching the
     * order save wrote them; an empty iterator passes freshly reset instances to createRecord.
     */
    public IRecord joinToResult(final Object[] recordKey, final Iterator<byte[]> datas) throws IOException {
        // initialize instances
        for (final IAggregateExpression.IAggregateExpressionInstance inst : aggrInstances) {
            inst.reset();
        }
        // load all data for this key
        while (datas.hasNext()) {
            // Each instance reads its own part of the stream in turn, so the aggregation list must
            // match the one used when the data were saved.
            final ByteArrayInputStream bais = new ByteArrayInputStream(datas.next());
            for (final IAggregateExpression.IAggregateExpressionInstance inst : aggrInstances) {
                inst.load(bais);
            }
        }

        return createRecord(recordKey, aggrInstances);
    }

    /**
     * One fresh instance per aggregation, in the same order as aggrBindings.
     */
    private IAggregateExpression.IAggregateExpressionInstance[] createInstances() {
        IAggregateExpression.IAggregateExpressionInstance[] insts = new IAggregateExpression.IAggregateExpressionInstance[expressions.length];
        for (int i = 0; i < expressions.length; i++) {
            insts[i] = expressions[i].createAggregateInstance(runContext);
        }
        return insts;
    }

    /**
     * Key values in component order, one per key binding.
     */
    private Object[] getRecordKey(final IRecord source) {
        final Object[] out = new Object[components.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = components[i].getKey(source);
        }
        return out;
    }

    /**
     * Shared one-element array passed to accumulate, avoiding an allocation per record; calls to
     * accumulateRecord must therefore not overlap.
     */
    private final IRecord[] recA = new IRecord[1];

    private void accumulateRecord(final IRecord record, final IAggregateExpression.IAggregateExpressionInstance[] insts) {
        recA[0] = record;
        for (int i = 0; i < insts.length; i++) {
            insts[i].accumulate(recA);
        }
    }

    private void outputRecord(final Object[] recordKey, final IAggregateExpression.IAggregateExpressionInstance[] insts,
                              final IRecordReceiver out) throws Exception {
        out.submitRecord(createRecord(recordKey, insts));
    }

    /**
     * For each aggregation, compute finalizes the instance, evaluate with an empty record array
     * reads its result, and reset clears it so the same instances can serve the next group.
     * recordKey needs one value per key binding.
     */
    private IRecord createRecord(final Object[] recordKey, final IAggregateExpression.IAggregateExpressionInstance[] insts) {
        final IRecord out = resultFormat.createNewRecord();

        for (int i = 0; i < keyBindings.length; i++) {
            keyBindings[i].set(out, recordKey[i]);
        }

        for (int i = 0; i < aggrBindings.length; i++) {
            insts[i].compute();
            aggrBindings[i].set(out, insts[i].evaluate(NOREC));
            insts[i].reset();
        }
        return out;
    }

    /**
     * Each instance's state is appended to one buffer in aggregation order and then reset;
     * joinToResult reads the states back in the same order.
     */
    private void outputRecord(final Object[] recordKey, final IAggregateExpression.IAggregateExpressionInstance[] insts,
                              final IKeyDataOutput out) throws IOException, InterruptedException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (final IAggregateExpression.IAggregateExpressionInstance inst : insts) {
            inst.save(baos);
            inst.reset();
        }

        out.submit(recordKey, baos.toByteArray());
    }

    private void stop() throws Exception {
        if (grouper != null) {
            grouper.close();
        }
    }

    /**
     * Monitoring is attached only when the grouper already exists, that is, after this instance
     * has spilled at least once.
     */
    @Override
    public void initProgressMonitoring(final IProgressMonitor monitor, final long estimatedTotal) {
        if (grouper != null) {
            ProgressMonitorUtil.initProgressMonitoring(grouper, monitor, estimatedTotal);
        }
    }

    /**
     * Pairs a cached group's key values with its own aggregate instances.
     */
    private static class OutputItem {

        private final Object[] recordKey;
        private final IAggregateExpression.IAggregateExpressionInstance[] expressionInstances;


        private OutputItem(final Object[] recordKey, final IAggregateExpression.IAggregateExpressionInstance[] expressionInstances) {
            this.recordKey = recordKey;
            this.expressionInstances = expressionInstances;
        }

    }

    /**
     * Receives one serialized group: its key values and the saved states of all its aggregations.
     */
    public interface IKeyDataOutput {

        void submit(Object[] recordKey, byte[] data) throws IOException, InterruptedException;

    }

}
