/*
 * Finds candidate records for a centroid through a store that maps each token to
 * handle/token-count entries. It also scores them from token counts alone, without reading the
 * candidates' tokens. Shared tokens are written into a temporary frequency structure, one entry
 * per matched occurrence. Each grouped entry then yields a common-token count that the runtime
 * turns into a distance. Records already marked in the master store are left out.
 */
package com.garnolor.dqc.tasks.match.internal.runtime;

import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.sorting.Frequency;
import com.garnolor.dqc.io.sorting.IFrequency;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.DistanceInfo;
import com.garnolor.dqc.tasks.match.internal.data.HandleTokenCount;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.ITokenHandleStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.ITokenStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.StoreFactory;

import java.io.IOException;

public class HandlesDistanceCompute implements IDistanceCompute {
    /**
     * Built by the store factory from the same master records and storage provider, and exposed
     * through getTokenStore.
     */
    private final ITokenHandleStore tokenToHandleTokenCount;
    private final IMasterRecordStore records;
    private final IRWStorageProvider storageProvider;
	private final AbstractComponentRuntime rtm;
	
	public HandlesDistanceCompute(AbstractComponentRuntime rtm, IMasterRecordStore records , IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory storeFactory) {
		this.rtm = rtm;
		this.records = records;
		this.storageProvider = storageProvider;
		tokenToHandleTokenCount = storeFactory.createTokenHandleStore(records, storageProvider, ctx);
	}

	@Override
	public void getSimilarRecords(IPositionAwareData<IRecord> centroid, IObjectStore<DistanceInfo> distanceResults) throws IOException {
		TokenizedRecord tokCentroid = rtm.createTokenizedRecord(centroid.getData());
		// Temporary frequency structure backed by temporary files; the comparator decides which
		// entries are counted together.
		Frequency<HandleTokenCount> freq = new Frequency<HandleTokenCount>(HandleTokenCount.COMPARATOR, HandleTokenCount.SERIALIZER,  storageProvider.getTemporaryFileProvider());
		try {
			for (String token : tokCentroid.getUniqTokens()) {
				for (HandleTokenCount data : tokenToHandleTokenCount.getHandleTokenCounts(token)) {
				    // check if the record is not marked yet
				    if (!records.isRecordMarked(data.getHandle())) {
	                    int centroidCount = tokCentroid.getTokenCount(token);
	                    int recordCount = data.getSpecificTokenCount();
	                    // we take the minimum number of token from centroid and record
	                    for (int i = 0; i < centroidCount && i < recordCount; i++) {
	                        freq.write(data);
	                    }
	                }
				}
			}
			
			// The frequency must be rewound after writing before its grouped items can be read.
			freq.rewind();
	    	IFrequency.IItem<HandleTokenCount> item;
			while ((item = freq.read()) != null) {
				IHandle handle = item.getValue().getHandle();
				long tokenCount = item.getValue().getTotalTokenCount();
				// The count is the number of writes for that handle across all shared tokens, so
				// it is the common-token total fed to the runtime.
				long commonCount = item.getCount();
	        	double distance = rtm.getDistance(tokCentroid, tokenCount, commonCount);
	        	DistanceInfo di = new DistanceInfo(distance, handle);
				distanceResults.write(di);
			}
		} finally {
			// Closing in finally releases the temporary storage even when a read or write throws.
			freq.close();
		}
	}
	
	@Override
	public ITokenStore getTokenStore() {
		return tokenToHandleTokenCount;
	}
}
