/*
 * Lets a component runtime swap how candidate records are found and scored for a centroid.
 */
package com.garnolor.dqc.tasks.match.internal.runtime;

import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.match.internal.data.DistanceInfo;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.stores.ITokenStore;

import java.io.IOException;

public interface IDistanceCompute {
	/**
	 * Writes one DistanceInfo per scored candidate into the supplied store.
	 */
	void getSimilarRecords(IPositionAwareData<IRecord> centroid, IObjectStore<DistanceInfo> distanceResults) throws IOException;
	/**
	 * Exposes the token index that this strategy reads from.
	 */
	ITokenStore getTokenStore();
}
