package com.garnolor.dqc.commons.util.fs;

import java.io.IOException;

/**
 * <p>
 * Mark is used by some semaphore mechanisms, locking processing or cleaning, information for UI etc, in common directory etc...
  *</p>
 * @see LocalFSMark
 */
public interface IFSMark<E> {

    /**
     * Creates or refreshes the mark and records the given time in milliseconds.
     */
    void create(E fs, long date) throws IOException;

    boolean has(E fs) throws IOException;

    /**
     * Returns the recorded time, or a negative value when the implementation finds no mark.
     */
    long get(E fs) throws IOException;

    void delete(E fs) throws IOException;

    FSMark getFsMark();

    /**
     * <p>In addition, deletes marked file.</p>
     */
    void deleteMarked(E fs) throws IOException;
}
