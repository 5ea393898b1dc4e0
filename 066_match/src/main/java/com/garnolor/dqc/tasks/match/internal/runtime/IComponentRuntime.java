/*
 * Declares the operations of one match component's runtime: starting, resetting, rewinding and
 * closing it, tokenizing and adding records, and finding records similar to a centroid.
 */
package com.garnolor.dqc.tasks.match.internal.runtime;

import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.match.internal.data.DistanceInfo;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;

import java.io.IOException;

/**
 * Represents the runtime logic and algorithms of a single match component.
 */
public interface IComponentRuntime {
	void start() throws IOException;
	void reset() throws IOException;
	/**
	 * The distance computes call this on the centroid record before looking up its tokens.
	 */
	TokenizedRecord createTokenizedRecord(IRecord rec);
	void addRecord(IRecord rec, IHandle handle) throws IOException;
	void rewind() throws IOException;
	/**
	 * Results go into the given store as DistanceInfo entries, one per scored record handle.
	 */
	void getSimilarRecords(IPositionAwareData<IRecord> centroid, IObjectStore<DistanceInfo> distanceResults) throws IOException;	
    /**
     * Takes an already computed distance for a record rather than computing one.
     */
    void writeDistance(IRecord rec, double distance);
    boolean isNull(IHandle handle) throws IOException;
    void finish();
	void close() throws IOException;
}
