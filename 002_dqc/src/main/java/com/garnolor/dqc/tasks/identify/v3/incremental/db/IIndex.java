/*
 * Declares an index over pairs of a key and a long record id. It covers lifecycle calls (open,
 * close, clear, flush, free), lookup, insert, unique insert, removal and membership of pairs, and
 * a size. It also offers cursors opened at a key or with a reverse flag, which step both ways and
 * can remove the current pair, and a builder that collects pairs and then builds from a count and
 * a sorted flag.
 */
package com.garnolor.dqc.tasks.identify.v3.incremental.db;

import java.io.IOException;

/**
 * Index with search keys and record ids
 */
public interface IIndex {

    int NOTFOUND = -1;

    void open() throws IOException;

    void close() throws IOException;

    void clear() throws IOException;

    void flush() throws IOException;

    void free() throws IOException;

    // -------------------------------------------------------------------------

    long find(Object key) throws IOException;

    long findFirst(Object key, Object[] values) throws IOException;

    boolean insert(Object key, long recid) throws IOException;

    boolean insertUnique(Object key, long recid) throws IOException;

    boolean remove(Object key, long recid) throws IOException;

    boolean contains(Object key, long recid) throws IOException;

    int size();

    // -------------------------------------------------------------------------

    ICursor openCursor(Object key) throws IOException;

    ICursor openCursor() throws IOException;

    ICursor openCursor(boolean reverse) throws IOException;

    IIndex.IBuilder getIndexBuilder() throws IOException;

    // -------------------------------------------------------------------------

    interface ICursor {

        boolean avail();

        void next() throws IOException;

        void prev() throws IOException;

        Object getKey();

        long getRecid();

        void remove() throws IOException;
    }

    // -------------------------------------------------------------------------

    interface IBuilder {

        void addItem(Object key, long recid) throws IOException;

        void buildIndex(int count, boolean sorted) throws IOException;
    }
}
