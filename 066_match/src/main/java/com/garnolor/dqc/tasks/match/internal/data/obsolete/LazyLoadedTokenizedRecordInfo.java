/*
 * Puts off reading a record's tokens from a LazyTokensIndexedByTokenStore until they are first
 * requested. The handle comes straight from the handle pair, so getHandle never touches the store.
 * getTokens fetches the record by that pair once, caches the token array, and turns any
 * IOException into an unchecked one.
 */
package com.garnolor.dqc.tasks.match.internal.data.obsolete;

import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.ITokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.stores.obsolete.LazyTokensIndexedByTokenStore;

import java.io.IOException;
import java.io.UncheckedIOException;

public class LazyLoadedTokenizedRecordInfo implements ITokenizedRecordInfo {
    private final LazyTokensIndexedByTokenStore.HandlePair handlePair;
    private final LazyTokensIndexedByTokenStore tokenStore;

    /**
     * Null means the tokens have not been loaded yet.
     */
    private String[] tokens = null;

    public LazyLoadedTokenizedRecordInfo(LazyTokensIndexedByTokenStore.HandlePair handlePair, LazyTokensIndexedByTokenStore tokenStore) {
        this.handlePair = handlePair;
        this.tokenStore = tokenStore;
    }

    @Override
    public IHandle getHandle() {
        return handlePair.getHandle();
    }

    @Override
    public String[] getTokens() {
        if (tokens == null) {
            try {
                // If the read throws IOException, it is rethrown as UncheckedIOException and tokens
                // stays null; the next call tries again.
                tokens = tokenStore.getRecord(handlePair).getData().getTokens();
            } catch (IOException e) {
                // ITokenizedRecordInfo.getTokens declares no checked exceptions, so the
                // IOException must be wrapped to pass through.
                throw new UncheckedIOException(e);
            }
        }
        return tokens;
    }
}
