/*
 * Ignores cluster boundaries, roles and distances while collecting, feeding each cluster-handle
 * pair into a ClusterMapping. In finish it merges clusters that share a record and writes each
 * merged cluster's records with Role.EMPTY and no distances.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.output;

import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.Role;
import com.garnolor.dqc.tasks.match.internal.runtime.ClusteringContext;
import com.garnolor.dqc.tasks.match.internal.runtime.RecordInClusterInfo;

import java.io.IOException;

public class LooseOutputProcessor extends OutputProcessorBase {
	private final ClusterMapping mapping;
	private final ClusteringContext cCtx;

	public LooseOutputProcessor(ClusteringContext cCtx) {
		this.cCtx = cCtx;
		this.mapping = new ClusterMapping(cCtx.getStorageProvider());
	}

	@Override
	public void open() throws IOException {
		this.mapping.open();
	}

	@Override
	public void close() throws IOException {
		this.mapping.close();
	}

	@Override
	public void startCluster(long clusterId) throws IOException {
		/*-(( do nothing; */
	}

	@Override
	public void addRecordToCluster(IHandle handle, long clusterId, Role role, double[] distances, Double average) throws IOException {
		this.mapping.addRecordToCluster(clusterId, handle);
	}

	@Override
	public void endCluster(long clusterId) throws IOException, InterruptedException {
		/*-(( do nothing; */
	}

	@Override
	public void finish() throws IOException, InterruptedException {
		this.mapping.finish();
		// Output IDs are renumbered from 0 in the order getClusterIds yields roots.
		long newCluster = 0;
		for (long cluster : mapping.getClusterIds()) {
			// The size is needed before writing, because each record descriptor carries the
			// cluster total.
			long clusterSize = mapping.getRecordCount(cluster);
			long recIndex = 0;

			for (IHandle handle : mapping.getRecords(cluster)) {
				RecordInClusterInfo ri = new RecordInClusterInfo(handle, newCluster, Role.EMPTY, null, null);
				writeRecord(cCtx, ri, clusterSize, recIndex++);
			}

			// Only clusters that wrote a record advance the counter, so emitted IDs stay
			// contiguous.
			if (recIndex != 0) {
				newCluster++;
			}

		}
	}

}
