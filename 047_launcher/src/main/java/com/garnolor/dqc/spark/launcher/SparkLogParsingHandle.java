/*
 * Tracks a Spark application's lifecycle by reading the launched process's standard output and
 * error on two background threads and matching each line against fixed patterns. The constructor
 * registers listeners and then starts both readers. Each line goes through processLine, which
 * either moves the state or records the application id and tracking URL. Listeners are notified
 * only when a stored value actually changes. Standard output ending without a final state marks
 * the run FAILED, a read error marks it LOST, and waitFor blocks until both readers end.
 */
package com.garnolor.dqc.spark.launcher;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handle to access Spark job state. State is gained from Spark logs parsing.
 */
public class SparkLogParsingHandle implements SparkAppHandle {

    /**
     * Each pattern is applied with find(), so it may match anywhere in a line; the alternatives
     * cover application report lines as well as lines in a bracketed INFO/FATAL format.
     */
    private static final Pattern connected = Pattern.compile("Requesting a new application from cluster|\\[INFO\\]\\s*Obtaining Hadoop configuration");
    private static final Pattern submitted = Pattern.compile("Application report for (\\w+) \\(state: ACCEPTED\\)|INFO SparkContext: Running Spark version [0-9.]+");
    private static final Pattern trackingurl = Pattern.compile("tracking URL:\\s*(.*)");
    private static final Pattern running = Pattern.compile("Application report for (\\w+) \\(state: RUNNING\\)|INFO Executor:");
    private static final Pattern failed = Pattern.compile("final status: FAILED|\\[FATAL\\]\\s*Run failed\\.");
    private static final Pattern finished = Pattern.compile("final status: SUCCEEDED|\\[INFO\\]\\s*Run ok\\.");

    private SparkAppHandle.State state = State.UNKNOWN;
    private String appId = null;
    private String trackingURL = null;
    private List<Listener> listeners = new ArrayList<>();

    private final Thread stdLogProcessor;
    private final ILogger logger;
    private Thread errLogProcessor;

    public SparkLogParsingHandle(Process process, ILogger logger, Listener... listeners) {
        this.logger = logger;
        for (Listener l : listeners) {
            addListener(l);
        }
        // Listeners are added before the threads start, so events from the earliest log lines
        // already reach them.
        stdLogProcessor = new Thread(new LogProcessor(process.getInputStream(), false));
        errLogProcessor = new Thread(new LogProcessor(process.getErrorStream(), true));
        stdLogProcessor.start();
        errLogProcessor.start();
    }

    private class LogProcessor implements java.lang.Runnable {

        private final InputStream is;
        private final boolean error;

        public LogProcessor(InputStream is, boolean error) {
            this.is = is;
            this.error = error;
        }

        public void run() {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;

            try {
                // Both streams are read concurrently, so processLine and the setters can run on
                // two threads at once; only setState and the fire methods hold the lock.
                while ((line = br.readLine()) != null) {
                    processLine(line, error);
                }
                // End of the standard output without a final state means the run failed
                if (!error) {
                    finish();
                }
            } catch (IOException e) {
                disconnect();
            }
        }
    }

    private void processLine(String line, boolean error) {
        logger.debug(line);
        // The checks are ordered and the first match wins, so a line matching connected is never
        // tested for a final status.
        if (connected.matcher(line).find()) {
            setState(SparkAppHandle.State.CONNECTED);
        } else {
            Matcher matcher;
            if ((matcher = submitted.matcher(line)).find()) {
                setState(SparkAppHandle.State.SUBMITTED);
                // For "Application report for app_1 (state: ACCEPTED)" the group is "app_1"; for
                // the Spark version alternative the group did not take part, so it is null and the
                // id is kept.
                String newAppId = matcher.group(1);
                if (newAppId != null) {
                    setAppId(newAppId);
                }
            } else if ((matcher = trackingurl.matcher(line)).find()) {
                String newTrackingURL = matcher.group(1);
                if (newTrackingURL != null) {
                    setTrackingURL(newTrackingURL);
                }
            } else if (running.matcher(line).find()) {
                setState(SparkAppHandle.State.RUNNING);
            } else if (failed.matcher(line).find()) {
                setState(SparkAppHandle.State.FAILED);
            } else if (finished.matcher(line).find()) {
                setState(SparkAppHandle.State.FINISHED);
            }
        }
    }

    /**
     * Only a non-final state is replaced, so a FINISHED reached from "final status: SUCCEEDED"
     * survives the end of the stream.
     */
    private synchronized void finish() {
        if (!getState().isFinal()) {
            setState(SparkAppHandle.State.FAILED);
        }
    }

    public synchronized void addListener(Listener l) {
        listeners.add(l);
    }

    /**
     * Runs under the handle's lock on a reader thread, so listener callbacks block further state
     * updates until they return.
     */
    private synchronized void fireStateChanged() {
        for (Listener l : listeners) {
            l.stateChanged(this);
        }
    }

    private synchronized void fireInfoChanged() {
        for (Listener l : listeners) {
            l.infoChanged(this);
        }
    }

    /**
     * Assigning the same state again stores it without notifying anyone.
     */
    private synchronized void setState(State state) {
        State old = this.state;
        this.state = state;
        if (old != state) {
            fireStateChanged();
        }
    }

    public State getState() {
        return state;
    }

    private void setAppId(String appId) {
        String old = this.appId;
        this.appId = appId;
        // appId is non-null here because processLine checks the group first; the first id always
        // fires since old is null.
        if (!appId.equals(old)) {
            fireInfoChanged();
        }
    }

    private void setTrackingURL(String trackingURL) {
        String old = this.trackingURL;
        this.trackingURL = trackingURL;
        if (!trackingURL.equals(old)) {
            fireInfoChanged();
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getTrackingURL() {
        return trackingURL;
    }

    @Override
    public void stop() {
        throw new UnsupportedOperationException("Stopping has not been implemented yet.");
    }

    @Override
    public void kill() {
        throw new UnsupportedOperationException("Killing has not been implemented yet.");
    }

    /**
     * Interrupts both readers and reports the state as LOST, which fires a state change unless the
     * handle is already LOST.
     */
    public synchronized void disconnect() {
        stdLogProcessor.interrupt();
        errLogProcessor.interrupt();
        setState(State.LOST);
    }

    @Override
    public String toString() {
        return "Application " + getAppId() + " in state " + getState();
    }

    /**
     * Returns once both reader threads have ended, either at end of stream or after a read error.
     */
    public void waitFor() throws InterruptedException {
        stdLogProcessor.join();
        errLogProcessor.join();
    }
}
