package com.garnolor.dqc.tasks.common.hadoop;

import com.garnolor.dqc.model.environment.IAlgorithmContext;

import java.io.InputStream;
import java.io.OutputStream;

public interface IMRStepFinishContext
{
	/**
	 * Returns an input stream for reading previously produced working stream.
	 *
	 * @param tmpName Temporary file name
	 * @return open stream
	 */
	public InputStream getWorkInputStream(String tmpName) throws Exception;

	/**
	 * Returns stream for directly produced file - out of normal Hadoop data scheme. The user
	 * is responsible for name generation - it must be unique throughout the context lifetime, however,
	 * the algorithm calling this method can produce many files. If not, one should use {@link IMRStepContext#getWorkOutputStream(String)}
	 * method which automatically results in producing one file per sub-process.
	 *
	 * @param name Output file name
	 * @return Output stream for direct access to HDFS
	 * @throws Exception
	 */
	public OutputStream getOutputStream(String name) throws Exception;

	/**
	 * Returns the algorithm context of the step with the given id.
	 */
	public IAlgorithmContext getAlgorithmContext(String stepId);
}
