/*
 * Declares a record-level output stage: startCluster gets a cluster ID and record count,
 * acceptRecord answers for a kind string, and each RecordInClusterInfo goes to processRecord or
 * ignoreRecord, between open and finish, close.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.output;

import com.garnolor.dqc.tasks.match.internal.runtime.ClusteringContext;
import com.garnolor.dqc.tasks.match.internal.runtime.RecordInClusterInfo;

import java.io.IOException;

public interface IOutputRecordProcessor {
	public void open() throws IOException;

	public void startCluster(long clusterId, long recCount);

	public boolean acceptRecord(String kind);

	public boolean processRecord(RecordInClusterInfo cluster, ClusteringContext cCtx) throws IOException, InterruptedException;

	public void ignoreRecord(RecordInClusterInfo cluster);

	public void finishCluster(long clusterId);

	public void finish() throws IOException;

	public void close() throws IOException;

}
