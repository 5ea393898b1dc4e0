package com.garnolor.dqc.tasks.common.hadoop;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IMRStepContext
{
	/**
	 * Returns the identifier of the step that this context serves.
	 */
	public Object getUniqueStepId();

	/**
	 * Returns the current step phase.
	 *
	 * @return step phase
	 */
	public Phase getPhase();

	/**
	 * Inform framework about progress. The frequency of calling this method is important
	 * since the only hard communication scenario between Hadoop and node framework is
	 * exception/too long wait time.
	 */
	public void progress();

	/**
	 * Write a part of record produced during map or reduce phase.
	 *
	 * @param part Partitioning key - produced in <b>all</b> cases
	 * @param key Grouping key - produced only on map phase
	 * @param sort Sorting key - produced only on map phase
	 * @param val Value - produced in all cases
	 * @throws IOException
	 */
	public void write(Object[] part, Object[] key, Object[] sort, Object[] val) throws IOException, InterruptedException;

	/**
	 * Reads next group of rows. If null is returned, the current reducer does not accept any additional data.
	 *
	 * @return next group
	 */
	public IMRGroup nextGroup() throws IOException, InterruptedException;

	/**
	 * Returns temporary output stream for given name. User must know full file name in its context.
	 *
	 * @param name name of the temp file
	 * @return output stream open for that file
	 */
	public OutputStream getWorkOutputStream(String name) throws Exception;

	/**
	 * Returns an input stream for reading previously produced working stream.
	 *
	 * @param name Temporary file name
	 * @return open stream
	 */
	public InputStream getWorkInputStream(String name) throws Exception;

	/**
	 * Returns stream for directly produced file - out of normal Hadoop data scheme. The user
	 * is responsible for name generation - it must be unique throughout the context lifetime, however,
	 * the algorithm calling this method can produce many files. If not, one should use {@link #getWorkOutputStream(String)}
	 * method which automatically results in producing one file per sub-process.
	 *
	 * @param name Output file name
	 * @return Output stream for direct access to HDFS
	 * @throws Exception
	 */
	public OutputStream getOutputStream(String name) throws Exception;

	/**
	 * Step phase.
	 */
	enum Phase
	{
		/**
		 * MAP and REDUCE always run; COMBINE runs only between them when the step's configuration
		 * enables it, and its default implementation passes each group on unchanged.
		 */
		MAP, COMBINE, REDUCE;
	}
}
