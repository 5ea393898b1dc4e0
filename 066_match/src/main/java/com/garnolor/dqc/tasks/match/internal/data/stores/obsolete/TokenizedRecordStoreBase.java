/*
 * Holds the master record store and process context for tokenized record stores; subclasses such
 * as LazyTokensIndexedByTokenStore use ctx, for example for its file system in start.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores.obsolete;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;

public abstract class TokenizedRecordStoreBase implements ITokenizedRecordStore {

    protected final IMasterRecordStore records;
    protected final IProcessContext ctx;

    public TokenizedRecordStoreBase(IMasterRecordStore records, IProcessContext ctx) {
        this.records = records;
        this.ctx = ctx;
    }
}
