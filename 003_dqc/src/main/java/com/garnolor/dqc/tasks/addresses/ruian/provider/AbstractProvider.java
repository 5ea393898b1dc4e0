/*
 * Hands input streams from a producer thread to consumers. init starts a thread that runs the
 * subclass's runInit, which feeds file paths through addFileLink into a shared queue.
 * hasNextStream and getNextStream wait on that queue's monitor, poll a path, open it with
 * getInputStream and decompress it when needed. The running flag stays true until runInit returns,
 * and clearing it wakes every waiter so consumers can see the end of input.
 */
package com.garnolor.dqc.tasks.addresses.ruian.provider;

import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime.ProcessContext;
import com.garnolor.dqc.tasks.addresses.ruian.tools.RuianCompressionUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbstractProvider implements IProvider {

    /**
     * The producer pauses once the queue holds more than 100 paths and resumes only after it drops
     * below 50, which avoids waking on every single poll.
     */
    private static final int MAX_QUEUE_SIZE = 100;

    private static final int LOW_QUEUE_SIZE = MAX_QUEUE_SIZE/2;

    protected ILogger logger = DevNullLogger.LOGGER;

    private boolean maxSizeReached = false;

    /**
     * Besides holding paths, this queue is the one monitor used for every wait and notifyAll in
     * the class.
     */
    private Queue<String> fileLinks = new ConcurrentLinkedQueue<String>();

    private Thread prepareThread = null;

    protected boolean decompress = true;

    private boolean running = false;

    /**
     * @return true if link was accepted
     */
    protected boolean addFileLink(File file) {
        return addFileLink(file.getPath());
    }

    /**
     * @return true if link was accepted
     */
    protected boolean addFileLink(String filePath) {
        // The duplicate check and the add share one lock, so the same path is never queued twice
        // at the same time. contains scans the whole queue.
        if (this.acceptFile(filePath)) {
            synchronized (this.fileLinks) {
                if (this.fileLinks.contains(filePath)) {
                    return false; // duplicate
                }
                this.fileLinks.add(filePath);
                // Wakes consumers blocked in hasNextStream or getNextStream.
                this.fileLinks.notifyAll();
            }
            if (this.fileLinks.size() > MAX_QUEUE_SIZE) {
                this.maxSizeReached = true;
            }
            // Throttle loop. With 101 queued paths the producer waits here. Each poll in
            // getNextStream calls notifyAll, and the loop ends only after consumers have drained
            // the queue to 49 or fewer.
            while (this.maxSizeReached) {
                synchronized (this.fileLinks) {
                    if (this.fileLinks.size() >= LOW_QUEUE_SIZE) {
                        try {
                            this.fileLinks.wait();
                        } catch (InterruptedException e) {
                            // do nothing
                        }
                    }
                }
                if (this.fileLinks.size() < LOW_QUEUE_SIZE) {
                    this.maxSizeReached = false;
                }
            }
            return true;
        }

        return false;
    }

    protected boolean acceptFile(String filePath) {
        return RuianCompressionUtil.isRuianXml(filePath);
    }

    private final synchronized void setRunning(boolean running) {
        this.running = running;
    }

    private final synchronized boolean isRunning() {
        return this.running;
    }

    /**
     * Must run before any stream is requested. running is set before the thread starts, so a
     * consumer calling hasNextStream right away waits instead of seeing an empty, finished
     * provider.
     */
    @Override
    public void init(ProcessContext ctx) {
        setRunning(true);
        logger = ctx.getLogger();

        this.prepareThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runInit();
                } finally {
                    // The finally block clears running and notifies even when runInit throws, so
                    // consumers never stay blocked on a dead producer.
                    synchronized (AbstractProvider.this.fileLinks) {
                        setRunning(false);
                        AbstractProvider.this.fileLinks.notifyAll(); // free all waiting for stream consumers
                    }
                }
            }
        });
        this.prepareThread.start();
    }

    protected abstract void runInit();

    @Override
    public void finish() {
        // no action
    }

    @Override
    public InputStream getNextStream() {
        InputStream inputStream = null;

        try {
            String link = null;

            synchronized (fileLinks) {
                // Waits at most once. After waking, the poll below may still find nothing, either
                // because the producer finished or another consumer took the path, and then the
                // method returns null.
                if (fileLinks.isEmpty() && isRunning()) {
                    try {
                        this.fileLinks.wait();
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
            }

            synchronized (this.fileLinks) {
                link = this.fileLinks.poll();
                // Wakes a producer paused in addFileLink's throttle loop.
                this.fileLinks.notifyAll();
            }

            if (link == null) {
                return null;
            }

            inputStream = getInputStream(link);

            if (this.decompress) {
                inputStream = RuianCompressionUtil.decompressStreamIfNecessary(link, inputStream);
            }
        } catch (Exception ex) {
            logger.fatal("Stream creation failed.", ex);
        }

        return inputStream;
    }

    /**
     * Returns true at once when a path is queued and false once the producer has stopped with an
     * empty queue. Otherwise it blocks until one of those states is reached.
     */
    @Override
    public boolean hasNextStream() {
        synchronized (this.fileLinks) {
            if (!this.fileLinks.isEmpty()) {
                return true;
            } else if (!isRunning()) {
                return false;
            } else { // no linkage, but still running...
                do {
                    try {
                        this.fileLinks.wait();
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                    }
                } while (isRunning() && this.fileLinks.isEmpty());

                return !this.fileLinks.isEmpty(); // still might be empty (running == false)
            }
        }
    }

    /**
     * Opens the raw stream for a queued path. Decompression is applied afterwards by getNextStream
     * when the decompress field is true.
     */
    protected abstract InputStream getInputStream(String filePath) throws IOException;
}
