package com.garnolor.dqc.tasks.discovery.schema.core;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs one QueueProcessor thread per input queue and joins them, turning the first failure into an
 * exception for the caller.
 */
public class ThreadedQueuesProcessor implements IDisposableHandler {

    private final QueueProcessor[] qProcessors;

    public ThreadedQueuesProcessor(IQueueOutputEndpoint[] inputQs, IRecordFormat[] inputRecordFormats,
            int[] inputOffsets, Statistics statistics, SynchronizedKeyJoinerBatcher<String, Object> synKeyJoiner,
            KeyConstraintChecker keyChecker) {
        this.qProcessors = new QueueProcessor[inputQs.length];

        for (int i = 0; i < inputQs.length; i++) {
            this.qProcessors[i] = new QueueProcessor(inputQs[i], inputRecordFormats[i], inputOffsets[i], statistics,
                    synKeyJoiner, keyChecker);
        }
    }

    public void run() throws Exception {
        for (QueueProcessor queueProcessor : this.qProcessors) {
            queueProcessor.start();
        }

        List<QueueProcessor> runningProcessors = new LinkedList<QueueProcessor>(Arrays.asList(qProcessors));
        List<QueueProcessor> toRemove = new LinkedList<QueueProcessor>();

        InterruptedException ie = null;
        IOException ioe = null;
        while (runningProcessors.size() > 0) {
            try {
                // The timed join on one thread keeps polling so that a failure in any other thread
                // is noticed within about two seconds.
                runningProcessors.get(0).join(2000);
            }
            catch (InterruptedException e) {
                this.dispose();
                throw e;
            }

            // find not running threads (mark them as those to be removed - don't remove them while iterating the list!
            toRemove.clear();
            for (QueueProcessor queueProcessor : runningProcessors) {
                if (!queueProcessor.isAlive()) {
                    toRemove.add(queueProcessor);
                }
                if (!queueProcessor.isOk()) {
                    // A single failure stops the whole loop. Interrupt and IO causes are
                    // remembered so the first IOException wins over an interrupt after the loop
                    // ends.
                    toRemove.addAll(runningProcessors); // in this case remove everything because execution finished no matter what is correct
                    // get exception and throw it in some way
                    Throwable e = queueProcessor.getException();
                    if (e instanceof InterruptedException) {
                        ie = (InterruptedException) e; // interrupted exception - should be thrown
                    }
                    else if (e instanceof IOException) {
                        ioe = (IOException) e; // IO exception - should be thrown
                    }
                    else {
                        this.dispose();
                        throw new Exception("Unexpected problem.", e);
                    }
                }
            }
            runningProcessors.removeAll(toRemove);
        }

        // check whether some exceptions were not thrown
        if (ioe != null) {
            this.dispose();
            // The remaining threads are interrupted before the stored exception is rethrown.
            throw ioe; // first ioe is higher priority than ie
        }
        if (ie != null) {
            this.dispose();
            throw ie;
        }
    }

    /**
     * Interrupting is only a request; a worker stops at its next batch check, and dispose does not
     * wait for it to finish.
     */
    public void dispose() throws Exception {
        for (QueueProcessor queueProcessor : this.qProcessors) {
            if (queueProcessor.isAlive()) {
                queueProcessor.interrupt(); // if still alive interrupt the thread
            }
        }
    }

}
