/*
 * Holds records in first-in order between two threads and hands them out in batches of at most 25.
 */
package com.garnolor.dqc.tasks.io.collibra.write;

import com.garnolor.dqc.model.elements.data.IRecord;

import java.util.ArrayList;
import java.util.LinkedList;

// Filled by a record taker thread and drained by the writer thread.
public class RecordBuffer {
    private LinkedList<IRecord> recordList = new LinkedList<>();
    private static final int BATCHSIZE = 25;
    /**
     * Volatile so that the reading thread sees the closing thread's write without taking the lock.
     */
    private volatile boolean open = true;

    public synchronized void addRecords(IRecord[] recordBatch){
        for(IRecord record : recordBatch){
            recordList.add(record);
        }
    }

    /**
     * Removes up to BATCHSIZE records from the front. With 10 queued it returns those 10, and with
     * none it returns an empty array, never null.
     */
    public synchronized IRecord[] getRecordBatch(){
        ArrayList<IRecord> batchList = new ArrayList<>();
        for (int i = 0 ; i < BATCHSIZE ; i++){
            if(recordList.size() != 0) {
                IRecord record = recordList.getFirst();
                batchList.add(record);
                recordList.removeFirst();
            }
        }
        IRecord[] recordBatch = new IRecord[batchList.size()];
        recordBatch=batchList.toArray(recordBatch);
        return recordBatch;
    }

    public void close(){
        this.open = false;
    }

    public boolean getStatus(){
        return open;
    }
}
