package com.garnolor.dqc.tasks.match.internal.data.stores;

import com.garnolor.dqc.tasks.match.internal.data.HandleTokenCount;

import java.io.IOException;

/**
 * Token store which allows to get handles of {@link IMasterRecordStore}
 *
 */
public interface ITokenHandleStore extends ITokenStore {

    /**
     * Find tokens present in this store and return them in handle style
     *
     * @param token which we are looking for
     * @return returns list of handles containing with token
     * @throws IOException if reading from store failed
     */
    Iterable<HandleTokenCount> getHandleTokenCounts(String token) throws IOException;
}
