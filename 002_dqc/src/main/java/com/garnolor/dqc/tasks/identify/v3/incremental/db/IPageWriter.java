package com.garnolor.dqc.tasks.identify.v3.incremental.db;

import java.io.IOException;

/**
 * Writes page
 *
 * @param <T> type of page
 */
public interface IPageWriter<T extends com.garnolor.dqc.tasks.identify.v3.incremental.db.Page> {

    /**
     * Writes the page's current contents to storage, called by the cache on eviction or flush.
     */
    void putPage(T page) throws IOException;
}
