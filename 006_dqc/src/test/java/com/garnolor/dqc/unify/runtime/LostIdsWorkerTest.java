/*
 * Checks that a lost-ids worker set to CANDIDATE passes only some ids to its receiver, depending
 * on the boolean flag given with each id.
 */
package com.garnolor.dqc.unify.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.unify.config.UnifyOperation.DiscardedIdsSpecification;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LostIdsWorkerTest {

    @Test
    void candidateSettingSendsOnlyCandidateIds() throws Exception {
        List<IRecord> sent = new ArrayList<>();
        // The receiver only collects submitted records, and finish does nothing.
        IRecordReceiver receiver = new IRecordReceiver() {
            @Override
            public void submitRecord(IRecord record) {
                sent.add(record);
            }

            @Override
            public void finish() {
            }
        };
        LostIdsWorker worker = new LostIdsWorker(receiver, DiscardedIdsSpecification.CANDIDATE);
        worker.sendLostId(true, 1);
        worker.sendLostId(false, 2);
        // Of the two ids, one is flagged true and one false, and exactly one record reaches the
        // receiver.
        assertEquals(1, sent.size());
    }
}
