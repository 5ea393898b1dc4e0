/*
 * Contract for emitting matched clusters through open, per-cluster startCluster,
 * addRecordToCluster and endCluster, then finish and close; the implementations here write either
 * in endCluster or in finish.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.output;

import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.Role;

import java.io.IOException;

public interface IClusterOutputProcessor {
	public void open() throws IOException;

	public void startCluster(long clusterId) throws IOException;

	public void addRecordToCluster(IHandle handle, long clusterId, Role role, double[] distances, Double average)
			throws IOException;

	public void endCluster(long clusterId) throws IOException, InterruptedException;

	public void finish() throws IOException, InterruptedException;

	public void close() throws IOException;

}
