/*
 * Runs the aggregation step outside Spark in three modes. runStandard reads input batches and
 * forwards them to "out", feeds records that pass the "when" condition to every aggregation-set
 * runtime, and then writes the finished aggregates to the result queue. runMap feeds records the
 * same way but emits each set's partial results as keyed map-reduce output, with the set index
 * prefixed to the key. runReduce strips that index to route each group back to its set and joins
 * the data into one result record. All set runtimes share one LocalContext, whose handlers are
 * disposed once the sets are finished.
 */
package com.garnolor.dqc.tasks.analysis.aggregator;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;
import com.garnolor.dqc.tasks.common.hadoop.MRStepInstanceBase;

import java.io.IOException;
import java.util.Iterator;

public class GroupAggregatorInstance extends MRStepInstanceBase {

    private final IQueueOutputEndpoint in;
    private final IQueueInputEndpoint out;
    private final QueueBatcher outResult;
    private final IProgressMonitor monitor;
    private final IncrementalNumCounter input;
    private final IExpression.IExpressionInstance when;
    private final AggregationSetRuntime[] runtimes;
    private final IProcessContext context;
    private final LocalContext localContext;


    GroupAggregatorInstance(GroupAggregator cfg, IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp,
            IQueueInputEndpoint resultEp, IRecordFormat inFormat, IRecordFormat resultFormat, CounterGroup monitoring,
            IAlgorithmContext ctx) {
        in = inEp;
        // An unconnected "out" becomes NULL_ENDPOINT, so putBatch and close below need no null
        // checks.
        out = outEp==null?IQueueInputEndpoint.NULL_ENDPOINT:outEp;
        outResult = new QueueBatcher(resultEp, 25);
        monitor = ProgressMonitorUtil.createStdMonitor(monitoring);
        input = monitoring.createIncNumCounter("input", BaseCounter.Unit.RECORD);
        context = ctx.getProcessContext();

        // With no condition configured, Literal.TRUE is used and every record is aggregated.
        when = ExpressionWrapper.safeCompile(cfg.getWhen(), Literal.TRUE).createInstance(context);

        ISerializer<IRecord> rs = inFormat.serializer();
        AggregationSet[] sets = cfg.getAggregationSets();
        runtimes = new AggregationSetRuntime[sets.length];
        localContext = new LocalContext(context);
        IPerformanceSettings ps = ctx.getPerformanceSettings();
        for (int i=0; i<sets.length; i++) {
            // Each set has its own runtime, but all of them share the result format, the input
            // serializer and localContext.
            runtimes[i] = new AggregationSetRuntime(sets[i], resultFormat, rs, context, localContext, ps);
        }
    }

    @Override
    protected void runStandard() throws Exception {
        IRecord[] batch;
        // One-element array reused for every record, because evaluate takes an array of records.
        IRecord[] recA = new IRecord[1];
        while ((batch = in.getBatch())!=null) {
            for(IRecord rec: batch) {
                recA[0] = rec;
                // Only an exact Boolean.TRUE counts; false or null keeps the record out of
                // aggregation, but it is still forwarded on "out".
                if (Boolean.TRUE.equals(when.evaluate(recA))) {
                    for(AggregationSetRuntime asr:runtimes) {
                        asr.processRecord(rec);
                    }
                }
            }
            // Counts every input record, not only those that passed the condition.
            input.inc(batch.length);
            out.putBatch(batch);
        }
        // "out" is closed before the aggregates are written, so its consumers can finish while the
        // results are produced.
        out.close();

        // write result
        for(int i=0;i<runtimes.length;i++) {
            // Monitoring is set up for all runtimes before any of them starts writing results.
            ProgressMonitorUtil.initProgressMonitoring(runtimes[i], monitor, 0L);
        }
        for(int i=0;i<runtimes.length;i++) {
            runtimes[i].finishBatch(outResult);
        }
        // Handlers are disposed only after every set has finished, and then the batcher is flushed
        // to push its last partial batch.
        localContext.disposeHandlers();
        outResult.flush();
    }

    @Override
    protected void runMap() throws Exception {
        IRecord[] batch;
        IRecord[] recA = new IRecord[1];
        while ((batch = in.getBatch())!=null) {
            for(IRecord rec: batch) {
                recA[0] = rec;
                if (Boolean.TRUE.equals(when.evaluate(recA))) {
                    for(AggregationSetRuntime asr:runtimes) {
                        asr.processRecord(rec);
                    }
                }
            }
            out.putBatch(batch);
        }

        for(int i=0;i<runtimes.length;i++) {
            // Example: set index 1 emitting key ["A", 5] writes key [1, "A", 5], with the data
            // wrapped as the single value element.
            final Integer partKey=i;
            runtimes[i].finishBatch(new AggregationSetRuntime.IKeyDataOutput() {
                @SuppressWarnings("unchecked")
                @Override
                public void submit(Object[] key, byte[] data) throws IOException, InterruptedException {
                    Object[] mrKey = new Object[key.length+1];
                    mrKey[0] = partKey;
                    System.arraycopy(key, 0, mrKey, 1, key.length);
                    GroupAggregatorInstance.this.write(null, mrKey, null, new Object[]{data});

                }
            });
        }
        localContext.disposeHandlers();
    }

    @Override
    protected void runReduce() throws Exception {
        IMRGroup grp;
        while ((grp = nextGroup())!=null) {
            Object[] key = grp.getKey();
            // The first key element selects the runtime, and the rest is the group key. For
            // example, [1, "A", 5] goes to runtimes[1] with recKey ["A", 5].
            AggregationSetRuntime asr = runtimes[(Integer) key[0]];
            Object[] recKey = new Object[key.length-1];
            System.arraycopy(key, 1, recKey, 0, recKey.length);
            // DataItr unwraps element 0 of each value array, giving back the byte arrays that
            // runMap wrote.
            IRecord rec = asr.joinToResult(recKey, new DataItr(grp.iterator()));
            outResult.submitRecord(rec);
        }
        outResult.close();
    }

    private static class DataItr implements Iterator<byte[]> {
        private final Iterator<Object[]> it;
        private DataItr(Iterator<Object[]> it) {
            this.it = it;
        }
        public boolean hasNext() {
            return it.hasNext();
        }
        public byte[] next() {
            return (byte[]) it.next()[0];
        }
        /**
         * Removal is ignored; the grouped values are only read.
         */
        public void remove() {
        }
    }
}
