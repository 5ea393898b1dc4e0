/*
 * Gives exact-match behaviour to a match component: each record's whole value becomes its single
 * token, so records meet only when their values are equal. A match scores 1, and anything else
 * scores the component's minimal threshold.
 */
package com.garnolor.dqc.tasks.match.internal.runtime;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.Component;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.StoreFactory;

public class ExactComponentRuntime extends AbstractComponentRuntime {

    public ExactComponentRuntime(Component component, IMasterRecordStore records, EndPoint ep, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory storeFactory) {
        super(component, records, ep, storageProvider, ctx, storeFactory);
    }

    @Override
    public TokenizedRecord createTokenizedRecordImpl(IRecord rec, String value) {
        // Both the source value and the only token are the unchanged value, so lookups by token
        // amount to lookups by the full value.
        return new TokenizedRecord(rec, value, new String[] {value});
    }

    @Override
    protected double getDistanceImpl(TokenizedRecord tokCentroid, String[] tokOther) {
        // Reads only the first token of the other record, which for records built here is its
        // whole value.
        return tokCentroid.getSourceValue().equals(tokOther[0]) ? 1 : component.getMinimalThreshold();
    }

    @Override
    protected double getDistanceImpl(TokenizedRecord tokCentroid, long tokenCnt, long commonCnt) {
        // Any shared token means the whole values are equal, so a count of 1 or more gives 1 and 0
        // gives the minimal threshold.
        return commonCnt == 0 ? component.getMinimalThreshold() : 1;
    }
}
