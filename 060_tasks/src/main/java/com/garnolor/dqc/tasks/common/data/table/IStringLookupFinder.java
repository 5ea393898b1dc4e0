package com.garnolor.dqc.tasks.common.data.table;

import java.io.IOException;

/**
 * Index fetcher for string data, which provides correctly positioned list iterator.
 *
 * @param <K> key type
 * @param <R> record type
 */
public interface IStringLookupFinder<K, R> extends ILookupStrategy.IFinderInstance<K> {

    /**
     * Callback for approximate search: wildcard marks positions that match anything, and accept
     * filters candidate matches.
     */
    interface IClient {
        boolean wildcard(Object key, int pos);

        boolean accept(Object key, int keyIndex, Object matchedKey, Object[] rec, int recordNumber);
    }

    /**
     * Must be set before findApproximative so that matched records can be read and passed to the
     * client.
     */
    void setFetcher(IDataStrategy.IFetcherInstance<K, R> fetcher);

    /**
     * Find approximate match for key in lookup
     *
     * @param key
     * @param maxDistance
     * @param bidirectional
     * @param client
     * @return
     * @throws IOException
     */
    int findApproximative(K key, int maxDistance, boolean bidirectional, IClient client) throws IOException;
}
