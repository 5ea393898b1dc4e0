package com.garnolor.dqc.online.wsat;

/**
 * Helper class that generates unique IDs with specified prefix.
 */
public class IDGenerator {

    /** Prefix of generated IDs. */
    private String prefix;

    /** Counter of generated IDs with same prefix. */
    private long id;

    /**
     * Creates a new instance of this class.
     * @param prefix prefix of generated IDs
     */
    public IDGenerator(String prefix) {
        this.prefix = prefix;
        this.id = 0;
    }

    /**
     * Return next ID.
     * @return unique ID
     */
    public synchronized String nextID() {
        // The counter is raised before use, so the first ID is the prefix followed by 1, for
        // example "tx1", then "tx2".
        id++;
        return prefix + id;
    }

}
