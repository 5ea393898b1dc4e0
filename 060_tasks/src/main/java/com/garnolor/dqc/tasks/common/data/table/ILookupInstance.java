package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.IOException;
import java.util.ListIterator;

/**
 * Interface for thread-bound lookup instance.
 *
 * @param <K> type of keys
 * @param <R> type of records
 * @param <I> type of entry of list iterator
 */
public interface ILookupInstance<K, R, I> {

    /**
     * Sentinel result for a null key, kept distinct from NOT_FOUND (-1).
     */
    int NULL_KEY = -2;
    int NOT_FOUND = -1;

    /**
     * Seek by numeric index or address instead of by key value.
     */
    ISeekInfo<K, R> seek(int key) throws IOException;

    ISeekInfo<K, R> seek(K key) throws IOException;

    ListIterator<I> getIterator(int startAddress) throws IOException;

    int findApproximative(K key, int maxErrors, boolean allowShift, IStringLookupFinder.IClient client) throws IOException;

    MatchingValueGenerator getMatchingValueGenerator();

}
