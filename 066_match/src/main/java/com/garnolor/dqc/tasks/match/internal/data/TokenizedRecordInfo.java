/*
 * Plain ITokenizedRecordInfo that holds a handle and a token array supplied up front. The array
 * reference is stored and returned as is, without copying.
 */
package com.garnolor.dqc.tasks.match.internal.data;

public class TokenizedRecordInfo implements ITokenizedRecordInfo {
    private final IHandle handle;
    private final String[] tokens;

    public TokenizedRecordInfo(IHandle handle, String[] tokens) {
        this.handle = handle;
        this.tokens = tokens;
    }

    @Override
    public IHandle getHandle() {
        return handle;
    }

    @Override
    public String[] getTokens() {
        return tokens;
    }
}
