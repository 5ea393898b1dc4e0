/*
 * Gives a Hadoop step output streams: new named outputs with partitioning keys, and named work
 * streams.
 */
package com.garnolor.dqc.tasks.common.hadoop;

import java.io.OutputStream;

public interface IHadoopStepContext
{
	OutputStream getNewOutputStream(String name, String ovverideReplica, String remoteName, String[] partitioningKeys) throws Exception;

	OutputStream getWorkOutputStream(String name) throws Exception;
}
