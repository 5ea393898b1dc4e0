package com.garnolor.dqc.spark.launcher;

/**
 * Handle of a launched Spark application, shaped like
 * {@link org.apache.spark.launcher.SparkAppHandle} and extended by the tracking URL of the
 * application.
 */
public interface SparkAppHandle {

    /**
     * State of the application. A final state is not left any more, except for
     * {@link #LOST} set on disconnect.
     */
    enum State {
        /** The application has not reported back yet. */
        UNKNOWN(false),
        /** The application has connected to the launcher. */
        CONNECTED(false),
        /** The application has been submitted to the cluster. */
        SUBMITTED(false),
        /** The application is running. */
        RUNNING(false),
        /** The application finished with a successful status. */
        FINISHED(true),
        /** The application finished with a failed status. */
        FAILED(true),
        /** The application was killed. */
        KILLED(true),
        /** The connection to the application was lost; its result is unknown. */
        LOST(true);

        /**
         * Fixed per constant: FINISHED, FAILED, KILLED and LOST are final; UNKNOWN, CONNECTED,
         * SUBMITTED and RUNNING are not.
         */
        private final boolean isFinal;

        State(boolean isFinal) {
            this.isFinal = isFinal;
        }

        /**
         * @return whether this state is a final one
         */
        public boolean isFinal() {
            return isFinal;
        }
    }

    /**
     * Listener of the changes of a handle.
     */
    interface Listener {

        /** Called when the state of the handle changes. */
        void stateChanged(SparkAppHandle handle);

        /** Called when other information of the handle (application id, tracking URL) changes. */
        void infoChanged(SparkAppHandle handle);
    }

    /**
     * The listener gets stateChanged for state changes and infoChanged for changes of the
     * application id or tracking URL.
     */
    void addListener(Listener l);

    /**
     * The current state; once a final state is reached, only a disconnect changes it, and only to
     * LOST.
     */
    State getState();

    /**
     * @return the application id, null when not known yet
     */
    String getAppId();

    /**
     * @return the tracking URL of the application, null when not known yet
     */
    String getTrackingURL();

    /**
     * Asks the application to stop.
     */
    void stop();

    /**
     * Kills the application.
     */
    void kill();

    /**
     * Stops following the application, leaving it running.
     */
    void disconnect();
}
