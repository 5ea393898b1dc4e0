/*
 * Feeds records from a Spark partition iterator to a step's input end point in batches of at most
 * 100, converting each to an IRecord. init must be called with the iterator before getBatch. Once
 * the iterator is exhausted, getBatch closes the queue and returns null, and a later init reopens
 * it for the next partition.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Produces records to queue from spark framework.
 */
public class QueueProducer implements IQueueOutputEndpoint {

    private final IObjectConvertor<SparkRecord,IRecord> conv;

    private Iterator<SparkRecord> source;
    private boolean closed;

    public QueueProducer(IObjectConvertor<SparkRecord, IRecord> conv) {
        this.conv = conv;
    }

    public void init(Iterator<SparkRecord> input) {
        source = input;
        closed = false;
    }

    @Override
    public IRecord[] getBatch() throws InterruptedException {
        if (closed) {
            return null;
        }

        // Read at most 100 records per batch
        Collection<IRecord> out = new ArrayList<>(100);
        int lim = 0;
        while (source.hasNext()) {
            out.add(conv.convert(source.next()) );
            
            // With 250 records left, successive calls return 100, 100 and 50 records, then null.
            if (++lim >= 100) {
                break;
            }
        }

        // An empty batch means the source is exhausted, so the queue closes and null is returned
        // instead of an empty array.
        if (out.isEmpty()) {
            close();
            return null;
        } else {
            return out.toArray(new IRecord[out.size()]);
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
