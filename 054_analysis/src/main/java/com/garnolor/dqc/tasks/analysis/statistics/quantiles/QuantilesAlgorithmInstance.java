/*
 * Runs the quantile statistics over queued input records, either in one process or split into map
 * and reduce phases. In standalone mode, every row of every input batch is fed to each statistic.
 * All results are then written as name/value/distinction records and the output is closed. In the
 * map phase, each statistic is instead serialized and written once, keyed by its index under this
 * step's unique id. The reduce phase deserializes each group, merges its entries into the first
 * one and writes that statistic's results. Output records always pass through batcherOutStat,
 * which is flushed after each write pass and closed at the end of the standalone and reduce runs.
 */
package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.TypedList;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.analysis.statistics.results.ResultBean;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;
import com.garnolor.dqc.tasks.common.hadoop.MRStepInstanceBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Runtime processing of Quantiles Algorithm, both standalone and as map/reduce.
 */
public class QuantilesAlgorithmInstance extends MRStepInstanceBase {
    private final QueueBatcher batcherOutStat;
    private final IQueueOutputEndpoint inEp;

    private final IRecordFormat inFmt;
    private final IRecordFormat statOutFmt;

    private final StringBinding resStatNameBinding;
    private final StringBinding resStatResultBinding;
    private final StringBinding resStatDistinctionBinding;

    /**
     * Shared by process, findResults and writeOutputMR; rows accumulate in these objects across
     * the whole input.
     */
    private final QuantileStatisticRtm[] statistics;


    /**
     * Constructs new Quantiles Algorithm instance.
     *
     * @param inEp     the input endpoint.
     * @param outEpStat the output endpoint.
     * @param cfg      the quantiles algorithm configuration.
     * @param quantiles the quantile statistics runtimes.
     * @param ctx      the process context.
     */
    public QuantilesAlgorithmInstance(
            IQueueOutputEndpoint inEp,
            IQueueInputEndpoint outEpStat,
            QuantilesAlgorithm cfg,
            QuantileStatisticRtm[] quantiles,
            IProcessContext ctx) {

        // inFmt is what results are computed against in findResults; statOutFmt is the format
        // output records are created in.
        inFmt = cfg.in.getRecordFormat();
        statOutFmt = cfg.outStat.getRecordFormat();

        resStatNameBinding = statOutFmt.createStringBinding(QuantilesAlgorithm.STAT_NAME, AccessMode.WRITE);
        resStatResultBinding = statOutFmt.createStringBinding(QuantilesAlgorithm.STAT_RESULT, AccessMode.WRITE);
        resStatDistinctionBinding = statOutFmt.createStringBinding(QuantilesAlgorithm.STAT_DISTINCTION, AccessMode.WRITE);

        batcherOutStat = new QueueBatcher(outEpStat, 25);

        this.statistics = quantiles;
        this.inEp = inEp;
    }

    @Override
    protected void runStandard() throws Exception {
        // Order matters: all input must be consumed before results are read, and closeOutput must
        // follow the final flush.
        process();
        ResultBean[] results = findResults(statistics);
        writeOutput(results);
        closeOutput();
    }

    private void process() throws InterruptedException, IOException {
        IRecord[] batch;
        // A null batch marks the end of input; an empty batch only skips the inner loops.
        while ((batch = inEp.getBatch()) != null) {
            for (int i = 0; i < batch.length; i++) {
                IRecord inRec = batch[i];
                for (int j = 0; j < statistics.length; j++) {
                    statistics[j].processRow(inRec);
                }
            }
        }
    }

    /**
     * Results are concatenated in statistic order, then in each statistic's own order; a statistic
     * with no results contributes nothing.
     */
    private ResultBean[] findResults(QuantileStatisticRtm[] statistics) {
        TypedList<ResultBean> allResults = new TypedList<>(ResultBean.class);
        for (int l = 0; l < statistics.length; l++) {
            ResultBean[] results = statistics[l].getResult(inFmt);
            for (int i = 0; i < results.length; i++) {
                allResults.add(results[i]);
            }
        }
        return allResults.toArray();
    }

    private void writeOutput(ResultBean[] results) throws InterruptedException {
        for (int i = 0; i < results.length; i++) {
            ResultBean result = results[i];
            IRecord rec = statOutFmt.createNewRecord();
            resStatNameBinding.setString(rec, result.getStatName());
            resStatResultBinding.setString(rec, result.getStatResultAsString());
            resStatDistinctionBinding.setString(rec, result.getStatDistinction());

            batcherOutStat.addRecord(rec);
        }

        // The flush after the loop sends any records still held by the batcher, once per call,
        // which in reduce means once per group.
        batcherOutStat.flush();
    }

    private void closeOutput() throws InterruptedException {
        batcherOutStat.close();
    }

    @Override
    protected void runMap() throws Exception {
        process();
        writeOutputMR();
    }

    private void writeOutputMR() throws IOException, InterruptedException {
        // Every write from this map shares one partition value, the step's unique id, while the
        // key is the statistic's index, so entries for the same statistic share a key.
        Object[] part = new Object[] { getUniqueStepId() };
        for (int i = 0; i < statistics.length; i++) {
            Object[] key = new Object[]{ i };
            ISerializer<QuantileStatisticRtm> serializer = QuantileStatisticRtm.createSerializer();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            serializer.serialize(statistics[i], os);
            Object[] data = new Object[]{ os.toByteArray() };
            write(part, key, null, data);
        }
    }

    @Override
    protected void runReduce() throws Exception {
        ISerializer<QuantileStatisticRtm> serializer = QuantileStatisticRtm.createSerializer();
        IMRGroup grp;
        while ((grp = nextGroup()) != null) {
            // The first entry of a group becomes the accumulator and each later one is merged into
            // it; with three mappers, a group yields two merges and one set of results.
            QuantileStatisticRtm statisticMain = null;
            QuantileStatisticRtm statisticOther;
            for (Object[] data : grp) {
                byte[] buffer = (byte[]) data[0];
                ByteArrayInputStream is = new ByteArrayInputStream(buffer);
                if (statisticMain == null) {
                    statisticMain = serializer.deserialize(is);
                } else {
                    statisticOther = serializer.deserialize(is);
                    statisticMain.merge(statisticOther);
                }
            }

            // findResults is reused with a one-element array, so the reduced statistic is turned
            // into records exactly as in standalone mode.
            ResultBean[] results = findResults(new QuantileStatisticRtm[]{ statisticMain });
            writeOutput(results);
        }

        // The output is closed once, after all groups, not per group.
        closeOutput();
    }
}
