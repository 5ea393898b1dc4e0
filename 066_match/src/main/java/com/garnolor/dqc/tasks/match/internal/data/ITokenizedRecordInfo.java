/*
 * Exposes a record's handle together with its token array.
 */
package com.garnolor.dqc.tasks.match.internal.data;

public interface ITokenizedRecordInfo {
    IHandle getHandle();
    String[] getTokens();
}
