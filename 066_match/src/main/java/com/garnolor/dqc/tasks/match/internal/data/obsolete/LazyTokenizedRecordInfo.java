/*
 * Tokenizes a record through the component runtime on the first getTokens call. The resulting
 * TokenizedRecord is kept and reused by later calls.
 */
package com.garnolor.dqc.tasks.match.internal.data.obsolete;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.ITokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.runtime.IComponentRuntime;

public class LazyTokenizedRecordInfo implements ITokenizedRecordInfo {
    private final IHandle handle;
    private final IRecord rec;
    private final IComponentRuntime tokenizer;

    /**
     * Stays null until the first getTokens call. getHandle does not need it, so reading the handle
     * never triggers tokenization.
     */
    private TokenizedRecord tokenizedRecord = null;

    public LazyTokenizedRecordInfo(IHandle handle, IRecord rec, IComponentRuntime tokenizer) {
        this.handle = handle;
        this.rec = rec;
        this.tokenizer = tokenizer;
    }

    @Override
    public IHandle getHandle() {
        return handle;
    }

    @Override
    public String[] getTokens() {
        if (tokenizedRecord == null) {
            tokenizedRecord = tokenizer.createTokenizedRecord(rec);
        }
        return tokenizedRecord.getTokens();
    }
}
