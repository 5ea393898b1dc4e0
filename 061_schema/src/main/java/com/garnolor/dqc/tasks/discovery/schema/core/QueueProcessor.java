/*
 * Worker thread that reads one input queue batch by batch. For each column still in play, it
 * writes the value's string form as a key into a buffered key joiner, tagged with the column's
 * global index, and counts it in the shared Statistics. A column whose value fails the key check
 * is cleared from unique and key and skipped for later records. A null batch ends the loop and
 * flushes the buffer. Failures are stored so that a caller can read isOk and getException after
 * the thread ends.
 */
package com.garnolor.dqc.tasks.discovery.schema.core;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class QueueProcessor extends Thread {

    /**
     * The joiner only needs the keys, so every record carries this one shared object as its data.
     */
    private static final Object PLACEHOLDER = new Object();

    private final IQueueOutputEndpoint inputQ;
    private final int inputOffset;

    private final Statistics stats;
    private final BufferedSynchronizedKeyJoiner<String, Object> synKeyJoiner;
    private final KeyConstraintChecker keyChecker;

    private final Binding[] inputBindings;
    private final List<Integer> bindingsInPlay = new LinkedList<Integer>(); // indices of not disqualified bindings

    private boolean okStatus = true;
    private Throwable exception = null;

    public QueueProcessor(IQueueOutputEndpoint inputQ, IRecordFormat inputRecordFormat, int inputOffset,
            Statistics stats, SynchronizedKeyJoinerBatcher<String, Object> synKeyJoiner,
            KeyConstraintChecker keyChecker) {
        this.inputQ = inputQ;
        this.inputOffset = inputOffset;
        this.stats = stats;
        // Each processor wraps the shared batcher in its own buffer, because the buffer's fields
        // are not synchronized.
        this.synKeyJoiner = new BufferedSynchronizedKeyJoiner<String, Object>(synKeyJoiner);
        this.keyChecker = keyChecker;

        ColumnInfo[] inputColumns = inputRecordFormat.getColumns();
        inputBindings = new Binding[inputColumns.length];
        for (int i = 0; i < inputBindings.length; i++) {
            inputBindings[i] = inputRecordFormat.createBinding(inputColumns[i].getName(), AccessMode.READ);
            bindingsInPlay.add(i); // at the beginning all columns (bindings) are in play
        }

        setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Also records throwables that escape run, such as Errors, but okStatus stays true
                // in that case.
                exception = e;
            }
        });
    }

    @Override
    public void run() {
        try {
            processInputQ();
        } catch (Exception e) {
            this.okStatus = false;
            this.exception = e;
        }
    }

    public boolean isOk() {
        return okStatus;
    }

    public Throwable getException() {
        return exception;
    }

    private void processInputQ() throws IOException, InterruptedException {
        IRecord[] records;
        while ((records = this.inputQ.getBatch()) != null) {
            // if this thread is interrupted, throw exception
            if (Thread.currentThread().isInterrupted()) {
                // The interrupt flag is checked only between batches, so an interrupt takes effect
                // only after getBatch returns.
                throw new InterruptedException();
            }
            for (IRecord record : records) {
                processRecord(record);
            }
        }
        this.synKeyJoiner.flush();
    }

    private void processRecord(IRecord record) throws IOException {
        Iterator<Integer> it = this.bindingsInPlay.iterator();
        while (it.hasNext()) {
            int i = it.next();
            // Example: offset 3 and local column 1 give index 4 in the Statistics arrays and in
            // the joiner id.
            int columnIdx = this.inputOffset + i;

            Object value = inputBindings[i].get(record);
            String strValue = (value != null ? value.toString() : null);

            if (checkKey(strValue, columnIdx)) {
                this.synKeyJoiner.write(columnIdx, strValue, PLACEHOLDER);
                this.stats.counts[columnIdx]++;
            }
            else {
                // After one null, empty or too-long value the column cannot be a key, so it is not
                // checked for any later record.
                it.remove();
            }
        }
    }

    private boolean checkKey(String key, int columnIdx) {
        if (this.keyChecker.isKeyValid(key)) {
            return true;
        }

        this.stats.unique[columnIdx] = false;
        this.stats.key[columnIdx] = false;
        return false;
    }
}
