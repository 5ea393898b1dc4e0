/*
 * Turns one clustered record into an output row: it looks up the record by handle, fills the
 * output bindings on a copy and passes the copy to the output batcher.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.output;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.Role;
import com.garnolor.dqc.tasks.match.internal.runtime.ClusteringContext;
import com.garnolor.dqc.tasks.match.internal.runtime.IComponentRuntime;
import com.garnolor.dqc.tasks.match.internal.runtime.RecordInClusterInfo;
import com.garnolor.dqc.tasks.match.util.MatchUtil;

import java.io.IOException;
import java.math.BigInteger;

public abstract class OutputProcessorBase implements IClusterOutputProcessor {

	protected void writeRecord(ClusteringContext ctx, RecordInClusterInfo cluster, long recCount, long recIndex)
			throws IOException, InterruptedException {
		writeRecord(ctx, cluster.getHandle(), cluster.getClusterId(), cluster.getRole(), cluster.getAverage(), cluster.getDistances(),
				recCount, recIndex);
	}

	protected void writeRecord(ClusteringContext ctx, IHandle handle, long clusterId, Role role, Double averageDistance, double[] distances,
			long recCount,
			long recIndex) throws IOException, InterruptedException {
		IRecord rec = ctx.getRecords().getRecord(handle);
		// The bindings are set on a copy, so the record held by ctx.getRecords() is left
		// unchanged.
		IRecord copy = rec.createCopy();
		ctx.getBindClusterIdOut().set(copy, BigInteger.valueOf(clusterId));
		ctx.getBindClusterRoleOut().set(copy, role.getValue());
		// Count and index are narrowed to int for the descriptor, which is keyed by the cluster ID
		// as a string.
		final String rd = RecordDescriptorFormatter.formatDescriptor(String.valueOf(clusterId), (int) recCount, (int) recIndex);
		ctx.getBindRecordDescriptorOut().set(copy, rd);

		if (distances != null) {
			// distances is read in step with ctx.getRuntimes(), so it needs at least one entry per
			// runtime; a null array leaves all distance fields unset.
			for (int i = 0; i < ctx.getRuntimes().length; i++) {
				IComponentRuntime rtm = ctx.getRuntimes()[i];
				double distance = distances[i];
				rtm.writeDistance(copy, distance);
			}
		}

		ctx.getBindAverageIndex().set(copy, MatchUtil.toBigDecimal(averageDistance));
		ctx.getOutBatcher().addRecord(copy);

	}
}
