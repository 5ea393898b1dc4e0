package com.garnolor.dqc.tasks.match.internal.runtime.output;

import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.Role;
import com.garnolor.dqc.tasks.match.internal.runtime.ClusterInfoSerializer;
import com.garnolor.dqc.tasks.match.internal.runtime.ClusteringContext;
import com.garnolor.dqc.tasks.match.internal.runtime.RecordInClusterInfo;

import java.io.IOException;

/**
 * Buffers the records of the current cluster in a temporary object store and writes them in
 * endCluster, when the total is known. Records are not deduplicated, so a handle added to several
 * clusters is written once per cluster.
 */
public class MultiplicativeOutputProcessor extends OutputProcessorBase {
	private final ClusteringContext cCtx;
	private final IObjectStore<RecordInClusterInfo> store;
	private long recordCount = 0;

	public MultiplicativeOutputProcessor(ClusteringContext cCtx) {
		super();
		this.cCtx = cCtx;
		this.store = new ObjectStore<>(10000, new ClusterInfoSerializer(), cCtx.getStorageProvider().getTemporaryFileProvider());
	}

	@Override
	public void open() throws IOException {

	}

	@Override
	public void startCluster(long clusterId) throws IOException {
	}

	@Override
	public void addRecordToCluster(IHandle handle, long clusterId, Role role, double[] distances, Double average) throws IOException {
		RecordInClusterInfo ri = new RecordInClusterInfo(handle, clusterId, role, distances, average);
		store.write(ri);
		recordCount++;
	}

	@Override
	public void endCluster(long clusterId) throws IOException, InterruptedException {
		store.rewind();
		long recIndex = 0;
		RecordInClusterInfo ri;
		while ((ri = store.read()) != null) {
			// Pre-increment makes indexes 1-based: three buffered records are written as 1 of 3, 2
			// of 3 and 3 of 3.
			writeRecord(cCtx, ri, recordCount, ++recIndex);
		}
		// Resetting the count and the store lets the next cluster start empty; otherwise its total
		// would include this cluster's records.
		recordCount = 0;
		store.reset();
	}

	@Override
	public void finish() throws IOException, InterruptedException {

	}

	@Override
	public void close() throws IOException {
		this.store.close();
	}
}
