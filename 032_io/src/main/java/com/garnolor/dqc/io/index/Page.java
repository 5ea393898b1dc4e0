package com.garnolor.dqc.io.index;

/**
 * Bookkeeping for one index page over a data block: id, free space, dirty and cached state.
 */
public class Page {
    /** The page nr, -1 if the page is not used */
    protected int pid;
    /** The underlaying data block */
    protected IDataBlock block;
    /** The available space */
    protected int space;
    /** True if data was modified but not written to storage */
    protected boolean dirty;
    /** True if page is in cache */
    protected boolean cached;
}
