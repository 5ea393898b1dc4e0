/*
 * Collects the records a step pushes into an output end point and converts each to a SparkRecord
 * with the supplied converter, handing them to RecordMessenger. InputStepNode and InputStepNode2
 * use it for the single output each function keeps.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

/**
 * Consumes records from queue to be mapped to spark framework.
 */
public class QueueMessenger extends RecordMessenger<IRecord, SparkRecord> implements IQueueInputEndpoint {

    private final IObjectConvertor<IRecord,SparkRecord> conv;

    public QueueMessenger(IObjectConvertor<IRecord,SparkRecord> conv) {
        super(1000);
        this.conv = conv;
    }

    @Override
    public void putBatch(IRecord[] records) throws InterruptedException {
        // An empty array adds nothing; each record is added individually in array order.
        for (IRecord r : records) {
            super.addRecord(r);
        }
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public boolean isClosed() {
        return super.isClosed();
    }

    @Override
    protected SparkRecord convertRecord(IRecord rec) {
        return conv.convert(rec);
    }
}
