/*
 * Holds state shared by stored pages: first block id, extension block ids, remaining space and
 * cache flags.
 */
package com.garnolor.dqc.tasks.identify.v3.incremental.db;

import java.util.SortedSet;

/**
 * Base index page
 */
public class Page {

    protected int pid;
    protected SortedSet<Integer> ext;
    protected int space;
    protected boolean dirty;
    protected boolean cached;

    protected long tran;
}
