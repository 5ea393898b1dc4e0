/*
 * Computes a set of column statistics over every record read from one input queue, then writes one
 * record per statistic result to a statistics queue and, when a data queue is connected, a
 * matching row per result to that queue. run fixes the call order. load drains the input,
 * preprocessing each row in every StatisticRtm and, with a data queue, copying it into a
 * RecordCache. Monitoring is then initialised, each statistic is processed, and their ResultBeans
 * are collected. With a cache, every cached row is replayed against every result before the cache
 * and statistics are reset and the output is written. The instance registers itself with the
 * process context so that disposal closes the cache.
 */
package com.garnolor.dqc.tasks.analysis.statistics;

import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.TypedList;
import com.garnolor.dqc.io.data.store.RecordCache;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.analysis.statistics.results.ResultBean;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.io.IOException;

public class StatisticsAlgorithmInstance extends ComplexStepBase implements IDisposableHandler {
    /**
     * Row count handed to the RecordCache, which also receives the context's temporary file
     * provider.
     */
    private static final int CACHE_MEM_ROWS = 1000;

    /**
     * Both batchers group records 25 at a time; batcherOutData is null when no data queue is
     * connected, and the constructor creates the row cache only when it is not null.
     */
    private final QueueBatcher batcherOutStat;
    private final QueueBatcher batcherOutData;

    private final IQueueOutputEndpoint inEp;

    private final StatisticRtm[] statistics;

    private final IRecordFormat inFmt;
    private final IRecordFormat statOutFmt;

    /**
     * Write bindings on the statistics output format for the fixed columns stat_name, stat_result
     * and stat_distinction.
     */
    private final StringBinding resStatNameBinding;
    private final StringBinding resStatResultBinding;
    private final StringBinding resStatDistinctionBinding;

    private final IProgressMonitor monitor;
    private final IncrementalNumCounter input;
    /**
     * Created only together with batcherOutData, so without a data queue it stays null and every
     * cache step is skipped.
     */
    private RecordCache dataCache;
    /**
     * Bindings on the input format, used to stamp the statistic name and distinction onto each
     * matching row sent to the data queue.
     */
    private final StringBinding statNameBinding;
    private final StringBinding statDistinctionBinding;


    public StatisticsAlgorithmInstance(IQueueOutputEndpoint inEp, IQueueInputEndpoint outEpStat, IQueueInputEndpoint outEpRec, StatisticsAlgorithm cfg,
                                       StatisticRtm[] aStatistics, CounterGroup monitoring, IProcessContext ctx) {
        inFmt = cfg.in.getRecordFormat();
        statNameBinding = StepCreationHelper.possiblyCreateStringWrBinding(cfg.in, cfg.getStatName());
        statDistinctionBinding = StepCreationHelper.possiblyCreateStringWrBinding(cfg.in, cfg.getStatDistinction());
        statOutFmt = cfg.outStat.getRecordFormat();
        resStatNameBinding = statOutFmt.createStringBinding("stat_name", AccessMode.WRITE);
        resStatResultBinding = statOutFmt.createStringBinding("stat_result", AccessMode.WRITE);
        resStatDistinctionBinding = statOutFmt.createStringBinding("stat_distinction", AccessMode.WRITE);
        batcherOutStat = new QueueBatcher(outEpStat, 25);
        monitor = ProgressMonitorUtil.createStdMonitor(monitoring);
        input = monitoring.createIncNumCounter("input", BaseCounter.Unit.RECORD);
        if (outEpRec == null) {
            batcherOutData = null;
        } else {
            batcherOutData = new QueueBatcher(outEpRec, 25);
        }
        this.inEp = inEp;
        this.statistics = aStatistics;
        if (batcherOutData != null) {
            dataCache = new RecordCache(CACHE_MEM_ROWS, ctx.getFileSystem().getTemporaryFileProvider(), inFmt);
        }
        // Registering here makes the context call dispose, which closes the cache when one exists.
        ctx.addDisposableHandler(this);
    }

