package com.garnolor.dqc.commons.logging.appenders;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Log history.
 *
 */
public class LogHistory {
    private int maxSize;
    private LinkedList<LogHistoryItem> history;

    /**
     * Creates LogHistory with specified max size.
     *
     * @param maxSize  specified maximum size
     */
    public LogHistory(int maxSize) {
        super();
        this.maxSize = maxSize;
        this.history = new LinkedList<LogHistoryItem>();
    }

    /**
     * Gets the max size of log history.
     *
     * @return max size of log history
     */
    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Sets max size for log history.
     *
     * @param maxSize   newly set max size
     */
    public synchronized void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        // Uses >, so this trims the list to maxSize; e.g.
        // maxSize 3 with 5 items leaves 3.
        while (history.size() > maxSize) {
            history.removeFirst();
        }
    }

    /**
     * Add log item to history.
     *
     * @param level the specified level
     * @param trace the specified trace
     * @param message the specified message
     * @param t the specified throwable
     */
    public synchronized void add(Level level, String[] trace, String message, Throwable t) {
        // Drops only one item, so after a setMaxSize that shrinks the history the list is not
        // trimmed here beyond one.
        history.addLast(new LogHistoryItem(level, trace, message, t));
        if (history.size() > maxSize) {
            history.removeFirst();
        }
    }

    /**
     * Gets list of log history items.
     *
     * @return list of log history items
     */
    public synchronized Iterable<LogHistoryItem> getHistory() {
        // Returns a copy so callers can iterate without holding the lock while add keeps changing
        // the list.
        return new ArrayList<LogHistoryItem>(history);
    }

    /**
     * Gets list of log history items.
     *
     * @param size specified size
     * @return list of log history items
     */
    public synchronized Iterable<LogHistoryItem> getHistory(int size) {
        int sz = history.size();
        // Returns the newest items, at most size of them; e.g. 10 items and size 3 gives items 8
        // to 10, and a size above the count returns all.
        return new ArrayList<LogHistoryItem>(history.subList(Math.max(0, sz - size), sz));
    }

    /**
     * Clears log history.
     */
    public synchronized void clear() {
        history.clear();
    }
}
