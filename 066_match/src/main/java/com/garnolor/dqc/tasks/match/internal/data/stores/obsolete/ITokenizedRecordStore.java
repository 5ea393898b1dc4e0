package com.garnolor.dqc.tasks.match.internal.data.stores.obsolete;

import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.ITokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.stores.ITokenStore;

import java.io.IOException;

/**
 * Store for saving tokenized records indexed by token.
 */
public interface ITokenizedRecordStore extends ITokenStore {

    /**
     * Get all tokenized records in which the token has been found.
     *
     * @param token token to find
     * @return iterable of found records
     * @throws IOException if an I/O error occurs
     */
    Iterable<IPositionAwareData<ITokenizedRecordInfo>> getTokenizedRecords(String token) throws IOException;
}