    @Override
    public void dispose() throws Exception {
        if (dataCache != null) {
            dataCache.close();
        }
    }

    /**
     * Results must be read from the statistics before reset clears them, and rows can only be
     * matched once findResults has produced the beans they are checked against.
     */
    public void run() throws Exception {
        load();
        initMonitoring();
        process();
        ResultBean[] results = findResults();
        if (dataCache != null) {
            findResultRows(results);
        }
        reset();
        writeOutput(results);
    }

    private void findResultRows(ResultBean[] results) throws IOException {
        // Rewinding starts the replay from the first row that load cached.
        dataCache.rewind();
        IRecord dataRec = null;
        while ((dataRec = dataCache.getRecord()) != null) {
            for (int m = 0; m < results.length; m++) {
                // Every result sees every row, so R results and N cached rows make R × N checks.
                results[m].checkDataRow(dataRec);
            }
        }
    }


    /**
     * Emits one statistics record per result in the order findResults produced them, e.g. two
     * statistics yielding 1 and 3 beans give 4 records.
     */
    private void writeOutput(ResultBean[] results) throws InterruptedException {
        for (int i = 0; i < results.length; i++) {
            ResultBean result = results[i];
            IRecord rec = statOutFmt.createNewRecord();
            resStatNameBinding.setString(rec, result.getStatName());
            resStatResultBinding.setString(rec, result.getStatResultAsString());
            resStatDistinctionBinding.setString(rec, result.getStatDistinction());
            batcherOutStat.addRecord(rec);
            // getMatching may return null, and then no data row is written for that result.
            if (batcherOutData != null) {
                rec = result.getMatching();
                if (rec != null) {
                    statNameBinding.setString(rec, result.getStatName());
                    statDistinctionBinding.setString(rec, result.getStatDistinction());
                    batcherOutData.addRecord(rec);
                }
            }
        }
        // Flushing at the end sends on records added since the last full batch of 25.
        batcherOutStat.flush();
        if (batcherOutData != null) {
            batcherOutData.flush();
        }
    }


    /**
     * Reads batches until getBatch returns null, feeding each row to every statistic's
     * preprocessRow and, with a data queue, to the cache; the input counter grows by whole batch
     * lengths.
     */
    private void load() throws InterruptedException, IOException {
        IRecord[] batch;
        while ((batch = inEp.getBatch()) != null) {
            for (int i = 0; i < batch.length; i++) {
                IRecord inRec = batch[i];
                for (int j = 0; j < statistics.length; j++) {
                    statistics[j].preprocessRow(inRec);
                }
                if (dataCache != null) {
                    dataCache.putRecord(inRec);
                }
            }
            input.inc(batch.length);
        }
    }

    /**
     * Registers each statistic with the shared monitor, starting from 0.
     */
    private void initMonitoring() throws IOException {
        for (int i = 0; i < statistics.length; i++) {
            ProgressMonitorUtil.initProgressMonitoring(statistics[i], monitor, 0L);
        }
    }

    private void process() throws IOException {
        for (int i = 0; i < statistics.length; i++) {
            statistics[i].process();
        }
    }

    /**
     * Concatenates the results of all statistics in statistic order, passing the input format to
     * each getResult call.
     */
    private ResultBean[] findResults() throws IOException {
        TypedList allResults = new TypedList(ResultBean.class);
        for (int l = 0; l < statistics.length; l++) {
            ResultBean[] results = statistics[l].getResult(inFmt);
            for (int i = 0; i < results.length; i++) {
                allResults.add(results[i]);
            }
        }
        return (ResultBean[]) allResults.toArray();
    }

    /**
     * Clears cached rows and statistic state once the results have been extracted, before the
     * output is written.
     */
    private void reset() throws IOException {
        if (dataCache != null) {
            dataCache.reset();
        }
        for (int i = 0; i < statistics.length; i++) {
            statistics[i].reset();
        }
    }

}
