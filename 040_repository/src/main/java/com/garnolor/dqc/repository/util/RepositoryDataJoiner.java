package com.garnolor.dqc.repository.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Helper to join sorted list of data and keys.
 *
 * @param <K> type of key
 */
public abstract class RepositoryDataJoiner<K> {
    private long dataCount;
    private long keyCount;

    /**
     * Join Data and Key resultsets.
     *
     * @param rsData should be ordered by join value
     * @param rsKeys should be ordered by join value
     * @return number of processed data rows
     */
    public long join(IResultSetIterator rsData, IResultSetIterator rsKeys) throws Exception {
        // Both inputs must be sorted by join value in the same order. A data row skips keys only
        // when they are equal, so a key value that matches no data row stops every later match.
        dataCount = 0;
        keyCount = 0;

        // A one-element array holds the current key join value across fetchKeys calls; null means
        // the keys are used up.
        final Object[] joinVal = new Object[1];
        joinVal[0] = null;
        if (rsKeys.next()) {
            joinVal[0] = getJoinValue(rsKeys, true);
        }

        while (rsData.next()) {
            Object dataJoinVal = getJoinValue(rsData, false);
            // Called for every data row, including rows with no matching keys, which receive an
            // empty collection.
            Collection<K> keys = fetchKeys(rsKeys, dataJoinVal, joinVal);
            process(rsData, keys);

            dataCount++;
            keyCount += keys.size();
        }
        rsData.close();
        rsKeys.close();

        return dataCount;
    }

    public long getDataCount() {
        return dataCount;
    }

    public long getKeyCount() {
        return keyCount;
    }

    private Collection<K> fetchKeys(IResultSetIterator rsKeys, Object dataJoinVal, Object[] joinVal) throws Exception {
        Collection<K> out = new ArrayList<K>();
        if (joinVal[0] == null) {
            return out;
        }

        // dataJoinVal must not be null, or this throws. Consecutive data rows with the same value
        // find the keys already consumed by the first row and get an empty collection.
        while (dataJoinVal.equals(joinVal[0])) {
            out.add(createKey(rsKeys));

            if (rsKeys.next()) {
                joinVal[0] = getJoinValue(rsKeys, true);
            } else {
                joinVal[0] = null;
                break;
            }
        }

        return out;
    }

    protected abstract Object getJoinValue(IResultSetIterator rs, boolean isKeys) throws Exception;

    /**
     * Create key from the current row of the keys resultset.
     *
     * @param rs keys resultset
     */
    protected abstract K createKey(IResultSetIterator rs) throws Exception;

    /**
     * Occurs for every row in data resultset with matching items in keys.
     *
     * @param rsData data resultset
     * @param keys matching keys
     */
    protected abstract void process(IResultSetIterator rsData, Collection<K> keys) throws Exception;
}
