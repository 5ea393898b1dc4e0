/*
 * Holds one record's place in a cluster: its handle, cluster id, role, distances and average, all
 * fixed at construction.
 */
package com.garnolor.dqc.tasks.match.internal.runtime;

import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.Role;

public class RecordInClusterInfo {
	private final IHandle handle;
	private final long clusterId;
	private final Role role;
	private final double[] distances;
	/**
	 * Boxed, so it may hold null where a primitive could not.
	 */
	private final Double average;

	public RecordInClusterInfo(IHandle handle, long clusterId, Role role, double[] distances, Double average) {
		this.handle = handle;
		this.clusterId = clusterId;
		this.role = role;
		// The array is kept as given and getDistances returns the same instance, so changes made
		// by a caller are seen here.
		this.distances = distances;
		this.average = average;
	}

	public IHandle getHandle() {
		return handle;
	}

	public long getClusterId() {
		return clusterId;
	}

	public Role getRole() {
		return role;
	}

	public double[] getDistances() {
		return distances;
	}

	public Double getAverage() {
		return average;
	}
}
