package com.garnolor.dqc.commons.launch;

/**
 * Mozne typy spusteni.
 */
public enum LaunchType {
    /** Lokalni spusteni */
    LOCAL("Local"),
    /** Spusteni v rezimu map reduce */
    MAP_REDUCE("Map Reduce"),
    /** Spusteni ve sparku */
    SPARK("Spark"),
    /** Lokalni spusteni v rezimu clusteru */
    CLUSTER_LOCAL("Cluster Local"),
	/** Spusteni v ONE Platform */
	ONE("ONE Platform");

    /** Pekna (viditelna) hodnota pro typ spusteni pro logovani. */
    private final String logName;

    /**
     * Konstruktor. Neverejny
     */
    LaunchType(final String logName) {
        // The log name is for display only and is not used to look the constant up.
        this.logName = logName;
    }
    /**
     * Getter pro logName
     *
     * @return logName
     */
    public String getLogName() {
        return logName;
    }
}
