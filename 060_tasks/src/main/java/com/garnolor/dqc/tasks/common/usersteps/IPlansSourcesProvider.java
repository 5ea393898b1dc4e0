package com.garnolor.dqc.tasks.common.usersteps;

/**
 * Provider for sources for model plans. It abstracts way how to identify model source by name
 */
public interface IPlansSourcesProvider {
    /**
     * Expected to return a source even for unknown names; the file-based implementation never
     * returns null.
     */
    IPlanSource getSource(String fileName);
}
