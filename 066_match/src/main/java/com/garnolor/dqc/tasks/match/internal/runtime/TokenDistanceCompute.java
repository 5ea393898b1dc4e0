/*
 * Finds candidate records for a centroid by looking up each of its distinct tokens in a
 * token-to-record store. It then scores each candidate from its full stored token array. A
 * temporary set of handles makes sure each record is scored once, even when it shares several
 * tokens with the centroid. Records already marked in the master store are skipped.
 */
package com.garnolor.dqc.tasks.match.internal.runtime;

import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.DistanceInfo;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.ITokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.serialize.HandleSerializer;
import com.garnolor.dqc.tasks.match.internal.data.stores.BTSet;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.ITokenStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.StoreFactory;
import com.garnolor.dqc.tasks.match.internal.data.stores.obsolete.ITokenizedRecordStore;

import java.io.IOException;

public class TokenDistanceCompute implements IDistanceCompute {
    private final ITokenizedRecordStore tokenToRecords;
    private final IMasterRecordStore records;
    private final IRWStorageProvider storageProvider;
    private final AbstractComponentRuntime rtm;

    public TokenDistanceCompute(AbstractComponentRuntime rtm, IMasterRecordStore records,IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory storeFactory) {
        this.rtm = rtm;
        this.records = records;
        this.storageProvider = storageProvider;
        // The store is built with the runtime itself, so records are tokenized the same way as the
        // centroid.
        tokenToRecords = storeFactory.createTokenizedRecordStore(rtm, records, storageProvider, ctx);
    }

    @Override
    public void getSimilarRecords(IPositionAwareData<IRecord> centroid, IObjectStore<DistanceInfo> distanceResults) throws IOException {
        TokenizedRecord tokCentroid = rtm.createTokenizedRecord(centroid.getData());
        // Set backed by temporary storage that tracks handles already scored for this centroid
        // only; a new one is made per call.
        BTSet<IHandle> recs = new BTSet<IHandle>(storageProvider.getTempStorage(), 4096, 4096, HandleSerializer.INSTANCE);
        // The set is opened before use and closed in finally, so its temporary storage is released
        // on failure too.
        recs.open();
        try {
            for (String token : tokCentroid.getUniqTokens()) {
                for (IPositionAwareData<ITokenizedRecordInfo> info : tokenToRecords.getTokenizedRecords(token)) {
                    IHandle handle = info.getHandle();
                    // A record sharing tokens "a" and "b" with the centroid is returned under
                    // both; the contains check scores it only at "a".
                    if (!records.isRecordMarked(handle) && !recs.contains(handle)) {
                        recs.add(handle);

                        String[] tokens= info.getData().getTokens();
                        // Unlike the handle-based compute, the distance comes from the candidate's
                        // complete token array.
                        double distance = rtm.getDistance(tokCentroid, tokens);
                        DistanceInfo di = new DistanceInfo(distance, handle);
                        distanceResults.write(di);
                    }
                }
            }
        } finally {
            recs.close();
        }
    }

    @Override
    public ITokenStore getTokenStore() {
        return tokenToRecords;
    }

}
