/*
 * Joins input records, on the calling thread, against a reference storage that is already built
 * and passed in. Each record gets search keys from every key runtime and goes straight to a joiner
 * processor, whose results leave through an output that batches 25 records.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.rjoin.runtime.IRefStorage;
import com.garnolor.dqc.rjoin.runtime.MatchKeyRuntime;
import com.garnolor.dqc.rjoin.runtime.MatchRecord;
import com.garnolor.dqc.rjoin.runtime.RefJoinRuntime;
import com.garnolor.dqc.rjoin.runtime.RefJoiner;
import com.garnolor.dqc.rjoin.runtime.StorageKey;

import java.util.ArrayList;
import java.util.Collection;

public class RefJoinInstance extends ComplexStepBase {

    private final MatchKeyRuntime[]                 keyRuntimes;
    private final IObjectConvertor<IRecord, IRecord> refRecMapper;
    private final IQueueOutputEndpoint              qIn;
    private final QueueBatcher                      out;
    private final IRefStorage                       refStorage;
    private final RefJoiner                         joiner;

    public RefJoinInstance(MatchKeyRuntime[] keyRuntimes, IObjectConvertor<IRecord, IRecord> refRecMapper,
                           RefJoinRuntime runtime, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut,
                           IRefStorage refStorage, IAlgorithmContext ctx)
            throws Exception {

        this.keyRuntimes = keyRuntimes;
        this.refRecMapper = refRecMapper;
        this.qIn = qIn;

        out = new QueueBatcher(qOut, 25);

        this.refStorage = refStorage;
        this.joiner = new RefJoiner(runtime, out, ctx.getPerformanceSettings());
    }

    public void run() throws Exception {
        IRefStorage.IRefFinder refFinder = refStorage.getFinder();
        RefJoiner.IProcessor proc = this.joiner.createProcessor(refFinder);

        try {
            proc.start();
            IRecord[] batch;
            // Reused for every record and cleared once the match record has been built from it.
            Collection<StorageKey> keys = new ArrayList<>();
            while ((batch = qIn.getBatch()) != null) {
                for (IRecord rec : batch) {
                    IRecord keyRec = refRecMapper.convert(rec);
                    for (MatchKeyRuntime ukr : keyRuntimes) {
                        ukr.addSearchKeys(rec, keyRec, keys);
                    }
                    // Unlike the flow variant, there is no queue here: each record is matched as
                    // soon as it is read.
                    proc.process(new MatchRecord(rec, keys));
                    keys.clear();
                }
            }
            // stop runs only when input ends normally. On failure the finally block still disposes
            // the processor and finder and closes the output.
            proc.stop();
        } finally {
            proc.dispose();
            // Only the finder is disposed; this class never disposes the storage passed in.
            refFinder.dispose();
            this.out.close();
        }
    }
}
