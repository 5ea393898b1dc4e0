/*
 * Acts like MultiplicativeOutputProcessor but drops LOOSE records before buffering, so they are
 * neither written nor counted in the cluster total; a null role is kept.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.output;

import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.Role;
import com.garnolor.dqc.tasks.match.internal.runtime.ClusteringContext;

import java.io.IOException;

/**
 * Skips LOOSE records, processes all others.
 */
public class TightOutputProcessor extends MultiplicativeOutputProcessor {
	public TightOutputProcessor(ClusteringContext cCtx) {
		super(cCtx);
	}

	@Override
	public void addRecordToCluster(IHandle handle, long clusterId, Role role, double[] distances, Double average) throws IOException {
		if (Role.LOOSE.equals(role))
			return;
		super.addRecordToCluster(handle, clusterId, role, distances, average);
	}
}
